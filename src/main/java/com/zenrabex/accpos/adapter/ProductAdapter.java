package com.zenrabex.accpos.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenrabex.accpos.R;
import com.zenrabex.accpos.activity.ProductAddEditActivity;
import com.zenrabex.accpos.config.Action;
import com.zenrabex.accpos.helper.DBHelper;
import com.zenrabex.accpos.model.Message;

import java.util.ArrayList;

import retrofit2.Call;

// adapter for product list
public class ProductAdapter extends MasterAdapter<ProductAdapter.ProductViewHolder> {

    /**
     * Parallel lists indexed by adapter position, held by reference like CustomerAdapter's.
     */
    private ArrayList<String> itemCode, itemName, unit, tax, rate, discount, barCode;

    public ProductAdapter(Context context, ArrayList<String> itemCode, ArrayList<String> itemName,
                          ArrayList<String> unit, ArrayList<String> tax, ArrayList<String> rate,
                          ArrayList<String> discount, ArrayList<String> barCode) {
        super(context, "product", ProductAddEditActivity.class);
        this.itemCode = itemCode;
        this.itemName = itemName;
        this.unit = unit;
        this.tax = tax;
        this.rate = rate;
        this.discount = discount;
        this.barCode = barCode;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_product, parent, false);
        return new ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, int position) {
        holder.tv_itemName.setText(itemName.get(position));
        holder.tv_itemCode.setText(itemCode.get(position));
        holder.tv_rate.setText(context.getString(R.string.rupees_symbol) + rate.get(position) + " / " + unit.get(position));
        holder.tv_tax.setText(tax.get(position));
        bindActions(holder, holder.cardView, holder.btn_delete);
    }

    @Override
    public int getItemCount() {
        return itemCode.size();
    }

    @Override
    String code(int position) {
        return itemCode.get(position);
    }

    @Override
    void removeItems(int pos) {
        itemCode.remove(pos);
        itemName.remove(pos);
        unit.remove(pos);
        tax.remove(pos);
        rate.remove(pos);
        discount.remove(pos);
        barCode.remove(pos);
    }

    @Override
    void deleteLocal(DBHelper db, String code) {
        db.deleteProduct(code);
    }

    @Override
    Call<Message> deleteRemote(String code, String userCode) {
        return new Action().deleteProduct(code, userCode);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView tv_itemName, tv_itemCode, tv_rate, tv_tax;
        Button btn_delete;
        CardView cardView;

        ProductViewHolder(View itemView) {
            super(itemView);
            tv_itemName = itemView.findViewById(R.id.tv_itemName);
            tv_itemCode = itemView.findViewById(R.id.tv_itemCode);
            tv_rate = itemView.findViewById(R.id.tv_rate);
            tv_tax = itemView.findViewById(R.id.tv_tax);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            cardView = itemView.findViewById(R.id.cardview);
        }
    }
}
