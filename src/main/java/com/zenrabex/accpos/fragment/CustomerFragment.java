/*
 * Lists the stored customers and lets the user add one. loadCustomers clears twelve parallel field
 * lists and refills them row by row from DBHelper.getCustomers. It then shows the empty-list hint
 * when no row came back and gives the RecyclerView a fresh CustomerAdapter over those lists. The
 * add button starts CustomerAddEditActivity with request code 1, and onActivityResult calls
 * loadCustomers again when that code returns. db is created in onCreateView and must exist before
 * loadCustomers runs.
 */
package com.zenrabex.accpos.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrabex.accpos.R;
import com.zenrabex.accpos.activity.CustomerAddEditActivity;
import com.zenrabex.accpos.adapter.CustomerAdapter;
import com.zenrabex.accpos.helper.DBHelper;

import java.util.ArrayList;

/**
 * Customer list screen. It reloads whenever the add or edit screen returns.
 */
public class CustomerFragment extends Fragment {
    FloatingActionButton fab_addCustomer;
    RecyclerView rv_customer;
    TextView tv_instruction;
    /**
     * Created in onCreateView, and loadCustomers reads through it.
     */
    DBHelper db;

    /**
     * Parallel lists: the same index in each list describes one customer row.
     */
    ArrayList<String> custName = new ArrayList<>();
    ArrayList<String> custId = new ArrayList<>();
    ArrayList<String> email = new ArrayList<>();
    ArrayList<String> mobile = new ArrayList<>();
    ArrayList<String> tel = new ArrayList<>();
    ArrayList<String> address = new ArrayList<>();
    ArrayList<String> city = new ArrayList<>();
    ArrayList<String> state = new ArrayList<>();
    ArrayList<String> country = new ArrayList<>();
    ArrayList<String> pincode = new ArrayList<>();
    ArrayList<String> contactPerson = new ArrayList<>();
    ArrayList<String> description = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer, null);
        fab_addCustomer = view.findViewById(R.id.fab_addCustomer);
        rv_customer = view.findViewById(R.id.rv_customer);
        tv_instruction = view.findViewById(R.id.tv_instruction);
        db = new DBHelper(getActivity());
        // The layout manager is set once here, and loadCustomers only swaps adapters.
        rv_customer.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Runs after db and the views are assigned, since loadCustomers uses all of them.
        loadCustomers();
        fab_addCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CustomerAddEditActivity.class);
                // Marks the request as an add, and request code 1 is the value onActivityResult
                // checks.
                i.putExtra("Type", "add");
                startActivityForResult(i, 1);
            }
        });
        return view;
    }

    private void loadCustomers() {
        // Clearing first keeps a reload from appending a second copy of every row.
        custName.clear();
        custId.clear();
        email.clear();
        mobile.clear();
        tel.clear();
        address.clear();
        city.clear();
        state.clear();
        country.clear();
        pincode.clear();
        contactPerson.clear();
        description.clear();
        Cursor cr = db.getCustomers();
        // An empty table skips the loop and leaves all lists empty.
        if (cr.moveToFirst()) {
            do {
                // Each row adds one value to every list, so index i of each list belongs to the
                // same customer.
                custName.add(cr.getString(cr.getColumnIndex(DBHelper.CUST_NAME)));
                custId.add(cr.getString(cr.getColumnIndex(DBHelper.CUST_ID)));
                email.add(cr.getString(cr.getColumnIndex(DBHelper.EMAIL_ADDRESS)));
                mobile.add(cr.getString(cr.getColumnIndex(DBHelper.MOB_NOS)));
                tel.add(cr.getString(cr.getColumnIndex(DBHelper.TEL_NOS)));
                address.add(cr.getString(cr.getColumnIndex(DBHelper.ADDRESS)));
                city.add(cr.getString(cr.getColumnIndex(DBHelper.CITY)));
                state.add(cr.getString(cr.getColumnIndex(DBHelper.STATE)));
                country.add(cr.getString(cr.getColumnIndex(DBHelper.COUNTRY)));
                pincode.add(cr.getString(cr.getColumnIndex(DBHelper.POSTAL_CODE)));
                contactPerson.add(cr.getString(cr.getColumnIndex(DBHelper.CONTACT_PERSON)));
                description.add(cr.getString(cr.getColumnIndex(DBHelper.DESCRIPTION)));
            } while (cr.moveToNext());
        }
        cr.close();
        // The hint shows only when the query returned no rows, and it hides again once a reload
        // finds one.
        tv_instruction.setVisibility(custId.size() == 0 ? View.VISIBLE : View.GONE);
        // Each load builds a new adapter instead of notifying the old one, and the new adapter
        // reads the same list objects.
        rv_customer.setAdapter(new CustomerAdapter(getActivity(), custName, custId, email, mobile, tel, address, city,
                state, country, pincode, contactPerson, description));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code reloads, including a cancelled form, so the list matches the database
        // either way.
        if (requestCode == 1) {
            loadCustomers();
        }
    }
}
