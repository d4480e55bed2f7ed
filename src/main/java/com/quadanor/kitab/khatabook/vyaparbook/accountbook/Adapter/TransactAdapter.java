/*
 * Binds transaction rows for a RecyclerView. Each row names the other party, shows the amount
 * without its sign, and colors the amount and card red with a down arrow or green with an up arrow
 * according to that sign. It also shows the description when there is one and reformats the stored
 * timestamp into 12-hour time. The single flag decides which name field is shown. Amounts are
 * signed strings: a leading minus means money paid out, and anything else means money received.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.TransactionModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransactAdapter extends RecyclerView.Adapter<TransactAdapter.Viewholder> {
    List<TransactionModel> data = new ArrayList<>();
    Activity activity;
    /**
     * Compared with equals on every bind, so it must not be null. Only the exact text "single"
     * selects the Tranusername branch; any other value shows Trancustname.
     */
    String single;

    public TransactAdapter(Activity activity, List<TransactionModel> data, String single) {
        this.activity = activity;
        this.data = data;
        this.single = single;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.all_transact, parent, false);
        return new Viewholder(listItem);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        String amount = data.get(position).Tranamount;
        String des = data.get(position).Trandesc;

        if (single.equals("single")) {

            // Only the first character decides the direction, and an empty amount throws here. For
            // example, "-250" reads "Pay to" and displays as 250 in the error color.
            if (String.valueOf(amount.charAt(0)).equals("-")) {
                holder.tvname.setText("Pay to " + data.get(position).Tranusername);
                holder.tvamount.setText("" + amount.replace("-", ""));
                holder.tvamount.setTextColor(activity.getResources().getColor(R.color.error));
                holder.cdupdown.setCardBackgroundColor(activity.getResources().getColor(R.color.error));
                holder.ivimage.setImageDrawable(activity.getResources().getDrawable(android.R.drawable.arrow_down_float));
            } else {
                holder.tvname.setText("Received from " + data.get(position).Tranusername);
                // replace strips every plus sign, not just a leading one, so "+250" and "250" both
                // display as 250.
                holder.tvamount.setText("" + amount.replace("+", ""));
                holder.tvamount.setTextColor(activity.getResources().getColor(R.color.green));
                holder.cdupdown.setCardBackgroundColor(activity.getResources().getColor(R.color.green));
                holder.ivimage.setImageDrawable(activity.getResources().getDrawable(android.R.drawable.arrow_up_float));
            }
        } else {

            // Same sign test as above, but the row names Trancustname instead of Tranusername.
            if (String.valueOf(amount.charAt(0)).equals("-")) {
                holder.tvname.setText("Pay to " + data.get(position).Trancustname);
                holder.tvamount.setText("" + amount.replace("-", ""));
                holder.tvamount.setTextColor(activity.getResources().getColor(R.color.error));
                holder.cdupdown.setCardBackgroundColor(activity.getResources().getColor(R.color.error));
                holder.ivimage.setImageDrawable(activity.getResources().getDrawable(android.R.drawable.arrow_down_float));
            } else {
                holder.tvname.setText("Received from " + data.get(position).Trancustname);
                holder.tvamount.setText("" + amount.replace("+", ""));
                holder.tvamount.setTextColor(activity.getResources().getColor(R.color.green));
                holder.cdupdown.setCardBackgroundColor(activity.getResources().getColor(R.color.green));
                holder.ivimage.setImageDrawable(activity.getResources().getDrawable(android.R.drawable.arrow_up_float));
            }

        }

        // Holders are recycled, so the VISIBLE branch is needed to restore a view that was hidden
        // for an earlier row. A null Trandesc would throw here.
        if (des.isEmpty()) {
            holder.tvdesc.setVisibility(View.GONE);
        } else {
            holder.tvdesc.setVisibility(View.VISIBLE);
            holder.tvdesc.setText("" + des);
            // Marking the view selected is what lets a marquee-ellipsized TextView scroll its
            // text.
            holder.tvdesc.setSelected(true);
        }

        // The stored text is parsed as 24-hour time and written back with hh and an AM/PM marker.
        // For example, "... 14:05:00" becomes "... 02:05:00 PM", and the date part stays as
        // stored. Both formatters use the default locale and are built on every bind.
        SimpleDateFormat storedformat = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
        SimpleDateFormat format = new SimpleDateFormat("yyyy MM dd hh:mm:ss aa");
        Date date;

        try {
            date = storedformat.parse(data.get(position).Trandate);
            String resultdate = format.format(date);
            holder.tvdate.setText("" + resultdate);
        } catch (ParseException e) {
            Log.d("TAG", "onBindViewHolder:da " + e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding does not repeat
     * findViewById.
     */
    public class Viewholder extends RecyclerView.ViewHolder {

        private TextView tvname, tvamount, tvdesc, tvdate;
        private CardView cdupdown;
        private ImageView ivimage;

        public Viewholder(@NonNull View itemView) {
            super(itemView);

            tvname = itemView.findViewById(R.id.tv_sendreciname);
            tvamount = itemView.findViewById(R.id.tv_sendreciamount);
            tvdesc = itemView.findViewById(R.id.tv_desc);
            tvdate = itemView.findViewById(R.id.tv_date);
            cdupdown = itemView.findViewById(R.id.cd_updown);
            ivimage = itemView.findViewById(R.id.iv_image);
        }
    }
}
