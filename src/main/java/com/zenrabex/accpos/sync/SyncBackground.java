/*
 * Uploads pending local data to the server without any UI and reports the outcome only as a
 * notification. insertSync sends customer, tax, item and invoice data. On a "success" reply, an
 * UpdateSyncStatus task flags the sent rows as synced. Its onPostExecute then starts updateSync if
 * any update check is still pending, and that call's own success runs another UpdateSyncStatus.
 * The chain ends with a success notification when no update is pending, or with a failure
 * notification on a bad reply, an error or a network failure, each gated by the key_notification
 * preference, which defaults to on.
 */
package com.zenrabex.accpos.sync;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zenrabex.accpos.R;
import com.zenrabex.accpos.activity.MainActivity;
import com.zenrabex.accpos.config.Action;
import com.zenrabex.accpos.helper.DBHelper;
import com.zenrabex.accpos.model.Message;
import com.zenrabex.accpos.util.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncBackground {
    private Context context;
    /**
     * This field is shared by insertSync, updateSync and every UpdateSyncStatus, which is an inner
     * class and reads it from the enclosing instance.
     */
    DBHelper db;

    SharedPreferences sharedPrefs;

    public SyncBackground(Context context) {
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
        db = new DBHelper(context);
    }

    public void insertSync() {
        // The five payload strings are read up front, logged, and sent together in a single
        // insertSync request along with the user code.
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
        // The rows to flag as synced are read with the payload, so a row saved while the request is
        // in flight waits for the next sync.
        final UpdateSyncStatus sent = new UpdateSyncStatus("insert");

        Action action = new Action();
        // enqueue returns at once; the reply arrives later in one of the two callbacks below.
        Call<Message> task = action.insertSync(tblCustomer, tblTaxStru, tblItemMaster, tblinvoice, tblinvoiceDetails, new Utils(context).getUserCode());
        task.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                try {
                    // Only the exact message "success" marks rows as synced; any other text counts
                    // as a failure. A null body or message throws here and is caught, and is
                    // notified as a failure too.
                    switch (response.body().getMessage()) {
                        case "success":
                            // An AsyncTask can run only once, so each sync builds its own
                            // UpdateSyncStatus.
                            sent.execute();
                            break;
                        default:
                            if(sharedPrefs.getBoolean("key_notification", true)) {
                                showNotification("Data sync failed!");
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(sharedPrefs.getBoolean("key_notification", true)) {
                        showNotification("Data sync failed!");
                    }
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // A transport failure gets the same message as a rejected reply; the Throwable is
                // neither logged nor shown.
                if(sharedPrefs.getBoolean("key_notification", true)) {
                    showNotification("Data sync failed!");
                }
            }
        });
    }

    /**
     * Follows the same request-and-reply pattern as insertSync but carries only customer, tax and
     * item changes, with no invoices. It is reached only from UpdateSyncStatus.onPostExecute.
     */
    private void updateSync() {
        final String tblCustomer = db.getUpdateCustomerSync();
        final String tblTaxStru = db.getUpdateTaxSync();
        final String tblItemMaster = db.getUpdateItemMasterSync();

        Log.d("JSON DATA U-customer", tblCustomer);
        Log.d("JSON DATA U-tax", tblTaxStru);
        Log.d("JSON DATA U-item", tblItemMaster);
        // As with the insert payload, the rows to flag are read here, before the request goes out.
        final UpdateSyncStatus sent = new UpdateSyncStatus("update");

        Action action = new Action();
        Call<Message> task = action.updateSync(tblCustomer, tblTaxStru, tblItemMaster, new Utils(context).getUserCode());
        task.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                try {
                    switch (response.body().getMessage()) {
                        case "success":
                            sent.execute();
                            break;
                        default:
                            if(sharedPrefs.getBoolean("key_notification", true)) {
                                showNotification("Data sync failed!");
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(sharedPrefs.getBoolean("key_notification", true)) {
                        showNotification("Data sync failed!");
                    }
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                if(sharedPrefs.getBoolean("key_notification", true)) {
                    showNotification("Data sync failed!");
                }
            }
        });
    }

    /**
     * Tapping the notification opens MainActivity with CLEAR_TOP. The notification ID is fixed at
     * 0, so each new sync message replaces the previous one instead of stacking.
     */
    private void showNotification(String messageBody) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the PendingIntent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("AccPOS")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }


    /**
     * Flags rows as synced after the server accepts a payload, then decides whether the chain goes
     * on. Its ID lists are filled in the constructor, on the thread that creates the task, and are
     * consumed in doInBackground off the main thread.
     */
    private class UpdateSyncStatus extends AsyncTask<String, String, Void> {

        ArrayList<String> customerId = new ArrayList<>();
        ArrayList<String> taxStruCode = new ArrayList<>();
        ArrayList<String> itemCode = new ArrayList<>();
        ArrayList<String> invNo = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * params[0] picks the set to read. "insert" reads four ID lists, including invoice
         * numbers. Any other value reads the three update lists and leaves invNo empty, so no
         * invoice is flagged on an update.
         */
        UpdateSyncStatus(String... params) {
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
        }

        @Override
        protected Void doInBackground(String... params) {
            // Rows are flagged "yes" one at a time. The IDs were read when the payload was built,
            // so they are the rows that were sent.
            for(int i=0; i<customerId.size(); i++) {
                db.updateCustomerSync("yes", customerId.get(i));
            }

            for(int i=0; i<taxStruCode.size(); i++) {
                db.updateTaxSync("yes", taxStruCode.get(i));
            }

            for(int i=0; i<itemCode.size(); i++) {
                db.updateProductSync("yes", itemCode.get(i));
            }

            // For an "update" task invNo is empty, so this loop is skipped.
            for(int i=0; i<invNo.size(); i++) {
                db.updateInvoiceSync("yes", invNo.get(i));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This runs on the main thread after flagging. If updates are pending, the update
            // request follows; that task's own onPostExecute checks again, so the chain continues
            // as long as these checks return true.
            if (db.isCustomerUpdateSync() || db.isTaxUpdateSync() || db.isItemUpdateSync()) {
                updateSync();
            }
            else {
                // Success is notified only when the chain finds no pending updates.
                if(sharedPrefs.getBoolean("key_notification", true)) {
                    showNotification("Data synced successfully!");
                }
            }
        }
    }
}
