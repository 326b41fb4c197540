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
import com.zenrabex.accpos.activity.ProductAddEditActivity;
import com.zenrabex.accpos.config.Action;
import com.zenrabex.accpos.helper.DBHelper;
import com.zenrabex.accpos.model.Message;
import com.zenrabex.accpos.util.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// adapter for product list
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    /**
     * Parallel lists indexed by adapter position, held by reference like CustomerAdapter's.
     */
    private Context context;
    private ArrayList<String> itemCode, itemName, unit, tax, rate, discount, barCode;

    public ProductAdapter(Context context, ArrayList<String> itemCode, ArrayList<String> itemName,
                          ArrayList<String> unit, ArrayList<String> tax, ArrayList<String> rate,
                          ArrayList<String> discount, ArrayList<String> barCode) {
        this.context = context;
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
        return itemCode.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView tv_itemName, tv_itemCode, tv_rate, tv_tax;
        Button btn_delete;
        CardView cardView;

        ProductViewHolder(View itemView) {
            super(itemView);
            tv_itemName = (TextView) itemView.findViewById(R.id.tv_itemName);
            tv_itemCode = (TextView) itemView.findViewById(R.id.tv_itemCode);
            tv_rate = (TextView) itemView.findViewById(R.id.tv_rate);
            tv_tax = (TextView) itemView.findViewById(R.id.tv_tax);
            btn_delete = (Button) itemView.findViewById(R.id.btn_delete);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
        }
    }

    // open ProductAddEditActivity for edit, for the fragment in frame_container to reload on
    // request code 1
    private void editActivity(int position) {
        Intent i = new Intent(context, ProductAddEditActivity.class);
        i.putExtra("Type", itemCode.get(position));
        Fragment myFragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.frame_container);
        myFragment.startActivityForResult(i, 1);
    }

    // offline the product is deleted locally; logged in it needs the network and is deleted on
    // the server too
    private void showAlert(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Delete");
        alertDialog.setMessage("Delete this product?");
        alertDialog.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                String code = itemCode.get(position);
                Utils mUtils = new Utils(context);
                if (mUtils.getUserCode().equals("null") || Utils.isNetworkConnected(context)) {
                    removeItems(position);
                    new DBHelper(context).deleteProduct(code);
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
        itemCode.remove(pos);
        itemName.remove(pos);
        unit.remove(pos);
        tax.remove(pos);
        rate.remove(pos);
        discount.remove(pos);
        barCode.remove(pos);
    }

    private void deleteFromServer(String code) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Call<Message> task = new Action().deleteProduct(code, new Utils(context).getUserCode());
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
