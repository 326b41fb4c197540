/*
 * Adds a new tax or edits an existing one, chosen by the "Type" intent extra: "add" means a new
 * tax, and any other value is the code of the tax to edit. In edit mode the stored row is loaded
 * from DBHelper into the fields and the code field is hidden. Saving from the menu first writes
 * the row to the local database with a sync flag. When a user code is set and the network is up,
 * it then sends the row through Action.addEditTax and marks it synced on "success". Closing
 * through the menu, or after a save that completes, sets result 1.
 */
package com.zenrabex.accpos.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.zenrabex.accpos.R;
import com.zenrabex.accpos.config.Action;
import com.zenrabex.accpos.helper.DBHelper;
import com.zenrabex.accpos.model.Message;
import com.zenrabex.accpos.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TaxAddEditActivity extends AppCompatActivity {
    TextInputLayout txt_layout_taxCode, txt_layout_taxRate;
    EditText et_taxCode, et_hsn_sac, et_hsn_desc, et_tax_rate, et_cess_rate;
    RadioButton rbtn_gst, rbtn_non_gst, rbtn_Exempted, rbtn_yes, rbtn_no;

    String type;
    /**
     * Code of the tax this screen has stored, so that saving again after a failed send replaces
     * that row instead of reporting its code as a duplicate.
     */
    String storedCode;

    DBHelper db;
    /**
     * Label taken from the radio buttons by addTax or updateTax and read by saveToServer, so
     * saveToServer must run after one of them; it stays null if no button is checked.
     */
    String taxType = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_tax);

        if (getResources().getBoolean(R.bool.landscape_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Title is "Add Tax" for "add" and otherwise "Edit " plus the tax code, for example "Edit
        // GST18".
        type = getIntent().getStringExtra("Type");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_close);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (type.equals("add")) {
                getSupportActionBar().setTitle("Add Tax");
            } else {
                getSupportActionBar().setTitle("Edit " + type);
            }
        }
        init();


        db = new DBHelper(this);


        // In edit mode the code is the lookup key passed in as type, so its field is hidden;
        // updateTax and saveToServer use type and ignore that field.
        if (!type.equals("add")) {
            txt_layout_taxCode.setVisibility(View.GONE);
            // Defaults to "GST", so when the cursor has no row the GST button ends up checked.
            String taxType = "GST";

            Cursor cr = db.getTaxDetail(type);
            // Every matching row is written into the same fields, so with several rows the last
            // one's values remain.
            if (cr.moveToFirst()) {
                do {
                    et_taxCode.setText(cr.getString(cr.getColumnIndex(DBHelper.TAX_STRU_CODE)));
                    et_hsn_sac.setText(cr.getString(cr.getColumnIndex(DBHelper.HSN_SAC)));
                    et_hsn_desc.setText(cr.getString(cr.getColumnIndex(DBHelper.HSN_SAC_DES)));
                    taxType = cr.getString(cr.getColumnIndex(DBHelper.TAX_TYPE));
                    et_tax_rate.setText(cr.getString(cr.getColumnIndex(DBHelper.TAX_RATE)));
                    et_cess_rate.setText(cr.getString(cr.getColumnIndex(DBHelper.CESS_RATE)));
                    // Only "Y" checks Yes; any other stored value checks No.
                    if (cr.getString(cr.getColumnIndex(DBHelper.REVERSE_CHARGE)).equals("Y")) {
                        rbtn_yes.setChecked(true);
                    } else {
                        rbtn_no.setChecked(true);
                    }
                } while (cr.moveToNext());

            }
            cr.close();

            // Any stored label other than "GST" or "Non GST" selects Exempted.
            if (taxType.equals("GST")) {
                rbtn_gst.setChecked(true);
            } else if (taxType.equals("Non GST")) {
                rbtn_non_gst.setChecked(true);
            } else {
                rbtn_Exempted.setChecked(true);
            }
        }
    }

    private void init() {
        txt_layout_taxCode = findViewById(R.id.txtInLayout_taxCode);
        txt_layout_taxRate = findViewById(R.id.txtInLayout_taxRate);
        et_taxCode = findViewById(R.id.et_taxCode);
        et_hsn_sac = findViewById(R.id.et_hsn);
        et_hsn_desc = findViewById(R.id.et_description);
        et_tax_rate = findViewById(R.id.et_taxRate);
        et_cess_rate = findViewById(R.id.et_cessRate);
        rbtn_gst = findViewById(R.id.rbtn_gst);
        rbtn_non_gst = findViewById(R.id.rbtn_nonGst);
        rbtn_Exempted = findViewById(R.id.rbtn_exempted);
        rbtn_yes = findViewById(R.id.rbtn_yes);
        rbtn_no = findViewById(R.id.rbtn_no);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            saveToLocal();
            return true;
        } else if (id == android.R.id.home) {
            // The up arrow closes with result 1 even when nothing was saved.
            setResult(1);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the raw, untrimmed text, code first and then rate, and clears the other layout's
     * error so only one message shows at a time.
     */
    private void saveToLocal() {
        if (et_taxCode.getText().toString().isEmpty()) {
            et_taxCode.requestFocus();
            txt_layout_taxRate.setError(null);
            txt_layout_taxCode.setError("Please enter the tax code");
        } else if (et_tax_rate.getText().toString().isEmpty()) {
            et_tax_rate.requestFocus();
            txt_layout_taxCode.setError(null);
            txt_layout_taxRate.setError("Please enter the tax rate");
        } else {
            if (type.equals("add")) {
                addTax();
            } else {
                updateTax();

            }

        }
    }

    private void updateTax() {
        // When no button is checked, taxType keeps its earlier value, which is null on the first
        // save.
        if (rbtn_gst.isChecked()) {
            taxType = "GST";
        } else if (rbtn_non_gst.isChecked()) {
            taxType = "Non GST";
        } else if (rbtn_Exempted.isChecked()) {
            taxType = "Exempted";
        }

        if (db.updateTax(type, et_hsn_sac.getText().toString(),
                et_hsn_desc.getText().toString(),
                taxType, et_tax_rate.getText().toString(),
                et_cess_rate.getText().toString(), rbtn_yes.isChecked() ? "Y" : "N",
                db.isTaxSync(type) ? "update" : "no")) {
            // Sends only when the stored user code is not the text "null" and the network is
            // connected; otherwise the local write alone counts and the screen closes.
            if (!new Utils(this).getUserCode().equals("null") && Utils.isNetworkConnected(this)) {
                saveToServer();
            } else {
                setResult(1);
                finish();
            }
        } else {
            Toast.makeText(this, "Oops! Error occur while updating data!", Toast.LENGTH_SHORT).show();
        }

    }

    private void addTax() {
        if (rbtn_gst.isChecked()) {
            taxType = "GST";
        } else if (rbtn_non_gst.isChecked()) {
            taxType = "Non GST";
        } else if (rbtn_Exempted.isChecked()) {
            taxType = "Exempted";
        }
        // Saving again with the same code first removes the row stored last time so insertTax does
        // not reject it; a changed code leaves that earlier row in place.
        if (et_taxCode.getText().toString().equals(storedCode)) {
            db.deleteTax(storedCode);
        }
        // A false result from insertTax is reported as a duplicate code; the new row starts with
        // sync flag "no".
        if(db.insertTax(et_taxCode.getText().toString(), et_hsn_sac.getText().toString(),
                et_hsn_desc.getText().toString(),
                taxType, et_tax_rate.getText().toString(),
                et_cess_rate.getText().toString(), rbtn_yes.isChecked() ? "Y" : "N", "no")){
            // Recorded only after a successful insert, so a rejected code is never deleted by the
            // check above.
            storedCode = et_taxCode.getText().toString();
            if (!new Utils(this).getUserCode().equals("null") &&
                    Utils.isNetworkConnected(this)) {
                saveToServer();
            }else {
                setResult(1);
                finish();
            }
        }else {
            et_taxCode.requestFocus();
            txt_layout_taxCode.setError("Tax code already exist");
        }

    }

    private void saveToServer() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Call<Message> task;
        // For a new tax the first argument is type itself ("add") with the code from the field;
        // for an edit it is "update" with type as the code.
        if (type.equals("add")) {
            task = new Action().addEditTax(type, et_taxCode.getText().toString(), et_hsn_sac.getText().toString(),
                    et_hsn_desc.getText().toString(), taxType,
                    et_tax_rate.getText().toString(),
                    et_cess_rate.getText().toString(), rbtn_yes.isChecked() ? "Y" : "N",
                    new Utils(this).getUserCode());
        } else {
            task = new Action().addEditTax("update", type, et_hsn_sac.getText().toString(), et_hsn_desc.getText().toString(),
                    taxType,
                    et_tax_rate.getText().toString(),
                    et_cess_rate.getText().toString(), rbtn_yes.isChecked() ? "Y" : "N", new Utils(this).getUserCode());
        }

        task.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                progressDialog.dismiss();
                try {
                    // On any reply other than "success", or on failure, the row is already saved
                    // locally with its unsynced flag and the screen stays open, where saving again
                    // sends it again.
                    switch (response.body().getMessage()) {
                        case "success":
                            // Marks the row synced by the code typed in add mode, or by the code
                            // passed in as type in edit mode.
                            if (type.equals("add")) {
                                db.updateTaxSync("yes", et_taxCode.getText().toString());
                            }else {
                                db.updateTaxSync("yes", type);
                            }
                            setResult(1);
                            finish();
                            break;
                        default:
                            Toast.makeText(TaxAddEditActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Also catches a null body from a non-2xx reply and shows "Server error!".
                    e.printStackTrace();
                    Toast.makeText(TaxAddEditActivity.this, "Server error!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(TaxAddEditActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
