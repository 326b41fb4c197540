/*
 * Lists every tax structure from the database in a vertical RecyclerView and opens the add-tax
 * screen from the floating button. loadTax refills seven parallel lists from DBHelper.getTaxs, one
 * entry per row in each, and binds a new TaxAdapter over them. It runs when the view is created
 * and again when the add screen returns to request code 1.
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
import com.zenrabex.accpos.activity.TaxAddEditActivity;
import com.zenrabex.accpos.adapter.TaxAdapter;
import com.zenrabex.accpos.helper.DBHelper;

import java.util.ArrayList;

public class TaxFragment extends Fragment{
    FloatingActionButton fab_addTax;
    RecyclerView rv_tax;
    TextView tv_instruction;


    /**
     * Parallel per-tax columns, where index i in every list is the same cursor row; they are
     * fields so loadTax can clear and refill them on each reload.
     */
    ArrayList<String> taxCode=new ArrayList<>();
    ArrayList<String> hsnSac=new ArrayList<>();
    ArrayList<String> description=new ArrayList<>();
    ArrayList<String> taxType=new ArrayList<>();
    ArrayList<String> taxRate=new ArrayList<>();
    ArrayList<String> cessRate=new ArrayList<>();
    ArrayList<String> reverseCharge=new ArrayList<>();
    DBHelper db;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tax, null);
        fab_addTax=view.findViewById(R.id.fab_addTax);
        rv_tax=view.findViewById(R.id.rv_tax);
        tv_instruction=view.findViewById(R.id.tv_instruction);
        db=new DBHelper(getActivity());
        LinearLayoutManager llm=new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_tax.setLayoutManager(llm);
        loadTax();
        fab_addTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), TaxAddEditActivity.class);
                i.putExtra("Type","add");
                // Request code 1 is the value onActivityResult checks before reloading the list.
                startActivityForResult(i,1);
            }
        });
        return view;
    }

    private void loadTax() {
        // Clearing first keeps a reload from adding every row a second time.
        taxCode.clear();
        hsnSac.clear();
        description.clear();
        taxType.clear();
        taxRate.clear();
        cessRate.clear();
        reverseCharge.clear();
        Cursor cr=db.getTaxs();
        if (cr.moveToFirst()){
            do {
                taxCode.add(cr.getString(cr.getColumnIndex(DBHelper.TAX_STRU_CODE)));
                hsnSac.add(cr.getString(cr.getColumnIndex(DBHelper.HSN_SAC)));
                // The description list is filled from the HSN/SAC description column.
                description.add(cr.getString(cr.getColumnIndex(DBHelper.HSN_SAC_DES)));
                taxType.add(cr.getString(cr.getColumnIndex(DBHelper.TAX_TYPE)));
                taxRate.add(cr.getString(cr.getColumnIndex(DBHelper.TAX_RATE)));
                cessRate.add(cr.getString(cr.getColumnIndex(DBHelper.CESS_RATE)));
                reverseCharge.add(cr.getString(cr.getColumnIndex(DBHelper.REVERSE_CHARGE)));
            }while (cr.moveToNext());
        }
        cr.close();
        // With no rows, the instruction text is shown in place of the list.
        if (taxCode.size()==0){
            tv_instruction.setVisibility(View.VISIBLE);
        }else {
            tv_instruction.setVisibility(View.GONE);
        }
        // The argument order, code, HSN/SAC, description, type, rate, cess, reverse charge,
        // decides which value lands in which column of each row.
        TaxAdapter taxAdapter=new TaxAdapter(getActivity(),taxCode,hsnSac,description,taxType,taxRate,cessRate,reverseCharge);
        rv_tax.setAdapter(taxAdapter);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for request code 1 whatever the result code, so closing the add screen without
        // saving still runs a fresh query.
        if (requestCode==1){
            loadTax();
        }
    }
}
