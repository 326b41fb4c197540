/*
 * Exercises the invoice screen: building the cart by name and by barcode, tax totals and the GST
 * breakdown, payment with bill discount and change, credit sales, suspend and resume, reprint, and
 * the transactions list with its invoice view. invoiceScreen seeds three taxed products and one
 * customer before MainActivity starts and opens the invoice fragment. Sales go through the payment
 * dialog, and pay waits for the shown invoice number to advance as the sign that saving finished.
 * Stored results are read back from the local headers and detail lines through DBHelper.
 */
package com.zenrabex.accpos;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenrabex.accpos.activity.CustomerAddEditActivity;
import com.zenrabex.accpos.activity.MainActivity;
import com.zenrabex.accpos.activity.ProductAddEditActivity;
import com.zenrabex.accpos.activity.TransInvoiceViewActivity;
import com.zenrabex.accpos.helper.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The invoice screen's cart, payment, suspend/resume and reprint, and the transactions list.
 * Soap sells at 100.00 with 18 % tax, Rice at 50.00 with 5 %, Salt at 40.00 with 2.5 %.
 */
public class SellingTest extends AppTest {

    /**
     * Everything is inserted with Sync no before startMain, so the invoice screen's item and
     * customer lists are filled when it opens.
     */
    private static MainActivity invoiceScreen() {
        DBHelper db = new DBHelper(context());
        db.insertTax("T18", "3401", "Soap", "GST", "18", "0", "N", "no");
        db.insertTax("T5", "1006", "Rice", "GST", "5", "0", "N", "no");
        db.insertProduct("P1", "Soap", "100", "Nos", "T18", "0", "8901", "no");
        db.insertProduct("P2", "Rice", "50", "Kg", "T5", "0", "8902", "no");
        db.insertTax("T2.5", "2501", "Salt", "GST", "2.5", "0", "N", "no");
        db.insertProduct("P3", "Salt", "40", "Kg", "T2.5", "0", "8903", "no");
        // Asha is the only customer, so she is position 1 in the customer spinner, after the
        // --select-- entry.
        db.insertCustomer("Asha", "9000000001", "asha@example.com", "", "", "", "", "", "", "", "", "no");
        MainActivity activity = startMain();
        menu(activity, R.id.action_invoice);
        return activity;
    }

    private static void addLine(Activity a, String item, String qty, String discount) {
        type(a, R.id.atv_itemName, item);
        type(a, R.id.et_qty, qty);
        type(a, R.id.et_discount, discount);
        click(a.findViewById(R.id.btn_addItems));
    }

    /** Opens the payment window and fills the bill discount and the paid amount; OK is left to the caller. */
    private static Dialog payment(Activity a, String discount, boolean percent, String paid) {
        // The fab opens the payment window over the current cart.
        click(a.findViewById(R.id.fab));
        Dialog d = latestDialog();
        ((TextView) d.findViewById(R.id.et_discount)).setText(discount);
        if (percent) {
            click(d.findViewById(R.id.rbtn_percent));
        }
        ((TextView) d.findViewById(R.id.et_paid)).setText(paid);
        idle();
        return d;
    }

    /** Pays and waits until the next invoice number shows; returns the preview of the saved one. */
    private static Dialog pay(Activity a, String discount, boolean percent, String paid) {
        // The label has the form "Inv No : N". substring(9) drops the nine-character prefix, so
        // "Inv No : 1" gives the next label "Inv No : 2".
        final String next = "Inv No : " + (Integer.parseInt(text(a, R.id.tv_invNo).substring(9)) + 1);
        click(payment(a, discount, percent, paid).findViewById(R.id.btn_ok));
        // The number advances only after the sale is stored, so the newest dialog is then the
        // saved invoice's preview.
        waitFor(() -> text(a, R.id.tv_invNo).equals(next));
        return latestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void select(Activity a, int spinnerId, int position) {
        ((Spinner) a.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    /** Column values of an invoice header (getPos) or of its lines (getPosDetails), one string per row. */
    private static String rows(Cursor cr, String... columns) {
        StringBuilder sb = new StringBuilder();
        while (cr.moveToNext()) {
            for (String column : columns) {
                // Values in a row are separated by spaces, and the last column adds ';'. For
                // example, two lines give "Soap 2 Nos 180;Rice 4 Kg 200;".
                sb.append(cr.getString(cr.getColumnIndex(column))).append(column.equals(columns[columns.length - 1]) ? ";" : " ");
            }
        }
        cr.close();
        return sb.toString();
    }

    private static View cartLine(Activity a, int position) {
        return ((RecyclerView) a.findViewById(R.id.rv_cart)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void cartByNameAndBarcodeWithTotalsRemoveAndDate() {
        MainActivity a = invoiceScreen();
        type(a, R.id.atv_itemName, "Soap");
        // Typing a known name fills its rate from the product row.
        assertEquals("100.00", text(a, R.id.et_mrp));
        addLine(a, "Soap", "2", "10");
        click(a.findViewById(R.id.barcode_scanner));
        Intent scan = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8902"));
        idle();
        assertEquals("Rice", text(a, R.id.atv_itemName));
        type(a, R.id.et_qty, "4");
        click(a.findViewById(R.id.btn_addItems));
        // Soap 2 at 100.00 with discount 10 gives 180.00, and Rice 4 at 50.00 gives 200.00, for
        // 380.00. Tax is 36.00 on Soap (18% of 100.00 for each of 2 units) plus 10.00 on Rice, so
        // 46.00.
        assertEquals("₹380.00", text(a, R.id.tv_subTotal));
        assertEquals("₹46.00", text(a, R.id.tv_gst));
        assertEquals("₹426.00", text(a, R.id.tv_grantTotal));
        click(a.findViewById(R.id.tv_gst));
        // The breakdown splits the 46.00 in equal halves of 23.00.
        assertEquals("₹23.00", text(latestDialog(), R.id.tv_sgst));
        assertEquals("₹23.00", text(latestDialog(), R.id.tv_cgst));

        click(cartLine(a, 0).findViewById(R.id.btn_remove));
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("₹200.00", text(a, R.id.tv_subTotal));
        assertEquals("Rice", text(cartLine(a, 0), R.id.tv_itemName));

        click(a.findViewById(R.id.tv_invDate));
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePicker months start at 0, so month 0 is January.
        picker.updateDate(2025, 0, 5);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2025-01-05", text(a, R.id.tv_invDate));

        addLine(a, "Salt", "1", "0");
        // Salt adds 2.5% of 40.00, which is 1.00, to the 10.00 already on Rice.
        assertEquals("₹11.00", text(a, R.id.tv_gst));
    }

    @Test
    public void cashSaleIsSavedPreviewedAndNumbered() {
        MainActivity a = invoiceScreen();
        addLine(a, "Soap", "2", "10");
        addLine(a, "Rice", "4", "0");
        Dialog preview = pay(a, "10", true, "400");
        assertEquals("Inv No : 1", text(preview, R.id.tv_invNo));
        assertEquals("Unknown", text(preview, R.id.tv_customer));
        assertEquals("380.00", text(preview, R.id.tv_subTotal));
        assertEquals("23.00", text(preview, R.id.tv_sgst));
        // A 10% bill discount on the 426.00 grand total is 42.60. The change is then 400 - (426.00
        // - 42.60) = 16.60.
        assertEquals("42.60", text(preview, R.id.tv_discount));
        assertEquals("₹426.00 /-", text(preview, R.id.tv_grantTotal));
        assertEquals("16.60", text(preview, R.id.tv_change));
        assertEquals("Soap 2 Nos 180;Rice 4 Kg 200;",
                rows(new DBHelper(context()).getPosDetails(1), "ItemName", "Qty", "Unit", "Amount"));
        // The cart is emptied after the sale, and its zero total prints without a leading 0.
        assertEquals("₹.00", text(a, R.id.tv_grantTotal));

        // The next bill has no bill discount of its own.
        addLine(a, "Rice", "1", "0");
        // Rice 1 costs 50.00 + 2.50 tax = 52.50, with no bill discount.
        assertEquals(".00", text(pay(a, "", false, "60"), R.id.tv_discount));

        // A bill discount typed and then deleted is not given.
        addLine(a, "Rice", "1", "0");
        Dialog paying = payment(a, "5", false, "");
        ((TextView) paying.findViewById(R.id.et_discount)).setText("");
        ((TextView) paying.findViewById(R.id.et_paid)).setText("60");
        click(paying.findViewById(R.id.btn_ok));
        waitFor(() -> text(a, R.id.tv_invNo).equals("Inv No : 4"));
        // With the cleared discount, the change is 60 - 52.50 = 7.50.
        assertEquals(".00 7.50", text(latestDialog(), R.id.tv_discount) + " " + text(latestDialog(), R.id.tv_change));
    }

    @Test
    public void creditSaleNeedsCustomerAsksWhenUnderpaidAndSyncsWhenOnline() throws Exception {
        logIn("seller");
        MainActivity a = invoiceScreen();
        addLine(a, "Soap", "1", "0");
        addLine(a, "Rice", "2", "0");
        // Position 1 of the payment type spinner is the credit type, which needs a chosen
        // customer.
        select(a, R.id.spin_type, 1);
        click(a.findViewById(R.id.fab));
        assertEquals("Please select the customer", ((TextView) a.findViewById(R.id.mem_tv)).getError().toString());
        select(a, R.id.cust_spin, 1);
        Dialog paying = payment(a, "23", false, "100");
        click(paying.findViewById(R.id.btn_ok));
        AlertDialog ask = (AlertDialog) latestDialog();
        // The total is 100 + 18 + 100 + 5 = 223, less the 23 discount, which leaves 200. Paying
        // 100 is short, so the app asks first.
        assertEquals("The amount not fully paid.\nAre you want to continue?", text(ask, android.R.id.message));
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> text(a, R.id.tv_invNo).equals("Inv No : 2"));
        assertEquals("Asha", text(latestDialog(), R.id.tv_customer));
        DBHelper db = new DBHelper(context());
        // The grand total 223 and the discount 23 are stored apart. A paid amount of 100 against a
        // net of 200 leaves a change of -100.
        assertEquals("Credit 223 23 100 -100 yes;", rows(db.getPos(1), "CashCreditType", "GrandTotal", "TotalDiscount", "Amount", "ChangeAmount", "Sync"));
        List<Map<String, String>> sent = server("seller").getTblinvoice();
        assertEquals(1, sent.size());
        assertEquals("223.00", sent.get(0).get("GrandTotal"));

        // A server that fails the upload: the sale stays saved, unsynced, and the cart is emptied.
        failing("insert_invoice.php");
        addLine(a, "Rice", "1", "0");
        pay(a, "", false, "60");
        // The failed upload still stores the sale with Sync no, and the cart is still cleared.
        assertEquals("no;", rows(db.getPos(2), "Sync"));
        assertEquals("₹.00", text(a, R.id.tv_grantTotal));
        failing();

        offline();
        addLine(a, "Rice", "1", "0");
        pay(a, "", false, "60");
        assertEquals("no;", rows(db.getPos(3), "Sync"));
        // The offline sale also stays local. The backend still holds only the first invoice.
        assertEquals(1, server("seller").getTblinvoice().size());
    }

    @Test
    public void suspendedCartIsResumedAndPaid() {
        MainActivity a = invoiceScreen();
        addLine(a, "Rice", "1", "0");
        pay(a, "", false, "60");
        addLine(a, "Soap", "2", "0");
        addLine(a, "Rice", "1", "0");
        click(a.findViewById(R.id.btn_suspend));
        // Suspending clears the cart, and the button then offers RESUME.
        assertEquals("₹.00", text(a, R.id.tv_subTotal));
        assertEquals("RESUME", text(a, R.id.btn_suspend));

        // A sale made meanwhile keeps the invoice numbering and its own units.
        addLine(a, "Rice", "3", "0");
        pay(a, "", false, "200");
        // The sale made in between keeps its own unit and takes the next number, 2.
        assertEquals("Rice Kg;", rows(new DBHelper(context()).getPosDetails(2), "ItemName", "Unit"));

        click(a.findViewById(R.id.btn_suspend));
        ListView held = latestDialog().findViewById(R.id.sus_list);
        assertEquals(1, held.getAdapter().getCount());
        held.performItemClick(null, 0, 0);
        idle();
        // The held cart comes back as Soap 200.00 plus Rice 50.00, with tax 36.00 + 2.50 = 38.50.
        assertEquals("₹250.00", text(a, R.id.tv_subTotal));
        assertEquals("₹38.50", text(a, R.id.tv_gst));
        Dialog preview = pay(a, "", false, "300");
        assertEquals("Inv No : 3", text(preview, R.id.tv_invNo));
        assertEquals("Soap Nos 200;Rice Kg 50;", rows(new DBHelper(context()).getPosDetails(3), "ItemName", "Unit", "Amount"));
        assertEquals("RESUME", text(a, R.id.btn_suspend));
    }

    @Test
    public void reprintRefusesEmptyAndUnknownNumbers() {
        MainActivity a = invoiceScreen();
        addLine(a, "Soap", "1", "0");
        pay(a, "", false, "118");
        click(a.findViewById(R.id.btn_reprint));
        Dialog reprint = latestDialog();
        TextInputLayout field = reprint.findViewById(R.id.invNo_txtLayout);
        click(reprint.findViewById(R.id.btn_next));
        assertEquals("Please enter invoice no!", field.getError().toString());
        ((TextView) reprint.findViewById(R.id.et_invNo)).setText("7");
        click(reprint.findViewById(R.id.btn_next));
        // An unknown number is refused in the same field as an empty one.
        assertEquals("invoice does not exist", field.getError().toString());
        ((TextView) reprint.findViewById(R.id.et_invNo)).setText("1");
        click(reprint.findViewById(R.id.btn_next));
        assertFalse(reprint.isShowing());
        assertEquals("Inv No : 1", text(latestDialog(), R.id.tv_invNo));
        // Invoice 1 was Soap 1 at 100.00 + 18.00 tax.
        assertEquals("₹118.00 /-", text(latestDialog(), R.id.tv_grantTotal));
    }

    @Test
    public void transactionsListAndInvoiceView() {
        MainActivity a = invoiceScreen();
        addLine(a, "Rice", "2", "0");
        pay(a, "", false, "105");
        addLine(a, "Soap", "1", "0");
        addLine(a, "Rice", "1", "0");
        select(a, R.id.spin_type, 1);
        select(a, R.id.cust_spin, 1);
        pay(a, "", false, "200");

        menu(a, R.id.action_transactions);
        RecyclerView list = a.findViewById(R.id.rv_transaction);
        // Invoice 1 is Rice 2 for 105.00. Invoice 2 is a credit sale to Asha of 100 + 18 + 50 +
        // 2.5 = 170.5, and it is child 1.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("Inv No : 2 Asha Credit ₹170.5", text(row, R.id.tv_invNo) + " " + text(row, R.id.tv_customer) + " "
                + text(row, R.id.tv_payType) + " " + text(row, R.id.tv_amount));
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        // The tap is sent as raw down and up events through the list at a point inside the row,
        // rather than as performClick on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("2", open.getStringExtra("InvNo"));

        TransInvoiceViewActivity view = Robolectric.buildActivity(TransInvoiceViewActivity.class, open).setup().get();
        assertEquals("Inv No :2", text(view, R.id.tv_invNo));
        assertEquals("Asha", text(view, R.id.tv_customer));
        // The two tax amounts, 18 and 2.5, make 20.50, shown as 10.25 SGST and 10.25 CGST. No IGST
        // applies, shown as -.
        assertEquals("150.00 10.25 10.25 -", text(view, R.id.tv_subTotal) + " " + text(view, R.id.tv_sgst) + " "
                + text(view, R.id.tv_cgst) + " " + text(view, R.id.tv_igst));
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.rv_inv)).getAdapter().getItemCount());
        click(view.findViewById(R.id.fab_print));
        assertEquals("Inv No : 2", text(latestDialog(), R.id.tv_invNo));
    }

    @Test
    public void lineTaxStaysPerUnitThroughEditsAndMergeAddsUp() {
        MainActivity a = invoiceScreen();
        type(a, R.id.atv_itemName, "Soap");
        type(a, R.id.et_qty, "2");
        type(a, R.id.et_discount, "5");
        type(a, R.id.et_discount, "10");
        // Only the last discount typed counts: 2 at 100.00 with discount 10 gives 180.00.
        assertEquals("180.00", text(a, R.id.et_amnt));
        click(a.findViewById(R.id.btn_addItems));
        assertEquals("₹36.00", text(a, R.id.tv_gst));
        addLine(a, "Soap", "3", "10");
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_cart)).getAdapter().getItemCount());
        // A second Soap line merges into the first. Quantity is 2 + 3 = 5, amount is 180 + 270 =
        // 450, and tax is 5 × 18.00 = 90.00.
        assertEquals("5 450.00", text(cartLine(a, 0), R.id.tv_qty) + " " + text(cartLine(a, 0), R.id.tv_amnt));
        assertEquals("₹90.00", text(a, R.id.tv_gst));
        addLine(a, "Rice", "1.5", "0");
        addLine(a, "Rice", "1", "0"); // sold by weight: 1.5 and 1 make one line of 2.5
        assertEquals("2.5 125.00", text(cartLine(a, 1), R.id.tv_qty) + " " + text(cartLine(a, 1), R.id.tv_amnt));

        select(a, R.id.spin_discTyp, 1);
        type(a, R.id.atv_itemName, "Rice");
        type(a, R.id.et_qty, "2");
        type(a, R.id.et_discount, "10");
        // With discount type 1, Rice 2 at 50.00 with 10 gives 90.00.
        assertEquals("90.00", text(a, R.id.et_amnt));
    }

    @Test
    public void otherStateGoesToIgstAndInclusivePricesAddNoTax() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("key_tax", "1").commit();
        MainActivity a = invoiceScreen();
        click(a.findViewById(R.id.chk_other));
        addLine(a, "Rice", "1", "0");
        // With key_tax set to "1", the 50.00 price is not raised by tax.
        assertEquals("₹50.00", text(a, R.id.tv_grantTotal));
        click(a.findViewById(R.id.tv_gst));
        assertEquals("", text(latestDialog(), R.id.tv_sgst));
        assertEquals("₹2.50", text(latestDialog(), R.id.tv_igst));
        pay(a, "", false, "50");
        // The stored split treats 50.00 as tax-inclusive: 50 / 1.05 = 47.62 taxable and 50 - 47.62
        // = 2.38 tax, all of it IGST and none SGST.
        assertEquals("47.62 2.38 0 2.38;", rows(new DBHelper(context()).getPosDetails(1), "taxableamt", "TaxAmt", "sgsttax", "igsttax"));
    }

    @Test
    public void formsOpenForNoProductsAndNewCustomer() {
        MainActivity empty = startMain();
        // With no products, opening the invoice screen starts the product form.
        menu(empty, R.id.action_invoice);
        Intent product = shadowOf(empty).getNextStartedActivity();
        assertEquals(ProductAddEditActivity.class.getName(), product.getComponent().getClassName());

        MainActivity a = invoiceScreen();
        Spinner customers = a.findViewById(R.id.cust_spin);
        // The last spinner entry opens the customer form instead of choosing a customer.
        select(a, R.id.cust_spin, customers.getCount() - 1);
        Intent form = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomerAddEditActivity.class.getName(), form.getComponent().getClassName());
        new DBHelper(context()).insertCustomer("Ravi", "9000000002", "", "", "", "", "", "", "", "", "", "no");
        shadowOf(a).receiveResult(form, Activity.RESULT_OK, null);
        idle();
        assertEquals("Ravi", customers.getItemAtPosition(2));
        // After the result, the spinner reloads with Ravi after Asha at position 2, and the
        // selection goes back to --select--.
        assertEquals("--select--", customers.getSelectedItem());
    }
}
