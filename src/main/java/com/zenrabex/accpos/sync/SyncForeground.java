/*
 * Runs the same upload chain as SyncBackground, but in front of the user: each step shows a
 * blocking progress dialog and errors appear as toasts. insertSync sends the insert payloads. On
 * "success", an UpdateSyncStatus task reads and flags the not-yet-synced rows. Its onPostExecute
 * calls updateSync while update checks are pending, and that call's success starts another
 * UpdateSyncStatus. The context must be able to show dialogs, since every step opens one. No
 * message is shown when the chain ends successfully.
 */
package com.zenrabex.accpos.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zenrabex.accpos.config.Action;
import com.zenrabex.accpos.helper.DBHelper;
import com.zenrabex.accpos.model.Message;
import com.zenrabex.accpos.util.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncForeground {

    private Context context;
    DBHelper db;

    public SyncForeground(Context context) {
        this.context = context;
        db = new DBHelper(context);
    }

    public void insertSync() {
        final String tblCustomer = db.getInsertCustomerSync();
        final String tblTaxStru = db.getInsertTaxSync();
        final String tblItemMaster = db.getInsertItemMasterSync();
        final String tblinvoice = db.getInvoiceSync();
        final String tblinvoiceDetails = db.getInvoiceDetailsSync();

        Log.d("JSON DATA-customer", tblCustomer);
        Log.d("JSON DATA-tax", tblTaxStru);
        Log.d("JSON DATA-item", tblItemMaster);
        Log.d("JSON DATA-inv", tblinvoice);
        Log.d("JSON DATA-invDetails", tblinvoiceDetails);

        // The dialog is not cancelable, so the user cannot dismiss it; every callback path
        // dismisses it first.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Syncing inserted data...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Action action = new Action();
        Call<Message> task = action.insertSync(tblCustomer, tblTaxStru, tblItemMaster, tblinvoice, tblinvoiceDetails, new Utils(context).getUserCode());
        task.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // The dialog is dismissed before the reply is parsed, so a parsing exception
                // cannot leave it on screen.
                progressDialog.dismiss();
                try {
                    // Any message other than "success" is shown to the user as is. A null body
                    // throws and is caught, and the user is told that the sync failed.
                    switch (response.body().getMessage()) {
                        case "success":
                            // Each reply builds a new task, since an AsyncTask can run only once.
                            new UpdateSyncStatus().execute("insert");
                            break;
                        default:
                            // The server's message text is shown to the user as is; "success" is
                            // the only value treated as accepted.
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Data sync failed!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                progressDialog.dismiss();
                // The Throwable's text is shown to the user as is.
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Follows the same pattern for customer, tax and item changes only, and is called only from
     * UpdateSyncStatus.onPostExecute.
     */
    private void updateSync() {
        final String tblCustomer = db.getUpdateCustomerSync();
        final String tblTaxStru = db.getUpdateTaxSync();
        final String tblItemMaster = db.getUpdateItemMasterSync();

        Log.d("JSON DATA U-customer", tblCustomer);
        Log.d("JSON DATA U-tax", tblTaxStru);
        Log.d("JSON DATA U-item", tblItemMaster);

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Syncing modified data...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Action action = new Action();
        Call<Message> task = action.updateSync(tblCustomer, tblTaxStru, tblItemMaster, new Utils(context).getUserCode());
        task.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                progressDialog.dismiss();
                try {
                    switch (response.body().getMessage()) {
                        case "success":
                            // "update" makes the task read the three update ID lists and flag no
                            // invoices.
                            new UpdateSyncStatus().execute("update");
                            break;
                        default:
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Data sync failed!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Unlike the task in SyncBackground, this one reads the row IDs in doInBackground, after the
     * reply arrives, so the IDs flagged are those pending when the task runs. It also shows its
     * own dialog from onPreExecute until onPostExecute.
     */
    private class UpdateSyncStatus extends AsyncTask<String, String, Void> {

        /**
         * The dialog is created with the enclosing context when the task object is constructed,
         * which happens inside the reply callbacks.
         */
        final ProgressDialog progressDialog = new ProgressDialog(context);

        ArrayList<String> customerId = new ArrayList<>();
        ArrayList<String> taxStruCode = new ArrayList<>();
        ArrayList<String> itemCode = new ArrayList<>();
        ArrayList<String> invNo = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // On an "update" run invNo is never reassigned, so it stays empty and no invoice is
            // flagged.
            customerId.clear();
            taxStruCode.clear();
            itemCode.clear();
            invNo.clear();

            if (params[0].equals("insert")) {
                customerId = db.getNotSynInsertCustomerId();
                taxStruCode = db.getNotSynInsertTaxCode();
                itemCode = db.getNotSynInsertItemCode();
                invNo = db.getNotSynInsertInvNo();
            }
            else {
                customerId = db.getNotSynUpdateCustomerId();
                taxStruCode = db.getNotSynUpdateTaxCode();
                itemCode = db.getNotSynUpdateItemCode();
            }

            for(int i=0; i<customerId.size(); i++) {
                db.updateCustomerSync("yes", customerId.get(i));
            }

            for(int i=0; i<taxStruCode.size(); i++) {
                db.updateTaxSync("yes", taxStruCode.get(i));
            }

            for(int i=0; i<itemCode.size(); i++) {
                db.updateProductSync("yes", itemCode.get(i));
            }

            for(int i=0; i<invNo.size(); i++) {
                db.updateInvoiceSync("yes", invNo.get(i));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is closed before any follow-on updateSync opens its own.
            progressDialog.dismiss();
            // With no pending updates, the chain ends here without any message.
            if (db.isCustomerUpdateSync() || db.isTaxUpdateSync() || db.isItemUpdateSync()) {
                updateSync();
            }
        }
    }
}
