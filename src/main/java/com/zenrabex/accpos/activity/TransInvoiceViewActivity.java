/*
 * Shows one saved invoice as a read-only screen. onCreate binds the views and reads the invoice
 * number from the "InvNo" intent extra. It then fills the header and totals from
 * db.getInvoiceDetail, and the item rows from db.getInvoiceItemDetails through InvoiceViewAdapter.
 * Both loaders format money with the shared decimal field and draw into views bound by init, so
 * the layout, init, the format and db must all be ready before either load runs. The print button
 * passes the same invoice number, parsed as an int, to InvoiceDialog for a preview.
 */
package com.zenrabex.accpos.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenrabex.accpos.R;
import com.zenrabex.accpos.adapter.InvoiceViewAdapter;
import com.zenrabex.accpos.dialog.InvoiceDialog;
import com.zenrabex.accpos.helper.DBHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TransInvoiceViewActivity extends AppCompatActivity {
    RecyclerView rv_inv;
    TextView tv_invNo,tv_invDate,tv_customer,tv_sales_type,tv_subTotal,tv_sgst,tv_cgst,tv_grant_Total;
    TextView tv_pay_typ,tv_paid,tv_change,tv_discount,tv_igst;
    FloatingActionButton fab_print;

    String invoiceNo;
    DBHelper db;
    /**
     * Pattern "#.00" always prints two decimals and drops a zero integer part: 12.5 becomes
     * "12.50" and 0.5 becomes ".50".
     */
    DecimalFormat decimal;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The overlay feature must be requested before setContentView, otherwise the window
        // rejects it.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_trans_invoice_view);

        if (getResources().getBoolean(R.bool.landscape_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // init needs the layout from setContentView, and the loaders below need the views that
        // init binds.
        init();

        // 2 decimal format
        decimal = new DecimalFormat("#.00");

        // A missing extra leaves invoiceNo null; the queries and showPrint then receive that null.
        invoiceNo = getIntent().getStringExtra("InvNo");

        // setting up toolbar
        if (getSupportActionBar()!=null){
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_close);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Invoice Details");
            // A transparent action bar lets the overlay bar show the layout behind it.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        db = new DBHelper(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        rv_inv.setLayoutManager(llm);

        // Both loads need db and the layout manager set just above; they run once, so the screen
        // does not refresh while it stays open.
        loadInvoice();
        loadInvoiceDetails();

        fab_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrint();
            }
        });

    }

    private void showPrint() {
        InvoiceDialog dialog = new InvoiceDialog(this);
        // Integer.parseInt throws NumberFormatException if invoiceNo is null or not a plain
        // integer string.
        dialog.showPreview(Integer.parseInt(invoiceNo));
    }

    private void loadInvoice() {
        Cursor cr = db.getInvoiceDetail(invoiceNo);
        // The loop visits every returned row, but each row writes to the same views, so the last
        // row wins; with no rows the views keep their layout text.
        if (cr.moveToFirst()){
            do {
                tv_invNo.setText("Inv No :"+cr.getString(cr.getColumnIndex(DBHelper.INV_NO)));
                tv_invDate.setText(cr.getString(cr.getColumnIndex(DBHelper.INV_DATE)));
                // customer code
                if (cr.getString(cr.getColumnIndex(DBHelper.PARTY_CODE)).equals("0")){
                    // A party code of "0" is shown as "Unknown" without a database lookup; any
                    // other code is resolved through getCustomerName.
                    tv_customer.setText("Unknown");
                }
                else {
                    tv_customer.setText(db.getCustomerName
                            (cr.getString(cr.getColumnIndex(DBHelper.PARTY_CODE))));
                }
                tv_sales_type.setText(cr.getString(cr.getColumnIndex(DBHelper.CASH_CREDIT_TYPE)));
                tv_subTotal.setText(decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.TOTAL))));
                // validating GST state
                if (cr.getString(cr.getColumnIndex(DBHelper.IGST)).equals("0")){
                    //SGST/CGST
                    tv_sgst.setText(decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.SGST))));
                    // Either SGST and CGST are filled (when the IGST column text is exactly "0")
                    // or only IGST is filled; the views of the branch not taken keep their layout
                    // text.
                    tv_cgst.setText(decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.CGST))));
                }
                else {
                    //IGST
                    tv_igst.setText(decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.IGST))));
                }
                // The grand total is wrapped in the rupee symbol resource and a " /-" suffix, so
                // 1234.5 becomes the symbol, then "1234.50 /-".
                tv_grant_Total.setText(getString(R.string.rupees_symbol)+
                        decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.GRANT_TOTAL)))+" /-");
                tv_pay_typ.setText(cr.getString(cr.getColumnIndex(DBHelper.PAY_TYPE)));
                tv_paid.setText(decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.AMOUNT))));
                tv_change.setText(decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.CHANGE_AMOUNT))));
                tv_discount.setText(decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.TOTAL_DISCOUNT))));
            }while (cr.moveToNext());
        }
        cr.close();
    }

    /**
     * Builds five parallel lists in which index i is the same item row in each; the adapter relies
     * on this order and on equal sizes.
     */
    private void loadInvoiceDetails() {
        ArrayList<String> itemName = new ArrayList<>();
        ArrayList<String> qty = new ArrayList<>();
        ArrayList<String> unit = new ArrayList<>();
        ArrayList<String> rate = new ArrayList<>();
        ArrayList<String> amount = new ArrayList<>();

        Cursor cr = db.getInvoiceItemDetails(invoiceNo);
        if (cr.moveToFirst()){
            do {
                itemName.add(cr.getString(cr.getColumnIndex(DBHelper.ITEM_NAME)));
                qty.add(cr.getString(cr.getColumnIndex(DBHelper.QTY)));
                unit.add(cr.getString(cr.getColumnIndex(DBHelper.UNIT)));
                // Only rate and amount go through the two-decimal format; qty and unit are shown
                // as stored text.
                rate.add(decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.RATE))));
                amount.add(decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.AMOUNT))));
            }while (cr.moveToNext());
        }
        cr.close();

        InvoiceViewAdapter invAdapter = new InvoiceViewAdapter
                (this,itemName,qty,unit,rate,amount);
        // A new adapter replaces any earlier one each time this runs.
        rv_inv.setAdapter(invAdapter);
    }

    private void init() {
        tv_invNo = findViewById(R.id.tv_invNo);
        tv_invDate = findViewById(R.id.tv_invDate);
        tv_customer = findViewById(R.id.tv_customer);
        tv_sales_type = findViewById(R.id.tv_sales_type);
        tv_subTotal = findViewById(R.id.tv_subTotal);
        tv_sgst = findViewById(R.id.tv_sgst);
        tv_cgst = findViewById(R.id.tv_cgst);
        tv_igst = findViewById(R.id.tv_igst);
        tv_grant_Total = findViewById(R.id.tv_grantTotal);
        tv_pay_typ = findViewById(R.id.tv_pay_type);
        tv_paid = findViewById(R.id.tv_paid);
        tv_change = findViewById(R.id.tv_change);
        tv_discount = findViewById(R.id.tv_discount);

        rv_inv = findViewById(R.id.rv_inv);
        fab_print = findViewById(R.id.fab_print);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button shows the close icon set in onCreate; tapping it ends the screen, and
        // the item still passes to super.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
