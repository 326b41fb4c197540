package com.zenrabex.accpos.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrabex.accpos.R;
import com.zenrabex.accpos.activity.TaxAddEditActivity;
import com.zenrabex.accpos.config.Action;
import com.zenrabex.accpos.helper.DBHelper;
import com.zenrabex.accpos.model.Message;
import com.zenrabex.accpos.util.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// adapter for tax list
public class TaxAdapter extends RecyclerView.Adapter<TaxAdapter.TaxViewHolder> {

    /**
     * Parallel lists indexed by adapter position, held by reference like CustomerAdapter's.
     */
    private Context context;
    private ArrayList<String> taxCode, hsnSac, description, taxType, taxRate, cessRate, reverseCharge;

    public TaxAdapter(Context context, ArrayList<String> taxCode, ArrayList<String> hsnSac,
                      ArrayList<String> description, ArrayList<String> taxType, ArrayList<String> taxRate,
                      ArrayList<String> cessRate, ArrayList<String> reverseCharge) {
        this.context = context;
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
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editActivity(holder.getAdapterPosition());
            }
        });
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return taxCode.size();
    }

    public class TaxViewHolder extends RecyclerView.ViewHolder {
        TextView tv_taxCode, tv_taxRate, tv_taxType, tv_description;
        Button btn_delete;
        CardView cardView;

        TaxViewHolder(View itemView) {
            super(itemView);
            tv_taxCode = (TextView) itemView.findViewById(R.id.tv_taxCode);
            tv_taxRate = (TextView) itemView.findViewById(R.id.tv_taxRate);
            tv_taxType = (TextView) itemView.findViewById(R.id.tv_taxType);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            btn_delete = (Button) itemView.findViewById(R.id.btn_delete);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
        }
    }

    // open TaxAddEditActivity for edit, for the fragment in frame_container to reload on
    // request code 1
    private void editActivity(int position) {
        Intent i = new Intent(context, TaxAddEditActivity.class);
        i.putExtra("Type", taxCode.get(position));
        Fragment myFragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.frame_container);
        myFragment.startActivityForResult(i, 1);
    }

    // offline the tax is deleted locally; logged in it needs the network and is deleted on
    // the server too
    private void showAlert(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Delete");
        alertDialog.setMessage("Delete this tax?");
        alertDialog.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                String code = taxCode.get(position);
                Utils mUtils = new Utils(context);
                if (mUtils.getUserCode().equals("null") || Utils.isNetworkConnected(context)) {
                    removeItems(position);
                    new DBHelper(context).deleteTax(code);
                    notifyDataSetChanged();
                    if (!mUtils.getUserCode().equals("null")) {
                        deleteFromServer(code);
                    }
                } else {
                    Toast.makeText(context, "Internet connection required!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    private void removeItems(int pos) {
        taxCode.remove(pos);
        hsnSac.remove(pos);
        description.remove(pos);
        taxType.remove(pos);
        taxRate.remove(pos);
        cessRate.remove(pos);
        reverseCharge.remove(pos);
    }

    private void deleteFromServer(String code) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Call<Message> task = new Action().deleteTax(code, new Utils(context).getUserCode());
        task.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                progressDialog.dismiss();
                try {
                    if (!response.body().getMessage().equals("success")) {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
