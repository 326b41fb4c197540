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
import android.widget.EditText;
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

/**
 * Add or edit form for one customer. The "Type" extra is either "add" or the id of the customer
 * being edited.
 */
public class CustomerAddEditActivity extends AppCompatActivity {
    TextInputLayout txt_layout_customerName;
    EditText et_customerName, et_mobile, et_email, et_tel, et_address, et_city, et_state, et_country, et_pincode,
            et_contactPerson, et_description;

    String type;
    /**
     * The id the server gets: the new row's id after an add, the edited one's otherwise.
     */
    String custId;
    DBHelper db;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_add_edit);
        if (getResources().getBoolean(R.bool.landscape_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        type = getIntent().getStringExtra("Type");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_close);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(type.equals("add") ? "Add Customer" : "Edit Customer");
        }
        init();
        db = new DBHelper(this);

        if (!type.equals("add")) {
            Cursor cr = db.getCustomerDetail(type);
            if (cr.moveToFirst()) {
                et_customerName.setText(cr.getString(cr.getColumnIndex(DBHelper.CUST_NAME)));
                et_mobile.setText(cr.getString(cr.getColumnIndex(DBHelper.MOB_NOS)));
                et_email.setText(cr.getString(cr.getColumnIndex(DBHelper.EMAIL_ADDRESS)));
                et_tel.setText(cr.getString(cr.getColumnIndex(DBHelper.TEL_NOS)));
                et_address.setText(cr.getString(cr.getColumnIndex(DBHelper.ADDRESS)));
                et_city.setText(cr.getString(cr.getColumnIndex(DBHelper.CITY)));
                et_state.setText(cr.getString(cr.getColumnIndex(DBHelper.STATE)));
                et_country.setText(cr.getString(cr.getColumnIndex(DBHelper.COUNTRY)));
                et_pincode.setText(cr.getString(cr.getColumnIndex(DBHelper.POSTAL_CODE)));
                et_contactPerson.setText(cr.getString(cr.getColumnIndex(DBHelper.CONTACT_PERSON)));
                et_description.setText(cr.getString(cr.getColumnIndex(DBHelper.DESCRIPTION)));
            }
            cr.close();
        }
    }

    private void init() {
        txt_layout_customerName = findViewById(R.id.txtInLayout_customerName);
        et_customerName = findViewById(R.id.et_customerName);
        et_mobile = findViewById(R.id.et_mobile);
        et_email = findViewById(R.id.et_email);
        et_tel = findViewById(R.id.et_tel);
        et_address = findViewById(R.id.et_address);
        et_city = findViewById(R.id.et_city);
        et_state = findViewById(R.id.et_state);
        et_country = findViewById(R.id.et_country);
        et_pincode = findViewById(R.id.et_pincode);
        et_contactPerson = findViewById(R.id.et_contactPerson);
        et_description = findViewById(R.id.et_description);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            saveToLocal();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            setResult(1);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveToLocal() {
        if (et_customerName.getText().toString().trim().isEmpty()) {
            et_customerName.requestFocus();
            txt_layout_customerName.setError("Please enter the customer name");
            return;
        }
        if (type.equals("add")) {
            // New customers start with sync flag "no" until the server confirms them.
            db.insertCustomer(text(et_customerName), text(et_mobile), text(et_email), text(et_tel), text(et_address),
                    text(et_city), text(et_state), text(et_country), text(et_pincode), text(et_contactPerson),
                    text(et_description), "no");
            custId = String.valueOf(db.getCustomerTblLastId());
        } else {
            // An already synced customer is marked "update" so the change is pushed again.
            db.updateCustomer(type, text(et_customerName), text(et_mobile), text(et_email), text(et_tel), text(et_address),
                    text(et_city), text(et_state), text(et_country), text(et_pincode), text(et_contactPerson),
                    text(et_description), db.isCustomerSync(type) ? "update" : "no");
            custId = type;
        }
        if (!new Utils(this).getUserCode().equals("null") && Utils.isNetworkConnected(this)) {
            saveToServer();
        } else {
            setResult(1);
            finish();
        }
    }

    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    private void saveToServer() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Call<Message> task = new Action().addEditCustomer(type.equals("add") ? "add" : "update", custId,
                text(et_customerName), text(et_mobile), text(et_email), text(et_tel), text(et_address), text(et_city),
                text(et_state), text(et_country), text(et_pincode), text(et_contactPerson), text(et_description),
                new Utils(this).getUserCode());
        task.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                progressDialog.dismiss();
                try {
                    // Any other reply leaves the saved row unsynced, for the next sync to send.
                    if (response.body().getMessage().equals("success")) {
                        db.updateCustomerSync("yes", custId);
                    } else {
                        Toast.makeText(CustomerAddEditActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    setResult(1);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CustomerAddEditActivity.this, "Server error!", Toast.LENGTH_SHORT).show();
                    setResult(1);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(CustomerAddEditActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
                setResult(1);
                finish();
            }
        });
    }
}
