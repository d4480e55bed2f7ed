/*
 * Shows customers in a RecyclerView. Each row carries the name, the name's first letter as an
 * avatar, and the balance Credit minus Debit, drawn unsigned with an icon and color that mark its
 * sign. Tapping a row opens the customer expense page, and tapping the edit icon opens the edit
 * screen. Both taps pass the whole list plus the tapped position, and hand the intent to
 * Adsviewer.showInterAds and then CommonObject.simpleInt. The list is held by reference, so the
 * item count follows whatever the caller's list holds.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.Editcustomer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.CustomerModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Report.CustomerExpensePage;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;

import java.util.ArrayList;
import java.util.List;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.Viewholder> {
    List<CustomerModel> data;
    Activity activity;

    public CustomerAdapter(Activity activity, List<CustomerModel> data) {
        this.activity = activity;
        this.data = data;
    }

    @NonNull
    @Override
    public CustomerAdapter.Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.memberlist, parent, false);
        return new CustomerAdapter.Viewholder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerAdapter.Viewholder holder, int position) {
        holder.cname.setText(data.get(position).username);

        // charAt(0) needs a non-empty username; an empty one throws
        // StringIndexOutOfBoundsException.
        String img = String.valueOf(data.get(position).username.charAt(0));
        holder.cimg.setText(img.toUpperCase());

        // Credit and Debit are strings that must parse as whole numbers. For example, Credit "500"
        // and Debit "800" give a total of -300. A decimal or blank value throws
        // NumberFormatException.
        int total = (Integer.parseInt(data.get(position).Credit) - Integer.parseInt(data.get(position).Debit));

        // A leading minus sign means the total is below zero, so this test matches total < 0. A
        // zero total falls into the receive branch with the green color.
        if (String.valueOf(String.valueOf(total).charAt(0)).equals("-")) {

            holder.camt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_amountpay, 0, 0, 0);
            holder.camt.setTextColor(activity.getResources().getColor(R.color.error));

        } else {

            holder.camt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_amountrecive, 0, 0, 0);
            holder.camt.setTextColor(activity.getResources().getColor(R.color.green));

        }

        // Only the magnitude is shown, so a total of -300 displays as 300, and the red color and
        // pay icon carry the sign.
        holder.camt.setText("" + String.valueOf(total).replace("-", ""));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, CustomerExpensePage.class);
                // The cast requires the list given to the constructor to be an ArrayList. The
                // receiving screen picks the entry using the customerdataposition extra.
                intent.putExtra("customerdata", (ArrayList<CustomerModel>) data);
                // The position is captured when the row is bound, so the extra carries the index
                // the row had at its last bind.
                intent.putExtra("customerdataposition", position);
                Adsviewer.showInterAds(activity,intent);
                CommonObject.simpleInt(activity,intent);
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, Editcustomer.class);
                intent.putExtra("customerdata", (ArrayList<CustomerModel>) data);
                intent.putExtra("customerdataposition", position);
                Adsviewer.showInterAds(activity,intent);
                CommonObject.simpleInt(activity,intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class Viewholder extends RecyclerView.ViewHolder {

        private TextView cimg, cname, camt;
        private ImageView edit;

        public Viewholder(@NonNull View itemView) {
            super(itemView);

            cimg = itemView.findViewById(R.id.cimg);
            cname = itemView.findViewById(R.id.cname);
            camt = itemView.findViewById(R.id.txt_camt);
            edit = itemView.findViewById(R.id.editbtn);

        }
    }
}
