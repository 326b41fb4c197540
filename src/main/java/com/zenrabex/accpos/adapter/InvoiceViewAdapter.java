package com.zenrabex.accpos.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrabex.accpos.R;

import java.util.ArrayList;

// adapter for the lines of one saved invoice (list_cart_item, with its remove button left hidden)
public class InvoiceViewAdapter extends RecyclerView.Adapter<InvoiceViewAdapter.LineViewHolder> {
    private ArrayList<String> itemName, qty, unit, rate, amount;

    public InvoiceViewAdapter(Context context, ArrayList<String> itemName, ArrayList<String> qty,
                              ArrayList<String> unit, ArrayList<String> rate, ArrayList<String> amount) {
        this.itemName = itemName;
        this.qty = qty;
        this.unit = unit;
        this.rate = rate;
        this.amount = amount;
    }

    @Override
    public LineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cart_item, parent, false);
        return new LineViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LineViewHolder holder, int position) {
        holder.tv_itemName.setText(itemName.get(position));
        holder.tv_qty.setText(qty.get(position) + " " + unit.get(position));
        holder.tv_rate.setText(rate.get(position));
        holder.tv_amount.setText(amount.get(position));
    }

    @Override
    public int getItemCount() {
        return itemName.size();
    }

    public class LineViewHolder extends RecyclerView.ViewHolder {
        TextView tv_itemName, tv_qty, tv_rate, tv_amount;

        LineViewHolder(View itemView) {
            super(itemView);
            tv_itemName = itemView.findViewById(R.id.tv_itemName);
            tv_qty = itemView.findViewById(R.id.tv_qty);
            tv_rate = itemView.findViewById(R.id.tv_rate);
            tv_amount = itemView.findViewById(R.id.tv_amnt);
        }
    }
}
