/*
 * Seeds the local database with four one-line cash sales, from today, five days back and twenty
 * days back, and checks the home dashboard for the day, the week and the month. Each sale writes
 * an invoice header and one detail line that share its number and date. The data must exist before
 * startMain, because the dashboard reads it when the activity starts and again on each period
 * button.
 */
package com.zenrabex.accpos;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.zenrabex.accpos.activity.MainActivity;
import com.zenrabex.accpos.helper.DBHelper;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class HomeTest extends AppTest {

    /**
     * Today minus the given days, as yyyy-MM-dd in Locale.US so the digits stay ASCII in any
     * device locale.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /**
     * A mutable one-element list, because the detail insert takes one list per column with one
     * entry per invoice line.
     */
    private static ArrayList<String> list(String value) {
        return new ArrayList<>(Arrays.asList(value));
    }

    /** One sale of one line, saved as InvoiceFragment saves it. */
    private static void sale(DBHelper db, int invNo, int daysAgo, String item, String qty, String amount) {
        String date = daysAgo(daysAgo);
        // The amount string fills several columns and is also passed once as a double. The item
        // code is P plus the invoice number.
        db.insertInv(1, invNo, date, "0", amount, "0", "0", "0", amount, 0, "Cash", "CASH", Double.parseDouble(amount), 0, "no");
        db.insertInvoiceDetails(invNo, 1, date, list("P" + invNo), list(item), list("100.00"), list(qty), list("No"),
                list(amount), list("0"), list("0"), list(amount), list("0"), list("0"), list("0"), list("0"), "no");
    }

    @Test
    public void dashboardCountsSalesOfTheDayWeekAndMonth() {
        DBHelper db = new DBHelper(context());
        db.insertProduct("P1", "Tea", "100", "No", "", "0", "", "no");
        sale(db, 1, 0, "Tea", "2", "200.00");
        sale(db, 2, 0, "Coffee", "5", "540.50");
        sale(db, 3, 5, "Tea", "1", "100.00");
        sale(db, 4, 20, "Milk", "4", "400.00");

        MainActivity activity = startMain();
        // Only invoices 1 and 2 are dated today, so bills are 2, quantity is 2 + 5 = 7 and amount
        // is 200.00 + 540.50 = 740.50. tv_items matches the one inserted product.
        assertEquals("2", text(activity, R.id.tv_bills));
        assertEquals("1", text(activity, R.id.tv_items));
        assertEquals("0", text(activity, R.id.tv_customers));
        assertEquals(7, Double.parseDouble(text(activity, R.id.tv_qty)), 0);
        assertEquals("740.50", text(activity, R.id.tv_amount));
        // the top products of the day, most sold first, each bar labelled "name :qty"
        HorizontalBarChart chart = activity.findViewById(R.id.chart);
        assertEquals("Coffee :5", chart.getXAxis().getValueFormatter().getFormattedValue(1, chart.getXAxis()));
        assertEquals("Tea :2", chart.getXAxis().getValueFormatter().getFormattedValue(0, chart.getXAxis()));

        click(activity.findViewById(R.id.btn_week));
        assertEquals("Weekly Report", text(activity, R.id.tv_report_txt));
        // Invoice 3, from five days back, is added: 740.50 + 100.00 = 840.50.
        assertEquals("3", text(activity, R.id.tv_bills));
        assertEquals("840.50", text(activity, R.id.tv_amount));

        click(activity.findViewById(R.id.btn_month));
        // Invoice 4, from twenty days back, is added: quantity 7 + 1 + 4 = 12 and amount 1240.50.
        assertEquals("4", text(activity, R.id.tv_bills));
        assertEquals(12, Double.parseDouble(text(activity, R.id.tv_qty)), 0);
        assertEquals("1240.50", text(activity, R.id.tv_amount));
    }
}
