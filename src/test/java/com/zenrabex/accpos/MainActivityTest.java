/*
 * Checks that MainActivity opens on the home dashboard and that each menu action puts the matching
 * fragment into frame_container. Each check reads whichever fragment currently sits in that
 * container.
 */
package com.zenrabex.accpos;

import android.support.v4.app.Fragment;

import com.zenrabex.accpos.activity.MainActivity;
import com.zenrabex.accpos.fragment.CustomerFragment;
import com.zenrabex.accpos.fragment.HomeFragment;
import com.zenrabex.accpos.fragment.InvoiceFragment;
import com.zenrabex.accpos.fragment.ProductFragment;
import com.zenrabex.accpos.fragment.TaxFragment;
import com.zenrabex.accpos.fragment.TransViewFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    /**
     * The fragment now shown in the main container, or null if none is attached.
     */
    private static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void startsOnTheHomeDashboard() {
        MainActivity activity = startMain();
        assertTrue(screen(activity) instanceof HomeFragment);
        assertEquals("Daily Report", text(activity, R.id.tv_report_txt));
        // The database is empty here, so the daily bill count is 0.
        assertEquals("0", text(activity, R.id.tv_bills));
    }

    @Test
    public void menuReachesEveryScreen() {
        MainActivity activity = startMain();
        menu(activity, R.id.action_customers);
        assertTrue(screen(activity) instanceof CustomerFragment);
        menu(activity, R.id.action_products);
        assertTrue(screen(activity) instanceof ProductFragment);
        menu(activity, R.id.action_tax);
        assertTrue(screen(activity) instanceof TaxFragment);
        menu(activity, R.id.action_transactions);
        assertTrue(screen(activity) instanceof TransViewFragment);
        menu(activity, R.id.action_invoice);
        assertTrue(screen(activity) instanceof InvoiceFragment);
        // Home comes last to show that the dashboard can be reached again after visiting the other
        // screens.
        menu(activity, R.id.action_home);
        assertTrue(screen(activity) instanceof HomeFragment);
    }
}
