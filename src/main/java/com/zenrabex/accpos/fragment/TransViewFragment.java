/*
 * Shows saved transactions in a vertical RecyclerView and opens an invoice view when a row is
 * tapped. onCreateView binds the views and creates the DBHelper, then loadTransaction copies every
 * cursor row into five parallel lists that feed a TransactionAdapter. If there are no rows, the
 * instruction text is shown instead. A tap uses the row position to pick the invoice number from
 * those same lists, so the lists and the displayed adapter must stay in step.
 */
package com.zenrabex.accpos.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrabex.accpos.R;
import com.zenrabex.accpos.activity.TransInvoiceViewActivity;
import com.zenrabex.accpos.adapter.TransactionAdapter;
import com.zenrabex.accpos.helper.DBHelper;
import com.zenrabex.accpos.util.ClickEvent;

import java.util.ArrayList;

public class TransViewFragment extends Fragment {

    /**
     * The five lists run in parallel: index i in each one holds one field of the same transaction
     * row, in cursor order.
     */
    ArrayList<String> invDate = new ArrayList<>();
    ArrayList<String> invNo = new ArrayList<>();
    ArrayList<String> customer_code = new ArrayList<>();
    ArrayList<String> amount = new ArrayList<>();
    ArrayList<String> pay_type = new ArrayList<>();

    DBHelper db;
    RecyclerView rv_trans;
    TextView tv_instruction;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trans_view, null);
        rv_trans = view.findViewById(R.id.rv_transaction);
        tv_instruction = view.findViewById(R.id.tv_instruction);

        db = new DBHelper(getActivity());

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_trans.setLayoutManager(llm);
        loadTransaction();

        // This TransactionAdapter serves only as the item touch listener; the adapter that draws
        // the rows is the one set in loadTransaction.
        rv_trans.addOnItemTouchListener(new TransactionAdapter (getActivity(), rv_trans, new ClickEvent.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent i = new Intent(getActivity(), TransInvoiceViewActivity.class);
                // The position indexes invNo directly, so a tap on the third row (position 2)
                // sends the third invoice number read from the cursor.
                i.putExtra("InvNo", invNo.get(position));
                startActivity(i);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        return view;
    }


    private void loadTransaction() {
        // A view made again for the same fragment reads the rows afresh, not after the old ones.
        invDate.clear();
        invNo.clear();
        customer_code.clear();
        amount.clear();
        pay_type.clear();
        Cursor cr = db.getTransaction();
        // moveToFirst returns false for an empty result, so the loop is skipped and all five lists
        // stay empty.
        if(cr.moveToFirst()) {
            do {
                invDate.add(cr.getString(cr.getColumnIndex(DBHelper.INV_DATE)));
                invNo.add(cr.getString(cr.getColumnIndex(DBHelper.INV_NO)));
                customer_code.add(cr.getString(cr.getColumnIndex(DBHelper.PARTY_CODE)));
                amount.add(cr.getString(cr.getColumnIndex(DBHelper.GRANT_TOTAL)));
                pay_type.add(cr.getString(cr.getColumnIndex(DBHelper.CASH_CREDIT_TYPE)));
            }
            while (cr.moveToNext());
        }
        cr.close();

        // With zero rows the instruction text is shown; with any rows it is set to GONE so it
        // takes no layout space.
        if (invDate.size() == 0) {
            tv_instruction.setVisibility(View.VISIBLE);
        }
        else {
            tv_instruction.setVisibility(View.GONE);
        }
        // Each load sets a fresh adapter, built from the same list objects that the tap handler
        // reads.
        TransactionAdapter transAdapter = new TransactionAdapter(getActivity(), invDate, invNo, customer_code,amount, pay_type);
        rv_trans.setAdapter(transAdapter);
    }
}
