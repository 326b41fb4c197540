/*
 * Opens the settings screen as a user would, from the main activity's settings menu item. It
 * changes the first three entries and checks what they wrote to the default shared preferences
 * under key_tax, key_auto_sync and key_notification.
 */
package com.zenrabex.accpos;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.zenrabex.accpos.activity.MainActivity;
import com.zenrabex.accpos.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    @Test
    public void settingsWriteTheKeysTheSaleAndSyncCodeRead() {
        MainActivity main = startMain();
        menu(main, R.id.action_settings);
        // Robolectric records the intent that the menu item started instead of launching it, so
        // the settings activity is built from that recorded intent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = settings.findViewById(android.R.id.list);

        // item prices: choose "inclusive of tax"; the choice closes the dialog
        list.performItemClick(list.getChildAt(0), 0, 0);
        AlertDialog prices = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(prices).clickOnItem(1);
        prices.dismiss();
        // auto sync and notifications: both on until unticked
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(2), 2, 2);
        idle();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
        // Each default is the opposite of the expected value, so a preference that was never
        // written fails the assertion; the choice at index 1 is stored as "1".
        assertEquals("1", prefs.getString("key_tax", "0"));
        assertFalse(prefs.getBoolean("key_auto_sync", true));
        assertFalse(prefs.getBoolean("key_notification", true));
    }
}
