/*
 * Fills a plain list or spinner with one row per customer, inflating custom_view for each position
 * and writing that customer's username into it. The row count is the size of the list given to the
 * constructor, which is held by reference rather than copied.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.CustomerModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;

import java.util.ArrayList;

public class CustoADapter extends BaseAdapter {

    Activity activity;
    ArrayList<CustomerModel> customerdata = new ArrayList<CustomerModel>();

    public CustoADapter(Activity activity, ArrayList<CustomerModel> customerdata) {
        this.activity = activity;
        this.customerdata = customerdata;
    }

    @Override
    public int getCount() {
        return customerdata.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated for every position. With a null parent, the root's layout
        // parameters are not applied against the parent.
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_view, null);

        TextView tv_custoname = view.findViewById(R.id.tv_custoname);

        // Concatenating with "" turns a null username into the text "null" instead of throwing.
        tv_custoname.setText("" + customerdata.get(position).username);

        return view;
    }
}
