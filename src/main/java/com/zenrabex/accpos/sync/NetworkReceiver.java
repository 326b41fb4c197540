/*
 * Starts a background upload through SyncBackground.insertSync on a broadcast, but only when auto
 * sync is on, a user code is set, the network is connected and at least one of the seven DBHelper
 * pending-sync checks returns true.
 */
package com.zenrabex.accpos.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrabex.accpos.helper.DBHelper;
import com.zenrabex.accpos.util.Utils;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Auto sync counts as on unless the preference has been set to false.
        boolean autoSync = sharedPrefs.getBoolean("key_auto_sync", true);

        if(autoSync) {
            // The user code is compared with the literal text "null", not with a null reference.
            if (!new Utils(context).getUserCode().equals("null")) {
                if(Utils.isNetworkConnected(context)) {
                    DBHelper db = new DBHelper(context);
                    if (db.isCustomerInsertSync() || db.isTaxInsertSync() || db.isItemInsertSync() || db.isInvoiceSync() || db.isCustomerUpdateSync() || db.isTaxUpdateSync() || db.isItemUpdateSync()) {
                        new SyncBackground(context).insertSync();
                    }
                }
            }
        }
    }
}
