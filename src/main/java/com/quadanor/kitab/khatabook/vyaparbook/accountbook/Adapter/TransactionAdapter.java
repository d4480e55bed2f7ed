/*
 * Binds each transaction into a table row, numbering rows from 1. It splits the signed amount
 * string into the pay or receive column and puts a dash in the other. The layout is chosen once
 * per row view from showdesc, while scope and showdesc are read again on every bind, so both must
 * be non-null.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.TransactionModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;

import java.util.List;

/**
 * Table rows with serial number, date, description and separate pay and receive columns. showdesc picks
 * the layout, and scope decides whether the customer name is shown.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.Viewholder> {
    List<TransactionModel> data;
    Activity activity;
    String scope, showdesc;


    public TransactionAdapter(Activity activity, List<TransactionModel> data, String scope, String showdesc) {
        this.activity = activity;
        this.data = data;
        this.scope = scope;
        this.showdesc = showdesc;
    }

    @NonNull
    @Override
    public TransactionAdapter.Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem;
        // showdesc equal to "no" selects the trandetailn layout, and bind also hides the description in
        // that case.
        if (showdesc.equals("no")) {
            listItem = layoutInflater.inflate(R.layout.trandetailn, parent, false);
        } else {
            listItem = layoutInflater.inflate(R.layout.trandetail, parent, false);
        }

        return new TransactionAdapter.Viewholder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionAdapter.Viewholder holder, int position) {

        // Only the "all" scope touches the name view and the text sizes, and setTextSize takes the
        // value in sp. For any other scope these views keep whatever state the layout or an
        // earlier bind left.
        if (scope.equals("all")) {
            holder.username.setVisibility(View.VISIBLE);
            holder.username.setText("" + data.get(position).Trancustname);
            holder.des.setTextSize(12);
            holder.date.setTextSize(12);

        }

        String des = data.get(position).Trandesc;
        String amount = data.get(position).Tranamount;

        // An empty description is hidden and a non-empty one is made visible again for recycled
        // holders. A null Trandesc throws.
        if (des.isEmpty()) {
            holder.des.setVisibility(View.GONE);
        } else {
            holder.des.setVisibility(View.VISIBLE);
            holder.des.setText("" + des);
        }

        // The serial number is one-based, so position 0 shows 1.
        int cntt = position + 1;

        // This runs after the description check, so "no" hides the description even when it has
        // text.
        if (showdesc.equals("no")) {
            holder.des.setVisibility(View.GONE);
        }

        holder.cnt.setText("" + cntt);
        // The date is shown exactly as stored, with no reformatting.
        holder.date.setText("" + data.get(position).Trandate);

        // For example, "-150" puts 150 under pay and a dash under receive, while "+150" or "150"
        // puts 150 under receive. An empty amount throws on charAt(0).
        if (String.valueOf(amount.charAt(0)).equals("-")) {
            holder.pay.setText(amount.replace("-", ""));
            holder.receive.setText("-");
        } else {
            holder.pay.setText("-");
            holder.receive.setText(amount.replace("+", ""));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class Viewholder extends RecyclerView.ViewHolder {

        private TextView cnt, date, des, pay, receive, username;

        public Viewholder(@NonNull View itemView) {
            super(itemView);

            cnt = itemView.findViewById(R.id.txtcnt);
            date = itemView.findViewById(R.id.txt_date);
            des = itemView.findViewById(R.id.txt_des);
            pay = itemView.findViewById(R.id.txt_pay);
            username = itemView.findViewById(R.id.txt_username);
            receive = itemView.findViewById(R.id.txt_receive);

        }
    }

}
