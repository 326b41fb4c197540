/*
 * Adds a product or edits one, chosen by the "Type" extra: "add" means a new product, and any
 * other value is the item code of the product to load from DBHelper. Saving checks the form,
 * writes the row to the local database with a sync flag, and then sends the same data through
 * Action.addEditProduct, but only when a user code is stored and the network is up. A "success"
 * reply marks the row synced. The tax and unit spinners are filled from the database with fixed
 * entries added to the list. Picking "+ Add new tax" opens TaxAddEditActivity for request code 1,
 * and picking "Other" opens a dialog that inserts a unit. Discount input is turned into a
 * percentage on every change to the rate, the discount or the amount option.
 */
package com.zenrabex.accpos.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrabex.accpos.R;
import com.zenrabex.accpos.config.Action;
import com.zenrabex.accpos.helper.DBHelper;
import com.zenrabex.accpos.model.Message;
import com.zenrabex.accpos.util.Utils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ProductAddEditActivity extends AppCompatActivity {

    Spinner spin_Tax, spin_unit;

    /**
     * Rebuilt by taxSpinData as "--select--", the stored tax codes in cursor order, then "+ Add
     * new tax".
     */
    ArrayList<String> taxList = new ArrayList<>();
    /**
     * Rebuilt by unitSpinData as the stored unit names followed by "Other".
     */
    ArrayList<String> unitList = new ArrayList<>();
    EditText et_itemName, et_Rate, et_itemCode, et_discount, et_barCode;
    DBHelper db;
    TextView tv_discountPercentage, tv_tax;
    RadioButton rbtn_percent, rbtn_amount;
    TextInputLayout txt_layout_itemCode, txt_layout_itemName, txt_layout_rate;
    ImageButton barcodeScanner;
    /**
     * Discount as a percent of the rate, kept up to date by calculateDiscountPercentage. This
     * value, not the raw discount text, is what gets stored and sent.
     */
    Double percentage = 0.0d;
    /**
     * Name loaded in edit mode, so saving with an unchanged name skips the duplicate-name check.
     * When adding it stays empty until the product is stored.
     */
    String type, previousItemName = "";
    /**
     * Code of the product this screen has stored, so that saving again after a failed send
     * replaces that row instead of reporting its code as a duplicate.
     */
    String storedCode;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_add_edit);
        if (getResources().getBoolean(R.bool.landscape_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Holds "add" or, in edit mode, the item code used as the key for every database and
        // server call.
        type = getIntent().getStringExtra("Type");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_close);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (type.equals("add")) {
                getSupportActionBar().setTitle("Add Product");
            } else {
                getSupportActionBar().setTitle("Edit Product");
            }
        }
        db = new DBHelper(this);

        // init must run first because both spinner loaders set adapters on views it looks up. Both
        // lists must be filled before edit mode, whose setSelection calls use indexOf on them.
        init();
        unitSpinData();
        taxSpinData();

        /*for edit item*/
        if (!type.equals("add")) {
            // Edit mode hides the code field, because the product's code comes from type.
            txt_layout_itemCode.setVisibility(View.GONE);
            String spinTaxCode = "--select--";
            String spinUnit = "kg";

            // Every row read overwrites the fields, so with more than one row the last one wins.
            // With none, the spinner defaults above are kept.
            Cursor cr = db.getProductDetail(type);
            if (cr.moveToFirst()) {
                do {
                    et_itemCode.setText(cr.getString(cr.getColumnIndex(DBHelper.ITEM_CODE)));
                    et_itemName.setText(cr.getString(cr.getColumnIndex(DBHelper.ITEM_NAME)));
                    previousItemName = (cr.getString(cr.getColumnIndex(DBHelper.ITEM_NAME)));
                    et_Rate.setText(cr.getString(cr.getColumnIndex(DBHelper.SELLING_PRICE)));
                    spinUnit = cr.getString(cr.getColumnIndex(DBHelper.UNIT));
                    spinTaxCode = cr.getString(cr.getColumnIndex(DBHelper.TAX_STRU_CODE));
                    // The stored value is the percentage, and calculateDiscountPercentage reads it
                    // as an amount or a percent depending on which option is checked.
                    et_discount.setText(cr.getString(cr.getColumnIndex(DBHelper.DISC_PERC)));
                    et_barCode.setText(cr.getString(cr.getColumnIndex(DBHelper.BAR_CODE_ID)));
                } while (cr.moveToNext());
            }
            cr.close();
            spin_Tax.setSelection(taxList.indexOf(spinTaxCode));
            spin_unit.setSelection(unitList.indexOf(spinUnit));
            // Sets percentage from the loaded values, so saving an untouched form keeps the
            // discount.
            calculateDiscountPercentage();
        }

        barcodeScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanBarCode();
            }
        });

        spin_Tax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //check spinner list is "add new tax"
                if (spin_Tax.getSelectedItem().toString().equals("+ Add new tax")) {
                    // Request code 1 is what makes onActivityResult reload the tax list when the
                    // tax screen returns.
                    Intent i = new Intent(ProductAddEditActivity.this, TaxAddEditActivity.class);
                    i.putExtra("Type", "add");
                    startActivityForResult(i, 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        et_Rate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rate changes matter only for amount discounts, but recomputing every time keeps
                // the label in step either way.
                calculateDiscountPercentage();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_discount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateDiscountPercentage();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        spin_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //check spinner list is "add new unit"
                if (spin_unit.getSelectedItem().toString().equals("Other")) {
                    showAddUnit();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rbtn_amount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching between amount and percent changes how the same discount text is read.
                calculateDiscountPercentage();
            }
        });
    }

    /*barcode scanning*/
    private void scanBarCode() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        // Limits scanning to linear barcodes and uses camera 0. The result comes back through
        // onActivityResult with a request code other than 1.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.setPrompt("Scan item barcode");
        integrator.setCameraId(0);
        integrator.initiateScan();
    }

    /*calculate percentage*/
    private void calculateDiscountPercentage() {
        // An empty field or a lone "." cannot be parsed, so the label is blanked and no discount
        // is kept.
        if (et_Rate.getText().toString().isEmpty() || String.valueOf(et_Rate.getText()).equals(".")
                || et_discount.getText().toString().isEmpty() || String.valueOf(et_discount.getText()).equals(".")) {
            tv_discountPercentage.setText("");
            percentage = 0.0d;
        } else {
            // In amount mode, rate 200 and discount 30 give 30 / 200 * 100 = 15.0. In percent
            // mode, the discount text is the percentage itself, so 12.5 stays 12.5.
            if (rbtn_amount.isChecked())
                percentage = (Double.parseDouble(et_discount.getText().toString()) / Double.parseDouble(et_Rate.getText().toString())) * 100;
            else
                percentage = Double.parseDouble(et_discount.getText().toString());
            // The "#.00" pattern always shows two decimals but no leading zero: 15.0 becomes
            // "15.00%", and 0.5 becomes ".50%".
            String percTxt = (new DecimalFormat("#.00").format(percentage)) + "%";
            tv_discountPercentage.setText(percTxt);
        }
    }

    /*add unit list*/
    private void showAddUnit() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Enter the new unit");
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        input.setLayoutParams(lp);
        alertDialog.setView(input);

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Inserts the text exactly as typed, then reloads the list so the new unit appears
                // before "Other" and can be selected with indexOf.
                db.insertUnit(input.getText().toString());
                unitSpinData();
                spin_unit.setSelection(unitList.indexOf(input.getText().toString()));
                dialog.cancel();
            }
        });
        alertDialog.setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling reloads the list and replaces the adapter, so the spinner
                        // does not stay on "Other".
                        unitSpinData();
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /*unit list*/
    private void unitSpinData() {
        Cursor cr = db.getUnitList();
        // Clearing first stops repeated reloads, such as after adding a unit, from duplicating
        // entries.
        unitList.clear();
        if (cr.moveToFirst()) {
            do {
                unitList.add(cr.getString(cr.getColumnIndex(DBHelper.UNIT_NAME)));
            } while (cr.moveToNext());
        }
        cr.close();
        // Added after the database units, "Other" is always the last item.
        unitList.add("Other");
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, unitList);
        spin_unit.setAdapter(adapter);
    }

    private void init() {
        spin_Tax = findViewById(R.id.spin_tax);
        spin_unit = findViewById(R.id.spin_unit);
        txt_layout_itemCode = findViewById(R.id.txtInLayout_itemCode);
        txt_layout_itemName = findViewById(R.id.txtInLayout_itemName);
        txt_layout_rate = findViewById(R.id.txtInLayout_rate);
        et_itemCode = findViewById(R.id.et_itemCode);
        et_itemName = findViewById(R.id.et_itemName);
        et_Rate = findViewById(R.id.et_rate);
        et_discount = findViewById(R.id.et_discount);
        et_barCode = findViewById(R.id.et_barcode);
        tv_discountPercentage = findViewById(R.id.tv_discPercentage);
        rbtn_percent = findViewById(R.id.rbtn_percent);
        rbtn_amount = findViewById(R.id.rbtn_amount);
        tv_tax = findViewById(R.id.tv_tax);
        barcodeScanner = findViewById(R.id.barcode_scanner);
    }

    /*tax info list*/
    private void taxSpinData() {
        Cursor cr = db.getTaxList();
        taxList.clear();
        taxList.add("--select--");
        if (cr.moveToFirst()) {
            do {
                taxList.add(cr.getString(cr.getColumnIndex(DBHelper.TAX_STRU_CODE)));
            } while (cr.moveToNext());
        }
        cr.close();
        taxList.add("+ Add new tax");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, taxList) {
            @Override
            public boolean isEnabled(int position) {
                // Disabling position 0 means "--select--" can be the starting selection but cannot
                // be picked from the dropdown.
                return position != 0;
            }
        };
        spin_Tax.setAdapter(adapter);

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

        if (id == R.id.action_save) {
            saveToLocal();
            return true;
        }

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Result code 1 is set on every way this screen closes itself, whether cancelled
                // or saved.
                setResult(1);
                finish();
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /*save local database*/
    private void saveToLocal() {
        // Checks run in order, and only the first failing check shows its error. Any later errors
        // stay cleared.
        clearAllError();
        if (et_itemCode.getText().toString().isEmpty()) {
            et_itemCode.requestFocus();
            txt_layout_itemCode.setError("Please enter the item code");
        } else if (et_itemName.getText().toString().isEmpty()) {
            et_itemName.requestFocus();
            txt_layout_itemName.setError("Please enter the item name");
        } else if (et_Rate.getText().toString().isEmpty()) {
            et_Rate.requestFocus();
            txt_layout_rate.setError("Please enter the rate");
        } else if (spin_Tax.getSelectedItem().toString().equals("--select--")) {
            // The tax spinner has no input layout, so the error is shown on its label.
            tv_tax.requestFocus();
            tv_tax.setError("Please select tax");
        } else if (type.equals("add") && db.isExistItemCode(et_itemCode.getText().toString().trim())
                && !et_itemCode.getText().toString().trim().equals(storedCode)) {
            et_itemCode.requestFocus();
            txt_layout_itemCode.setError("This item code already exist");
        } else if (!et_itemName.getText().toString().trim().equals(previousItemName) && db.isExistItemName(et_itemName.getText().toString().trim())) {
            et_itemName.requestFocus();
            txt_layout_itemName.setError("This item name already exist");
        } else {
            if (type.equals("add")) {
                addProduct();
            } else {
                updateProduct();
            }
        }
    }

    private void clearAllError() {
        txt_layout_itemCode.setError(null);
        txt_layout_itemName.setError(null);
        txt_layout_rate.setError(null);
        tv_tax.setError(null);
    }

    private void updateProduct() {
        // Passes "update" as the sync flag when db.isProductSync(type) is true, otherwise "no".
        if (db.updateProduct(type, et_itemName.getText().toString().trim(), et_Rate.getText().toString(), spin_unit.getSelectedItem().toString(), spin_Tax.getSelectedItem().toString(),
                String.valueOf(percentage), et_barCode.getText().toString(), db.isProductSync(type) ? "update" : "no")) {
            Utils utils = new Utils(this);
            // A stored user code equal to the text "null", or no network, keeps the change local
            // and closes the screen.
            if (utils.getUserCode().equals("null") || !Utils.isNetworkConnected(this)) {
                setResult(1);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                finish();
            } else {
                saveToServer();
            }
        }
    }

    private void addProduct() {
        // On a repeat save after a failed send, the row stored earlier under this code is deleted
        // so the insert below can replace it.
        if (et_itemCode.getText().toString().trim().equals(storedCode)) {
            db.deleteProduct(storedCode);
        }
        if (db.insertProduct(et_itemCode.getText().toString().trim(), et_itemName.getText().toString().trim(), et_Rate.getText().toString(), spin_unit.getSelectedItem().toString(), spin_Tax.getSelectedItem().toString(),
                String.valueOf(percentage), et_barCode.getText().toString(), "no")) {
            // From here on a save replaces this row, whose code stays as stored.
            storedCode = et_itemCode.getText().toString().trim();
            previousItemName = et_itemName.getText().toString().trim();
            // Locking the code field keeps it equal to storedCode, so later saves keep replacing
            // the same row.
            et_itemCode.setEnabled(false);
            Utils utils = new Utils(this);
            if (utils.getUserCode().equals("null") || !Utils.isNetworkConnected(this)) {
                setResult(1);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                finish();
            } else {
                saveToServer();
            }
        }
    }

    /*update to server*/
    private void saveToServer() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Call<Message> task;
        // Add mode sends "add" (the value of type) with the entered code, and edit mode sends
        // "update" with type as the code. Both read the form's current values.
        if (type.equals("add")) {
            task = new Action().addEditProduct(type, et_itemCode.getText().toString().trim(), et_itemName.getText().toString(),
                    spin_unit.getSelectedItem().toString(), et_Rate.getText().toString(), spin_Tax.getSelectedItem().toString(),
                    et_barCode.getText().toString(), String.valueOf(percentage), new Utils(this).getUserCode());
        } else {
            task = new Action().addEditProduct("update", type, et_itemName.getText().toString(),
                    spin_unit.getSelectedItem().toString(), et_Rate.getText().toString(), spin_Tax.getSelectedItem().toString(),
                    et_barCode.getText().toString(), String.valueOf(percentage), new Utils(this).getUserCode());
        }

        task.enqueue(new retrofit2.Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                progressDialog.dismiss();
                try {
                    // A missing body, or a null message in the switch, throws and is caught below.
                    // The screen then stays open and the row keeps its unsynced flag, so saving
                    // again retries.
                    switch (response.body().getMessage()) {
                        case "success":
                            if (type.equals("add")) {
                                // In add mode the code field is locked after the insert, so it
                                // still names the row stored locally.
                                db.updateProductSync("yes", et_itemCode.getText().toString().trim());
                            } else {
                                db.updateProductSync("yes", type);
                            }
                            setResult(1);
                            finish();
                            break;
                        default:
                            // Any other reply is shown as a toast and the screen closes anyway,
                            // leaving the row's sync flag as saveToLocal wrote it.
                            Toast.makeText(ProductAddEditActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            setResult(1);
                            finish();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ProductAddEditActivity.this, "Server error!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // The screen stays open after a failure. Saving again rewrites the local row,
                // because storedCode lets the same code pass in add mode.
                progressDialog.dismiss();
                Toast.makeText(ProductAddEditActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Get activity result on request code
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the tax screen, and the list is reloaded whatever result it
        // returns. Any other request code is handled as a barcode scan.
        if (requestCode == 1) {
            taxSpinData();
        } else {
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // A null result means the returned intent was not a scan result, and null contents
            // a cancelled scan, which keeps the barcode already there.
            if (scanningResult != null && scanningResult.getContents() != null) {
                String scanContent = scanningResult.getContents();
                et_barCode.setText(scanContent);
            } else {
                Toast.makeText(ProductAddEditActivity.this, "No scan data received!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
