/*
 * Lists every product from the database in a vertical RecyclerView and opens the add-product
 * screen from the floating button. loadProducts refills seven parallel lists from
 * DBHelper.getProducts, one entry per row in each, and binds a new ProductAdapter over them. It
 * runs when the view is created and again when the add screen returns to request code 1.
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
import com.zenrabex.accpos.activity.ProductAddEditActivity;
import com.zenrabex.accpos.adapter.ProductAdapter;
import com.zenrabex.accpos.helper.DBHelper;

import java.util.ArrayList;

public class ProductFragment extends Fragment{
    FloatingActionButton fabAddProduct;
    DBHelper db;
    RecyclerView rv_product;
    TextView tv_instruction;
    /**
     * Parallel per-product columns, where index i in every list is the same cursor row; they are
     * fields so loadProducts can clear and refill them on each reload.
     */
    ArrayList<String> itemCode=new ArrayList<>();
    ArrayList<String> itemName=new ArrayList<>();
    ArrayList<String> rate=new ArrayList<>();
    ArrayList<String> unit=new ArrayList<>();
    ArrayList<String> tax=new ArrayList<>();
    ArrayList<String> discount=new ArrayList<>();
    ArrayList<String> barCode=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_products,null);
        fabAddProduct=view.findViewById(R.id.fab_addProduct);
        rv_product=view.findViewById(R.id.rv_product);
        tv_instruction=view.findViewById(R.id.tv_instruction);
        db=new DBHelper(getActivity());
        LinearLayoutManager llm=new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_product.setLayoutManager(llm);
        loadProducts();
        fabAddProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(getActivity(), ProductAddEditActivity.class);
                i.putExtra("Type","add");
                // Request code 1 is the value onActivityResult checks before reloading the list.
                startActivityForResult(i,1);


            }
        });


        return view;
    }

    private void loadProducts() {
        // Clearing first keeps a reload from adding every row a second time.
        itemCode.clear();
        itemName.clear();
        unit.clear();
        tax.clear();
        rate.clear();
        discount.clear();
        barCode.clear();
        Cursor cr=db.getProducts();
        if (cr.moveToFirst()){
            do {
                itemCode.add(cr.getString(cr.getColumnIndex(DBHelper.ITEM_CODE)));
                itemName.add(cr.getString(cr.getColumnIndex(DBHelper.ITEM_NAME)));
                unit.add(cr.getString(cr.getColumnIndex(DBHelper.UNIT)));
                rate.add(cr.getString(cr.getColumnIndex(DBHelper.SELLING_PRICE)));
                // The tax list holds each product's tax structure code, not a rate.
                tax.add(cr.getString(cr.getColumnIndex(DBHelper.TAX_STRU_CODE)));
                discount.add(cr.getString(cr.getColumnIndex(DBHelper.DISC_PERC)));
                barCode.add(cr.getString(cr.getColumnIndex(DBHelper.BAR_CODE_ID)));
            }while (cr.moveToNext());
        }
        cr.close();
        // With no rows, the instruction text is shown in place of the list.
        if (itemCode.size()==0){
            tv_instruction.setVisibility(View.VISIBLE);
        }else {
            tv_instruction.setVisibility(View.GONE);
        }
        // The lists go to the adapter as code, name, unit, tax, rate, discount, barcode, which is
        // not the field order; the argument order decides which value lands in which column.
        ProductAdapter productAdapter=new ProductAdapter(getActivity(),itemCode,itemName,unit,tax,rate,discount,barCode);
        rv_product.setAdapter(productAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for request code 1 whatever the result code, so closing the add screen without
        // saving still runs a fresh query.
        if (requestCode==1){
            loadProducts();
        }
    }
}
