/*
 * Exercises data sync against the test server. Rows are saved in the local database while nobody
 * is logged in, then a sync is started from the sync menu item or by a connectivity broadcast.
 * Each test waits until DBHelper reports nothing pending, or until a toast or notification
 * appears. The server's copy of each table, read back through server(), shows what arrived.
 * AppTest helpers log in, go offline and make a named server script fail, so each test covers one
 * success, refusal or failure path.
 */
package com.zenrabex.accpos;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.zenrabex.accpos.activity.MainActivity;
import com.zenrabex.accpos.helper.DBHelper;
import com.zenrabex.accpos.model.Message;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyncTest extends AppTest {

    /**
     * Wraps one value in a mutable list, the per-column shape insertInvoiceDetails takes, with one
     * element for each invoice line.
     */
    private static ArrayList<String> list(String value) {
        return new ArrayList<>(Arrays.asList(value));
    }

    /** A customer, a tax, a product and a one-line invoice, saved while nobody was logged in. */
    private static DBHelper savedOffline() {
        DBHelper db = new DBHelper(context());
        db.insertCustomer("Asha", "98450", "", "", "", "", "", "", "", "", "", "no");
        db.insertTax("GST18", "1001", "", "GST", "18", "0", "N", "no");
        db.insertProduct("P1", "Tea", "100", "No", "GST18", "0", "", "no");
        // The grand total of 118.00 is what the first test later reads back from the server's
        // GRANT_TOTAL column.
        db.insertInv(1, 1, "2026-12-01", "1", "100.00", "9.00", "9.00", ".00", "118.00", 0, "Cash", "CASH", 118, 0, "no");
        db.insertInvoiceDetails(1, 1, "2026-12-01", list("P1"), list("Tea"), list("100.00"), list("1"), list("No"),
                list("100.00"), list("0"), list("18.00"), list("100.00"), list("18.00"), list("9.00"), list("9.00"),
                list("0"), "no");
        return db;
    }

    /**
     * ORs seven DBHelper checks, so it turns false only once every one of them reports false.
     */
    private static boolean pending(DBHelper db) {
        return db.isCustomerInsertSync() || db.isTaxInsertSync() || db.isItemInsertSync() || db.isInvoiceSync()
                || db.isCustomerUpdateSync() || db.isTaxUpdateSync() || db.isItemUpdateSync();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Reads the first posted notification and fails if there is none, so callers wait for
     * notifications() to be non-empty first.
     */
    private static String notified() {
        return notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Sends the same broadcast a network change would, then idles so that the broadcast is
     * delivered before the test checks anything.
     */
    private static void networkChanged() {
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    @Test
    public void manualSyncSendsRowsSavedOfflineThenTheUpdatePass() throws Exception {
        DBHelper db = savedOffline();
        logIn("sync1");
        MainActivity activity = startMain();
        menu(activity, R.id.action_sync);
        waitFor(() -> !pending(db));
        Message server = server("sync1");
        assertEquals("Asha", server.getTblcustomer().get(0).get(DBHelper.CUST_NAME));
        assertEquals("GST18", server.getTbltaxstru().get(0).get(DBHelper.TAX_STRU_CODE));
        assertEquals("Tea", server.getTblitemMaster().get(0).get(DBHelper.ITEM_NAME));
        // The total is parsed as a double with zero tolerance, so "118" and "118.00" both pass.
        assertEquals(118, Double.parseDouble(server.getTblinvoice().get(0).get(DBHelper.GRANT_TOTAL)), 0);
        assertEquals("Tea", server.getTblinvoicedetails().get(0).get(DBHelper.ITEM_NAME));

        // a product edited after it was synced goes through the update pass
        db.updateProduct("P1", "Tea", "120", "No", "GST18", "0", "", "update");
        menu(activity, R.id.action_sync);
        waitFor(() -> !pending(db));
        assertEquals(120, Double.parseDouble(server("sync1").getTblitemMaster().get(0).get(DBHelper.SELLING_PRICE)), 0);
    }

    @Test
    public void manualSyncTellsWhenTheServerFails() throws Exception {
        DBHelper db = savedOffline();
        logIn("sync5");
        MainActivity activity = startMain();
        // With the insert script failing, the invoice must still be pending afterwards.
        failing("sync_insert.php");
        menu(activity, R.id.action_sync);
        waitFor(() -> "Data sync failed!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(db.isInvoiceSync());

        // the inserts go through, the update pass fails
        ShadowToast.reset();
        db.updateProduct("P1", "Tea", "120", "No", "GST18", "0", "", "update");
        failing("sync_update.php");
        menu(activity, R.id.action_sync);
        waitFor(() -> "Data sync failed!".equals(ShadowToast.getTextOfLatestToast()));
        // Inserts now succeed, so the invoice is no longer pending, while the failed update pass
        // leaves the product update pending.
        assertFalse(db.isInvoiceSync());
        assertTrue(db.isItemUpdateSync());
    }

    @Test
    public void syncMenuSaysWhyItCannotSync() throws Exception {
        MainActivity activity = startMain();
        menu(activity, R.id.action_sync);
        assertEquals("Log in to sync your data!", ShadowToast.getTextOfLatestToast());
        logIn("sync2");
        // The first toast comes from the logged-out check, and this one from the logged-in but
        // offline check.
        offline();
        menu(activity, R.id.action_sync);
        assertEquals("Internet connection required!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkChangeSyncsPendingRowsInTheBackground() throws Exception {
        DBHelper db = savedOffline();
        // nobody logged in: nothing is sent
        networkChanged();
        assertTrue(pending(db));
        logIn("sync3");
        // auto sync off: nothing is sent
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("key_auto_sync", false).commit();
        networkChanged();
        assertTrue(pending(db));
        assertTrue(server("sync3").getTblcustomer().isEmpty());

        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("key_auto_sync", true).commit();
        db.updateTax("GST18", "1001", "", "GST", "12", "0", "N", "update");
        networkChanged();
        // a sale saved while the request is in flight waits for the next sync
        db.insertInv(1, 2, "2026-12-02", "1", "100.00", "9.00", "9.00", ".00", "118.00", 0, "Cash", "CASH", 118, 0, "no");
        waitFor(() -> !notifications().isEmpty());
        assertEquals("Data synced successfully!", notified());
        assertEquals(List.of("2"), db.getNotSynInsertInvNo());
        assertEquals(1, server("sync3").getTblinvoice().size());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // The tax rate edited from 18 to 12 reached the server through the update pass.
        assertEquals(12, Double.parseDouble(server("sync3").getTbltaxstru().get(0).get(DBHelper.TAX_RATE)), 0);
    }

    @Test
    public void backgroundSyncRefusedOrSilenced() throws Exception {
        DBHelper db = savedOffline();
        // a user code the server never registered is refused
        context().getSharedPreferences("PosPREF", 0).edit().putString("USER_CODE", "nobody").commit();
        networkChanged();
        waitFor(() -> !notifications().isEmpty());
        assertEquals("Data sync failed!", notified());
        assertTrue(pending(db));

        // with notifications off the rows are sent and nothing is posted
        ((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("key_notification", false).commit();
        logIn("sync4");
        networkChanged();
        waitFor(() -> !pending(db));
        assertFalse(server("sync4").getTblinvoice().isEmpty());
        assertTrue(notifications().isEmpty());
    }
}
