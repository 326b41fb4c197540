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
import com.zenrabex.accpos.activity.TaxAddEditActivity;
import com.zenrabex.accpos.config.Action;
import com.zenrabex.accpos.helper.DBHelper;
import com.zenrabex.accpos.model.Message;

import java.util.ArrayList;

import retrofit2.Call;

// adapter for tax list
public class TaxAdapter extends MasterAdapter<TaxAdapter.TaxViewHolder> {

    /**
     * Parallel lists indexed by adapter position, held by reference like CustomerAdapter's.
     */
    private ArrayList<String> taxCode, hsnSac, description, taxType, taxRate, cessRate, reverseCharge;

    public TaxAdapter(Context context, ArrayList<String> taxCode, ArrayList<String> hsnSac,
                      ArrayList<String> description, ArrayList<String> taxType, ArrayList<String> taxRate,
                      ArrayList<String> cessRate, ArrayList<String> reverseCharge) {
        super(context, "tax", TaxAddEditActivity.class);
        this.taxCode = taxCode;
        this.hsnSac = hsnSac;
        this.description = description;
        this.taxType = taxType;
        this.taxRate = taxRate;
        this.cessRate = cessRate;
        this.reverseCharge = reverseCharge;
    }

    @Override
    public TaxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_tax, parent, false);
        return new TaxViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TaxViewHolder holder, int position) {
        holder.tv_taxCode.setText(taxCode.get(position));
        holder.tv_taxRate.setText(taxRate.get(position) + " %");
        holder.tv_taxType.setText(taxType.get(position));
        holder.tv_description.setText(description.get(position));
        bindActions(holder, holder.cardView, holder.btn_delete);
    }

    @Override
    public int getItemCount() {
        return taxCode.size();
    }

    @Override
    String code(int position) {
        return taxCode.get(position);
    }

    @Override
    void removeItems(int pos) {
        taxCode.remove(pos);
        hsnSac.remove(pos);
        description.remove(pos);
        taxType.remove(pos);
        taxRate.remove(pos);
        cessRate.remove(pos);
        reverseCharge.remove(pos);
    }

    @Override
    void deleteLocal(DBHelper db, String code) {
        db.deleteTax(code);
    }

    @Override
    Call<Message> deleteRemote(String code, String userCode) {
        return new Action().deleteTax(code, userCode);
    }

    public class TaxViewHolder extends RecyclerView.ViewHolder {
        TextView tv_taxCode, tv_taxRate, tv_taxType, tv_description;
        Button btn_delete;
        CardView cardView;

        TaxViewHolder(View itemView) {
            super(itemView);
            tv_taxCode = itemView.findViewById(R.id.tv_taxCode);
            tv_taxRate = itemView.findViewById(R.id.tv_taxRate);
            tv_taxType = itemView.findViewById(R.id.tv_taxType);
            tv_description = itemView.findViewById(R.id.tv_description);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            cardView = itemView.findViewById(R.id.cardview);
        }
    }
}
