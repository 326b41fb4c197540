/*
 * Drives the customer, product and tax screens through MainActivity's menu. It fills their add and
 * edit forms, deletes rows, and then compares the rows in the local database with the rows a named
 * backend received. A test first calls logIn when it needs a backend, then startMain, and stores
 * the activity in main, which every instance helper reads. A form is obtained from the intent its
 * opener started. It is saved through the save menu, and its result is handed back by hand so the
 * opener's list refreshes. The cases covered are offline use, a login with no network, and failing
 * server endpoints.
 */
package com.zenrabex.accpos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenrabex.accpos.activity.CustomerAddEditActivity;
import com.zenrabex.accpos.activity.MainActivity;
import com.zenrabex.accpos.activity.ProductAddEditActivity;
import com.zenrabex.accpos.activity.TaxAddEditActivity;
import com.zenrabex.accpos.helper.DBHelper;
import com.zenrabex.accpos.model.Message;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zenrabex.accpos.helper.DBHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customers, products and taxes, reached from MainActivity's menu. */
public class MastersTest extends AppTest {
    /**
     * Set by each test from startMain before any instance helper runs; addCustomer, addProduct,
     * edit, delete, list and row all look things up through it.
     */
    private MainActivity main;

    @Test
    public void customersAreAddedContactedEditedAndDeleted() throws Exception {
        logIn("customers");
        main = startMain();
        // Granting CALL_PHONE lets the tap on the mobile number start a tel: intent, which the
        // next line checks.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        menu(main, R.id.action_customers);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_instruction).getVisibility());
        addCustomer("Anna", "98765", "anna@example.com");
        addCustomer("Bob", "", "");

        click(row(R.id.rv_customer, 0));
        Dialog details = latestDialog();
        click(details.findViewById(R.id.tv_mobile));
        assertEquals("tel:98765", shadowOf(main).getNextStartedActivity().getDataString());
        click(details.findViewById(R.id.tv_email));
        // The email tap starts a chooser, so the mail intent is taken from the chooser's
        // EXTRA_INTENT extra.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("anna@example.com", mail.getData().getSchemeSpecificPart());
        click(details.findViewById(R.id.tv_address)); // empty, so it opens the edit form
        CustomerAddEditActivity form = form(main, CustomerAddEditActivity.class);
        type(form, R.id.et_address, "Main St");
        save(main, form);
        click(row(R.id.rv_customer, 0));
        click(latestDialog().findViewById(R.id.tv_address));
        // The address is URL-encoded, with the space as %20, and followed by an encoded newline,
        // %0A.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("http://maps.google.co.in/maps?q=Main%20St%0A"));

        // Row 1 is Bob, because the list keeps Anna at position 0.
        delete(R.id.rv_customer, 1);
        assertEquals(1, list(R.id.rv_customer).getAdapter().getItemCount());
        String[] columns = {CUST_ID, CUST_NAME, MOB_NOS, EMAIL_ADDRESS, ADDRESS};
        // Local rows end with the Sync flag, yes after a successful upload. The backend's rows
        // have no such column.
        assertEquals(List.of("1 Anna 98765 anna@example.com Main St yes"), rows(new DBHelper(main).getCustomers(), columns));
        assertEquals(List.of("1 Anna 98765 anna@example.com Main St"), rows(server("customers").getTblcustomer(), columns));
    }

    @Test
    public void productsAreAddedWithUnitTaxAndBarcodeEditedAndDeleted() throws Exception {
        logIn("products");
        main = startMain();
        menu(main, R.id.action_products);
        click(main.findViewById(R.id.fab_addProduct));
        ProductAddEditActivity form = form(main, ProductAddEditActivity.class);
        type(form, R.id.et_itemCode, "P1");
        type(form, R.id.et_itemName, "Pen");
        type(form, R.id.et_rate, "200");
        click(form.findViewById(R.id.rbtn_amount));
        type(form, R.id.et_discount, "30");
        // An amount discount of 30 on a rate of 200 is shown as 30 / 200 = 15.00%.
        assertEquals("15.00%", text(form, R.id.tv_discPercentage));
        pick(form, R.id.spin_unit, "Other");
        AlertDialog unit = (AlertDialog) latestDialog();
        ((EditText) ((ViewGroup) unit.findViewById(R.id.custom)).getChildAt(0)).setText("box");
        click(unit.getButton(DialogInterface.BUTTON_POSITIVE));
        pick(form, R.id.spin_tax, "+ Add new tax");
        // Picking "+ Add new tax" has already started the tax form from the product form, so
        // addTax is given the product form as the opener.
        addTax(form, "GST5", "5", R.id.rbtn_gst);
        // The tax spinner lists GST5 only after the new tax has been saved and its result
        // delivered.
        pick(form, R.id.spin_tax, "GST5");
        click(form.findViewById(R.id.barcode_scanner));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "8901234567890"));
        idle();
        save(main, form);
        addProduct("P2", "Ink", "20", "GST5");

        click(row(R.id.rv_product, 0));
        ProductAddEditActivity pencil = form(main, ProductAddEditActivity.class);
        click(pencil.findViewById(R.id.barcode_scanner));
        shadowOf(pencil).receiveResult(shadowOf(pencil).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
        // Only the name changes. The cancelled scan result must leave the scanned barcode in
        // place.
        type(pencil, R.id.et_itemName, "Pencil"); // leaves the discount, and after the cancelled scan the barcode, as they were
        save(main, pencil);
        delete(R.id.rv_product, 1);
        assertEquals(1, list(R.id.rv_product).getAdapter().getItemCount());
        String[] columns = {ITEM_CODE, ITEM_NAME, SELLING_PRICE, UNIT, TAX_STRU_CODE, BAR_CODE_ID, DISC_PERC};
        assertEquals(List.of("P1 Pencil 200 box GST5 8901234567890 15 yes"), rows(new DBHelper(main).getProducts(), columns));
        // DISC_PERC is 15 in the local row but 15.0 on the backend.
        assertEquals(List.of("P1 Pencil 200 box GST5 8901234567890 15.0"), rows(server("products").getTblitemMaster(), columns));
    }

    @Test
    public void taxesAreAddedEditedAndDeleted() throws Exception {
        logIn("taxes");
        main = startMain();
        menu(main, R.id.action_tax);
        addTax(main, "GST5", "5", R.id.rbtn_gst);
        addTax(main, "EX", "0", R.id.rbtn_exempted);

        click(row(R.id.rv_tax, 1));
        TaxAddEditActivity form = form(main, TaxAddEditActivity.class);
        // Row 1 is EX, and its form reopens with the exempted type selected.
        assertTrue(((RadioButton) form.findViewById(R.id.rbtn_exempted)).isChecked());
        type(form, R.id.et_taxRate, "1");
        click(form.findViewById(R.id.rbtn_nonGst));
        click(form.findViewById(R.id.rbtn_yes));
        save(main, form);
        delete(R.id.rv_tax, 0);
        assertEquals(1, list(R.id.rv_tax).getAdapter().getItemCount());
        // The list shows the new type label after the edit, and the reverse-charge choice is
        // stored as Y.
        assertEquals("Non GST", ((TextView) row(R.id.rv_tax, 0).findViewById(R.id.tv_taxType)).getText().toString());
        String[] columns = {TAX_STRU_CODE, TAX_RATE, TAX_TYPE, REVERSE_CHARGE};
        assertEquals(List.of("EX 1 Non GST Y yes"), rows(new DBHelper(main).getTaxs(), columns));
        assertEquals(List.of("EX 1 Non GST Y"), rows(server("taxes").getTbltaxstru(), columns));
    }

    @Test
    public void formsRefuseAMissingRequiredFieldOrADuplicate() {
        main = startMain();
        new DBHelper(main).insertTax("GST5", "", "", "GST", "5", "", "N", "no");
        new DBHelper(main).insertProduct("P1", "Pen", "10", "No", "GST5", "0", "", "no");
        menu(main, R.id.action_customers);
        click(main.findViewById(R.id.fab_addCustomer));
        CustomerAddEditActivity customer = form(main, CustomerAddEditActivity.class);
        // A name of only a space counts as missing.
        type(customer, R.id.et_customerName, " ");
        assertEquals("Please enter the customer name", refused(customer, R.id.txtInLayout_customerName));

        menu(main, R.id.action_tax);
        click(main.findViewById(R.id.fab_addTax));
        TaxAddEditActivity tax = form(main, TaxAddEditActivity.class);
        // Each message appears only once the fields checked before it are filled: tax code, then
        // rate, then the duplicate check against the GST5 inserted above.
        assertEquals("Please enter the tax code", refused(tax, R.id.txtInLayout_taxCode));
        type(tax, R.id.et_taxCode, "GST5");
        assertEquals("Please enter the tax rate", refused(tax, R.id.txtInLayout_taxRate));
        type(tax, R.id.et_taxRate, "12");
        assertEquals("Tax code already exist", refused(tax, R.id.txtInLayout_taxCode));

        menu(main, R.id.action_products);
        click(main.findViewById(R.id.fab_addProduct));
        ProductAddEditActivity product = form(main, ProductAddEditActivity.class);
        assertEquals("Please enter the item code", refused(product, R.id.txtInLayout_itemCode));
        type(product, R.id.et_itemCode, "P1");
        assertEquals("Please enter the item name", refused(product, R.id.txtInLayout_itemName));
        type(product, R.id.et_itemName, "Pen");
        assertEquals("Please enter the rate", refused(product, R.id.txtInLayout_rate));
        type(product, R.id.et_rate, "12");
        // With code, name and rate filled, the missing tax is reported on the tv_tax TextView
        // rather than on a TextInputLayout, so the returned rate error is not used.
        refused(product, R.id.txtInLayout_rate);
        assertEquals("Please select tax", ((TextView) product.findViewById(R.id.tv_tax)).getError().toString());
        pick(product, R.id.spin_tax, "GST5");
        assertEquals("This item code already exist", refused(product, R.id.txtInLayout_itemCode));
        type(product, R.id.et_itemCode, "P2");
        // After the code is changed to P2, the name Pen still collides with the inserted product.
        assertEquals("This item name already exist", refused(product, R.id.txtInLayout_itemName));
    }

    /** Nobody logged in: everything stays on this device. */
    @Test
    public void offlineAddsEditsAndDeletesLocally() {
        main = startMain();
        menu(main, R.id.action_customers);
        addCustomer("Anna", "", "");
        menu(main, R.id.action_tax);
        addTax(main, "GST5", "5", R.id.rbtn_gst);
        menu(main, R.id.action_products);
        addProduct("P1", "Pen", "10", "GST5");
        click(row(R.id.rv_product, 0));
        ProductAddEditActivity form = form(main, ProductAddEditActivity.class);
        type(form, R.id.et_discount, "5");
        // A discount typed and then cleared is stored as 0, as the DISC_PERC check below shows.
        type(form, R.id.et_discount, "");
        save(main, form);
        DBHelper db = new DBHelper(main);
        // With nobody logged in, every local row keeps the Sync flag no.
        assertEquals(List.of("Anna no"), rows(db.getCustomers(), CUST_NAME));
        assertEquals(List.of("GST5 no"), rows(db.getTaxs(), TAX_STRU_CODE));
        assertEquals(List.of("P1 0 no"), rows(db.getProducts(), ITEM_CODE, DISC_PERC));

        delete(R.id.rv_product, 0);
        menu(main, R.id.action_tax);
        delete(R.id.rv_tax, 0);
        menu(main, R.id.action_customers);
        delete(R.id.rv_customer, 0);
        // Offline deletes show no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(R.id.rv_customer).getAdapter().getItemCount());
        assertEquals(0, db.getCustomers().getCount() + db.getTaxs().getCount() + db.getProducts().getCount());
    }

    /** Logged in without a network: deletes are refused, edits wait unsynced for the next sync. */
    @Test
    public void loggedInWithoutNetworkRefusesDeletesAndKeepsEditsUnsynced() throws Exception {
        logIn("no-network");
        main = startMain();
        DBHelper db = new DBHelper(main);
        // Rows are inserted directly as already synced, so the backend named no-network never
        // holds them.
        db.insertCustomer("Anna", "1", "", "", "", "", "", "", "", "", "", "yes");
        db.insertTax("GST5", "", "", "GST", "5", "", "N", "yes");
        db.insertProduct("P1", "Pen", "10", "No", "GST5", "0", "", "yes");
        offline();
        menu(main, R.id.action_customers);
        delete(R.id.rv_customer, 0);
        click(row(R.id.rv_customer, 0));
        click(latestDialog().findViewById(R.id.imgBtn_edit));
        edit(CustomerAddEditActivity.class, R.id.et_mobile, "2");
        menu(main, R.id.action_tax);
        delete(R.id.rv_tax, 0);
        click(row(R.id.rv_tax, 0));
        edit(TaxAddEditActivity.class, R.id.et_taxRate, "6");
        menu(main, R.id.action_products);
        delete(R.id.rv_product, 0);
        click(row(R.id.rv_product, 0));
        edit(ProductAddEditActivity.class, R.id.et_rate, "11");

        // Each of the three deletes shows the same connection toast, and no row is removed.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Internet connection required!", ShadowToast.getTextOfLatestToast());
        // The edits are kept locally with the Sync flag update. Nothing reaches the backend, as
        // its three empty tables show.
        assertEquals(List.of("Anna 2 update"), rows(db.getCustomers(), CUST_NAME, MOB_NOS));
        assertEquals(List.of("GST5 6 update"), rows(db.getTaxs(), TAX_STRU_CODE, TAX_RATE));
        assertEquals(List.of("P1 11 update"), rows(db.getProducts(), ITEM_CODE, SELLING_PRICE));
        Message stored = server("no-network");
        assertEquals(0, stored.getTblcustomer().size() + stored.getTbltaxstru().size() + stored.getTblitemMaster().size());
    }

    /** Logged in while the server fails: a delete still leaves the list right, and a form that stayed open saves again. */
    @Test
    public void serverFailuresLeaveTheListRightAndTheFormsSavingAgain() throws Exception {
        logIn("server-fails");
        main = startMain();
        DBHelper db = new DBHelper(main);
        db.insertCustomer("Anna", "", "", "", "", "", "", "", "", "", "", "yes");
        db.insertCustomer("Bob", "", "", "", "", "", "", "", "", "", "", "yes");
        // From here on, calls to these three endpoints fail until failing is called with no
        // arguments.
        failing("delete_customer.php", "add_edit_tax.php", "add_edit_product.php");
        menu(main, R.id.action_customers);
        delete(R.id.rv_customer, 1);
        // A frame passes so the list lays out again after the failed delete. One row is then
        // showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, list(R.id.rv_customer).getChildCount());

        menu(main, R.id.action_tax);
        click(main.findViewById(R.id.fab_addTax));
        TaxAddEditActivity tax = form(main, TaxAddEditActivity.class);
        type(tax, R.id.et_taxCode, "GST5");
        type(tax, R.id.et_taxRate, "5");
        sendFails(tax);
        menu(main, R.id.action_products);
        click(main.findViewById(R.id.fab_addProduct));
        ProductAddEditActivity product = form(main, ProductAddEditActivity.class);
        type(product, R.id.et_itemCode, "P1");
        type(product, R.id.et_itemName, "Pen");
        type(product, R.id.et_rate, "10");
        pick(product, R.id.spin_tax, "GST5");
        sendFails(product);
        failing();
        // The tax form that stayed open is edited again and saved once the endpoints work. The
        // stored rate is the second value, 6.
        type(tax, R.id.et_taxRate, "6");
        save(main, tax);
        save(main, product);
        // After the successful retry both rows are synced, locally yes, and the backend holds the
        // same values.
        assertEquals(List.of("GST5 6 yes"), rows(db.getTaxs(), TAX_STRU_CODE, TAX_RATE));
        assertEquals(List.of("P1 Pen yes"), rows(db.getProducts(), ITEM_CODE, ITEM_NAME));
        assertEquals(List.of("GST5 6"), rows(server("server-fails").getTbltaxstru(), TAX_STRU_CODE, TAX_RATE));
        assertEquals(List.of("P1 Pen"), rows(server("server-fails").getTblitemMaster(), ITEM_CODE, ITEM_NAME));
    }

    /** Saves a form whose send to the server fails; the form stays open. */
    private static void sendFails(Activity form) {
        // The form stays open, so no result is handed back. The test waits only for the progress
        // dialog to close.
        shadowOf(form).clickMenuItem(R.id.action_save);
        waitFor(() -> !latestDialog().isShowing());
        assertFalse(form.isFinishing());
    }

    private void addCustomer(String name, String mobile, String email) {
        click(main.findViewById(R.id.fab_addCustomer));
        CustomerAddEditActivity form = form(main, CustomerAddEditActivity.class);
        type(form, R.id.et_customerName, name);
        type(form, R.id.et_mobile, mobile);
        type(form, R.id.et_email, email);
        save(main, form);
    }

    /** From the tax list's Add button, or from the product form's "+ Add new tax". */
    private static void addTax(Activity from, String code, String rate, int taxType) {
        // From the product form, "+ Add new tax" has already started the tax form, so only the tax
        // list needs its add button clicked.
        if (from instanceof MainActivity) {
            click(from.findViewById(R.id.fab_addTax));
        }
        TaxAddEditActivity form = form(from, TaxAddEditActivity.class);
        type(form, R.id.et_taxCode, code);
        type(form, R.id.et_taxRate, rate);
        click(form.findViewById(taxType));
        save(from, form);
    }

    private void addProduct(String code, String name, String rate, String tax) {
        click(main.findViewById(R.id.fab_addProduct));
        ProductAddEditActivity form = form(main, ProductAddEditActivity.class);
        type(form, R.id.et_itemCode, code);
        type(form, R.id.et_itemName, name);
        type(form, R.id.et_rate, rate);
        pick(form, R.id.spin_tax, tax);
        save(main, form);
    }

    private void edit(Class<? extends Activity> form, int field, String value) {
        // Takes the form that a row tap or an edit button has just started from main.
        Activity opened = form(main, form);
        type(opened, field, value);
        save(main, opened);
    }

    private static <T extends Activity> T form(Activity from, Class<T> form) {
        // Consumes the next started intent. The assert fails if the next activity is not the
        // expected form.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(form.getName(), intent.getComponent().getClassName());
        // The form is built from that intent so it receives the same extras, such as which row to
        // edit.
        return Robolectric.buildActivity(form, intent).setup().get();
    }

    /** Saves and hands the closed form's result back to the screen that opened it. */
    private static void save(Activity from, Activity form) {
        shadowOf(form).clickMenuItem(R.id.action_save);
        // The save may wait for a server call, so the test polls until the form finishes.
        waitFor(form::isFinishing);
        // The opener receives the form's result code with the form's own intent and no data. The
        // idle that follows lets the refreshed list or spinner settle.
        shadowOf(from).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
        idle();
    }

    /** Saves a form that must stay open; gives the field's error. */
    private static String refused(Activity form, int fieldLayout) {
        shadowOf(form).clickMenuItem(R.id.action_save);
        // Returns null when the field shows no error. Callers assert the message, or just that the
        // form stayed open.
        idle();
        assertFalse(form.isFinishing());
        CharSequence error = ((TextInputLayout) form.findViewById(fieldLayout)).getError();
        return error == null ? null : error.toString();
    }

    /** Deletes a row as a user does, and waits for any call to the server to end. */
    private void delete(int listId, int position) {
        View row = row(listId, position);
        // A customer is deleted from its details dialog. Tax and product rows carry their own
        // delete button.
        if (listId == R.id.rv_customer) {
            click(row);
            click(latestDialog().findViewById(R.id.imgBtn_delete));
        } else {
            click(row.findViewById(R.id.btn_delete));
        }
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Waits until the newest dialog closes, whether that is the confirmation or the progress
        // shown during a server call.
        waitFor(() -> !latestDialog().isShowing());
    }

    private static void pick(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Compares with equals against each entry. Without a match the selection stays as it
            // was, and with several matches the last one is selected.
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    private RecyclerView list(int listId) {
        return main.findViewById(listId);
    }

    private View row(int listId, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame, so the list lays out
        // Throws a NullPointerException if the position is not laid out, which the idle above
        // guards against.
        return list(listId).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Local rows as "the columns' values, then the Sync flag". */
    private static List<String> rows(Cursor cursor, String... columns) {
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (String column : columns) {
                row.append(cursor.getString(cursor.getColumnIndex(column))).append(' ');
            }
            // For example, Anna stored offline gives "Anna no". The cursor is closed before
            // returning.
            rows.add(row.append(cursor.getString(cursor.getColumnIndex(SYNC))).toString());
        }
        cursor.close();
        return rows;
    }

    /** The backend's rows as "the columns' values". */
    private static List<String> rows(List<Map<String, String>> stored, String... columns) {
        List<String> rows = new ArrayList<>();
        for (Map<String, String> row : stored) {
            List<String> values = new ArrayList<>();
            for (String column : columns) {
                values.add(row.get(column));
            }
            // A column missing from a backend row appears as the word null, because String.join
            // writes null elements that way.
            rows.add(String.join(" ", values));
        }
        return rows;
    }
}
