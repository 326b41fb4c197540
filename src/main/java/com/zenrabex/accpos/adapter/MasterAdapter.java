package com.zenrabex.accpos.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.zenrabex.accpos.R;
import com.zenrabex.accpos.helper.DBHelper;
import com.zenrabex.accpos.model.Message;
import com.zenrabex.accpos.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What the product and tax lists share: a tapped row opens its form, and Delete removes the row
 * after a confirmation, as CustomerAdapter does for customers.
 */
abstract class MasterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    Context context;
    private String noun;
    private Class<?> formActivity;

    MasterAdapter(Context context, String noun, Class<?> formActivity) {
        this.context = context;
        this.noun = noun;
        this.formActivity = formActivity;
    }

    /** The row's code: the form's "Type" extra and the key of both deletes. */
    abstract String code(int position);

    /** Removes the row from every parallel list. */
    abstract void removeItems(int position);

    abstract void deleteLocal(DBHelper db, String code);

    abstract Call<Message> deleteRemote(String code, String userCode);

    /** A tap on the row opens its form; its delete button asks before deleting. */
    void bindActions(final RecyclerView.ViewHolder holder, View row, View delete) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editActivity(holder.getAdapterPosition());
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert(holder.getAdapterPosition());
            }
        });
    }

    // open the form for edit, for the fragment in frame_container to reload on request code 1
    private void editActivity(int position) {
        Intent i = new Intent(context, formActivity);
        i.putExtra("Type", code(position));
        Fragment myFragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.frame_container);
        myFragment.startActivityForResult(i, 1);
    }

    // offline the row is deleted locally; logged in it needs the network and is deleted on the
    // server too
    private void showAlert(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Delete");
        alertDialog.setMessage("Delete this " + noun + "?");
        alertDialog.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                String code = code(position);
                Utils mUtils = new Utils(context);
                if (mUtils.getUserCode().equals("null") || Utils.isNetworkConnected(context)) {
                    removeItems(position);
                    deleteLocal(new DBHelper(context), code);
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

    private void deleteFromServer(String code) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        deleteRemote(code, new Utils(context).getUserCode()).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                progressDialog.dismiss();
                try {
                    if (!response.body().getMessage().equals("success")) {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Server error!", Toast.LENGTH_SHORT).show();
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
