/*
 * Builds and shows a dialog for one invoice number on each showPreview call. The header cursor
 * fills the totals, tax and payment text views, and the line-item cursor fills five parallel lists
 * that are handed to an InvoiceViewAdapter. All money values pass through one "#.00" formatter.
 * setText works on the dialog field, so it can only run after showPreview has assigned it.
 */
package com.zenrabex.accpos.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrabex.accpos.R;
import com.zenrabex.accpos.adapter.InvoiceViewAdapter;
import com.zenrabex.accpos.helper.DBHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Preview of one saved invoice, read from DBHelper.getPos and getPosDetails: header, lines, tax
 * split and payment.
 */
public class InvoiceDialog {
    private Context context;
    /**
     * Replaced on every showPreview call, and setText and the close button act on the latest one.
     */
    private Dialog dialog;

    public InvoiceDialog(Context context) {
        this.context = context;
    }

    public void showPreview(int invoiceNo) {
        dialog = new Dialog(context);
        // The title feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_invoice);
        // The size is set after the content view: the dialog fills the screen width, and its
        // height follows the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        DBHelper db = new DBHelper(context);
        // Two fixed decimals with no forced leading digit: 64.06 gives "64.06", 0.5 gives ".50"
        // and 0 gives ".00".
        DecimalFormat decimal = new DecimalFormat("#.00");
        Cursor cr = db.getPos(invoiceNo);
        // With no header row for the number, every header view keeps its layout text and only the
        // item list is filled.
        if (cr.moveToFirst()) {
            String partyCode = cr.getString(cr.getColumnIndex(DBHelper.PARTY_CODE));
            setText(R.id.tv_invNo, "Inv No : " + cr.getString(cr.getColumnIndex(DBHelper.INV_NO)));
            setText(R.id.tv_invDate, cr.getString(cr.getColumnIndex(DBHelper.INV_DATE)));
            setText(R.id.tv_customer, partyCode.equals("0") ? "Unknown" : db.getCustomerName(partyCode));
            setText(R.id.tv_sales_type, cr.getString(cr.getColumnIndex(DBHelper.CASH_CREDIT_TYPE)));
            setText(R.id.tv_subTotal, decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.TOTAL))));
            // A sale within the state has SGST and CGST, one to another state IGST alone.
            if (cr.getDouble(cr.getColumnIndex(DBHelper.IGST)) == 0) {
                setText(R.id.tv_sgst, decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.SGST))));
                setText(R.id.tv_cgst, decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.CGST))));
            } else {
                // Only one branch writes, so the tax views it skips keep their layout text.
                setText(R.id.tv_igst, decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.IGST))));
            }
            setText(R.id.tv_discount, decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.TOTAL_DISCOUNT))));
            setText(R.id.tv_grantTotal, context.getString(R.string.rupees_symbol)
                    + decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.GRANT_TOTAL))) + " /-");
            setText(R.id.tv_pay_type, cr.getString(cr.getColumnIndex(DBHelper.PAY_TYPE)));
            setText(R.id.tv_paid, decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.AMOUNT))));
            setText(R.id.tv_change, decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.CHANGE_AMOUNT))));
        }
        // Closed before the variable is reused for the detail query.
        cr.close();

        ArrayList<String> itemName = new ArrayList<>();
        ArrayList<String> qty = new ArrayList<>();
        ArrayList<String> unit = new ArrayList<>();
        ArrayList<String> rate = new ArrayList<>();
        ArrayList<String> amount = new ArrayList<>();
        cr = db.getPosDetails(invoiceNo);
        // moveToFirst guards the do-while, so an invoice with no lines leaves all five lists empty
        // and the list shows no rows.
        if (cr.moveToFirst()) {
            do {
                itemName.add(cr.getString(cr.getColumnIndex(DBHelper.ITEM_NAME)));
                qty.add(cr.getString(cr.getColumnIndex(DBHelper.QTY)));
                unit.add(cr.getString(cr.getColumnIndex(DBHelper.UNIT)));
                rate.add(decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.RATE))));
                // Each cursor row adds one entry to every list, which keeps one index per line
                // across all five for the adapter.
                amount.add(decimal.format(cr.getDouble(cr.getColumnIndex(DBHelper.AMOUNT))));
            } while (cr.moveToNext());
        }
        cr.close();
        RecyclerView rv_inv = dialog.findViewById(R.id.rv_inv);
        rv_inv.setLayoutManager(new LinearLayoutManager(context));
        rv_inv.setAdapter(new InvoiceViewAdapter(context, itemName, qty, unit, rate, amount));

        // Dismissing the dialog is the only action of the close button.
        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The cast means each id passed must name a TextView inside dialog_invoice.
     */
    private void setText(int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }
}
