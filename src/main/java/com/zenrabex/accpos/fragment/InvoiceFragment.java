/*
 * Runs a point-of-sale invoice screen. An item chosen by name or barcode is looked up in the local
 * database, priced by quantity and discount, and appended to a cart held as nine index-aligned
 * string lists. Every cart change goes through addItems, which redraws the list and recomputes the
 * subtotal, tax, grand total and tax split. Payment builds per-line tax lists, writes the invoice
 * header and then, in a background task, its lines, and syncs to the server when it can. Each path
 * ends in clearInvoice, which previews the saved invoice, empties the cart and moves to the next
 * number.
 */
package com.zenrabex.accpos.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrabex.accpos.R;
import com.zenrabex.accpos.activity.CustomerAddEditActivity;
import com.zenrabex.accpos.activity.ProductAddEditActivity;
import com.zenrabex.accpos.config.Action;
import com.zenrabex.accpos.dialog.InvoiceDialog;
import com.zenrabex.accpos.helper.DBHelper;
import com.zenrabex.accpos.model.Message;
import com.zenrabex.accpos.util.ClickEvent;
import com.zenrabex.accpos.util.Utils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields hold two kinds of state: the item being entered (itemName, price, unit, taxCode, gst,
 * amount), which getItemDetails resets and addItemToCart consumes, and the invoice being built
 * (the lists, the totals and order_no), which lasts until clearInvoice.
 */
public class InvoiceFragment extends Fragment {
    View view;
    EditText et_discount, et_qty, et_mrp;
    EditText et_amount;
    AutoCompleteTextView atv_itemName;
    Button btn_addItems, btn_reprint, btn_suspend;
    ImageButton barCodeScanner, ibtn_viewList;
    TextView tv_itemCode, tv_invNo;
    /**
     * Static so that the static PickerDialogs class can write the chosen date into it; it holds
     * the view that init assigned last.
     */
    static TextView tv_invDate;
    RecyclerView rv_cart;
    LinearLayoutManager llm;
    ItemCartAdapter adapter;
    FloatingActionButton fab_payment;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    FrameLayout itemListHead;

    Spinner spinCustomer, spinType, spinDiscTyp;
    TextInputLayout qty_textInput;
    /**
     * cstmrcod, cashCreditType, payType and date are set in payment() and read later by
     * InsertInvoice and saveToServer; itemName, unit and taxCode describe the item being entered.
     */
    String payType, cashCreditType, date, cstmrcod, itemName, unit, taxCode;
    List<CartContent> contents;
    Animation slideIn, slideOut;
    /**
     * discount stays 0, so its text "0.0" is the default discount that calculateAmount treats as
     * none; price is the selling price of the item being entered and is 0 when no product matches.
     */
    double discount, price;
    /**
     * Kept after the payment dialog closes so that saveToServer can send them.
     */
    double paidamnt, change;
    /**
     * gst and amount are the tax and discounted amount of the line being entered, for its whole
     * quantity; sub_total is the sum of the cart line amounts.
     */
    double gst = 0, sub_total, amount;
    /**
     * Sum of cart amounts, plus totalgst only when the key_tax preference is "0"; the payment
     * dialog starts from this value.
     */
    double grantTotal;
    /**
     * Amount due after the payment dialog's own discount; the change is the paid amount minus this
     * value.
     */
    double fAmount;
    /**
     * totalgst is the summed line tax; sgst, cgst and igst split it by the chk_other state, either
     * as two rounded halves or entirely as igst.
     */
    double totalgst = 0, sgst = 0, cgst = 0, igst = 0;
    boolean isCollapsed = false;
    /**
     * Fixed at 1 here; it keys the invoice number lookups and both the header and detail inserts.
     */
    int batch = 1;
    /**
     * Number of the invoice being built, shown as Inv No; it stays the saved invoice's number
     * until clearInvoice calls loadInvNoDate again.
     */
    int order_no;
    SharedPreferences sharedPrefs;
    TextView tv_subTotal, tv_gst, tv_grantTotal, tv_customer;
    AppCompatCheckBox chk_other;
    /**
     * Discount taken in the payment dialog, in currency; a percentage is converted before it is
     * stored here.
     */
    double totldiscount = 0;
    DecimalFormat decimal;

    /**
     * The cart: index i of each of these nine lists describes the same line, so every add, remove
     * and clear must touch all nine or the lines misalign. Amounts are stored as strings formatted
     * by decimal.
     */
    ArrayList<String> list_itemCode = new ArrayList<>();
    ArrayList<String> list_itemName = new ArrayList<>();
    ArrayList<String> list_qty = new ArrayList<>();
    ArrayList<String> list_price = new ArrayList<>();
    ArrayList<String> list_unit = new ArrayList<>();
    ArrayList<String> list_discount = new ArrayList<>();
    ArrayList<String> list_amount = new ArrayList<>();
    ArrayList<String> list_gst = new ArrayList<>();
    ArrayList<String> list_taxCode = new ArrayList<>();

    /**
     * Per-line tax breakdown, built only by payment() and cleared by clearInvoice; index i matches
     * the cart lists.
     */
    ArrayList<String> list_taxableamnt = new ArrayList<>();
    ArrayList<String> list_taxamnt = new ArrayList<>();
    ArrayList<String> list_taxrate = new ArrayList<>();
    ArrayList<String> list_sgsttax = new ArrayList<>();
    ArrayList<String> list_cgsttax = new ArrayList<>();
    ArrayList<String> list_igsttax = new ArrayList<>();

    /**
     * Local database; onCreateView creates it before anything reads it.
     */
    DBHelper db;

    /**
     * Builds the view and then wires the listeners. db must exist before the product check, the
     * autocomplete, the invoice number and the customer list are loaded, and sharedPrefs must be
     * set before any addItems call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_invoice, null);
        init();
        collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);

        db = new DBHelper(getActivity());
        // With no products yet, the product form opens at once; request code 1 makes
        // onActivityResult reload the item and customer lists on return.
        if (db.getItemName().size() == 0) {
            Intent i = new Intent(getActivity(), ProductAddEditActivity.class);
            i.putExtra("Type", "add");
            startActivityForResult(i, 1);
        }
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        loadAutoTxtViewData();

        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout with stacking from the end puts the last list entry at the top, so the
        // newest cart line appears first while adapter positions still match cart indexes.
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);

        rv_cart.setLayoutManager(llm);
        // Nested scrolling is turned off only on layouts where the landscape_only resource is
        // false.
        if (!getResources().getBoolean(R.bool.landscape_only)) {
            rv_cart.setNestedScrollingEnabled(false);
        }


        // Two decimals with no forced leading digit: 7.5 formats as "7.50" and 0.25 as ".25",
        // which Double.parseDouble still reads when the strings are summed later.
        decimal = new DecimalFormat("#.00");

        // Shows the next invoice number and today's date.
        loadInvNoDate();

        setSpinitems();
        // Position 0 is the "--select--" placeholder, which payment treats as no customer.
        spinCustomer.setSelection(0);

        barCodeScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanBarcode();
            }
        });
        btn_reprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReprint();
            }
        });

        btn_suspend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label doubles as the cart state: addItems sets it to "SUSPEND" when
                // the cart has lines and to "RESUME" when it is empty.
                if (String.valueOf(btn_suspend.getText()).equals("SUSPEND")) {
                    suspendItems();
                } else {
                    resumeDialog();
                }
            }
        });


        chk_other.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked puts all the tax in igst. Unchecked splits it into sgst and cgst, each
                // half rounded to two decimals through decimal, so 10.00 gives 5.00 each and 0.25
                // gives .12 each under the format's default half-even rounding.
                if (b) {
                    sgst = 0;
                    cgst = 0;
                    igst = totalgst;
                } else {
                    sgst = Double.parseDouble(decimal.format(totalgst / 2));
                    cgst = Double.parseDouble(decimal.format(totalgst / 2));
                    igst = 0;
                }
            }
        });

        atv_itemName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (atv_itemName.getText().toString().isEmpty()) {
                    qty_textInput.setHint("QTY");
                    et_qty.setText("");
                    et_discount.setText("");
                    et_amount.setText("");
                    tv_itemCode.setText("");
                } else {
                    getItemDetails();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing clears any earlier validation error.
                atv_itemName.setError(null);
            }

        });

        atv_itemName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Next on the keyboard and Enter below run the same checks; et_mrp is filled only
                // after a successful lookup, so an empty price means the name matched nothing.
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    if (String.valueOf(atv_itemName.getText()).isEmpty()) {
                        atv_itemName.setError("Please enter item name");
                    } else if (String.valueOf(et_mrp.getText()).isEmpty()) {
                        atv_itemName.setError("Please enter valid item name");
                    } else {
                        focusQty();
                    }
                    // Returning true consumes the action, so the focus move is left to focusQty.
                    return true;
                }
                return false;
            }
        });

        atv_itemName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (String.valueOf(atv_itemName.getText()).isEmpty()) {
                        atv_itemName.setError("Please enter item name");
                    } else if (String.valueOf(et_mrp.getText()).isEmpty()) {
                        atv_itemName.setError("Please enter valid item name");
                    } else {
                        focusQty();
                    }
                    return true;
                }
                return false;
            }
        });

        et_qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recalculates only when a price and a discount are present; getItemDetails sets
                // both for a found item, so the "1" that focusQty writes already produces an
                // amount.
                if (!et_mrp.getText().toString().isEmpty() && !et_discount.getText().toString().isEmpty()) {
                    calculateAmount();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_qty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    // Unlike the Enter path below, this branch does not clear an earlier error on
                    // the field.
                    if (String.valueOf(et_qty.getText()).equals("")) {
                        qty_textInput.setError("Please enter quantity");
                    } else {
                        focusDiscount();
                    }
                    return true;
                }
                return false;
            }
        });

        et_qty.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (String.valueOf(et_qty.getText()).equals("")) {
                        qty_textInput.setError("Please enter quantity");
                    } else {
                        qty_textInput.setError(null);
                        focusDiscount();
                    }
                    return true;
                }
                return false;
            }
        });

        et_discount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the price is required here; calculateAmount itself blanks the amount when
                // the quantity is empty.
                if (!et_mrp.getText().toString().isEmpty()) {
                    calculateAmount();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_discount.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter on the discount field adds the line after the same all-fields check
                    // the Add button uses.
                    if (atv_itemName.getText().toString().isEmpty() ||
                            et_qty.getText().toString().isEmpty() ||
                            et_discount.getText().toString().isEmpty() ||
                            et_mrp.getText().toString().isEmpty()) {
                        Snackbar.make(view, "Please Fill All Fields", Snackbar.LENGTH_SHORT).show();
                    } else {
                        addItemToCart();
                    }
                    return true;
                }
                return false;
            }
        });

        et_discount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Done on the soft keyboard mirrors the Enter key path above.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    if (atv_itemName.getText().toString().isEmpty() ||
                            et_qty.getText().toString().isEmpty() ||
                            et_discount.getText().toString().isEmpty() ||
                            et_mrp.getText().toString().isEmpty()) {
                        Snackbar.make(textView, "Please Fill All Fields", Snackbar.LENGTH_SHORT).show();
                    } else {
                        addItemToCart();
                    }
                    return true;
                }
                return false;
            }
        });

        spinDiscTyp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Switching between a percentage and a flat discount reprices the line being
                // entered.
                calculateAmount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        fab_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A credit sale needs a named customer, and payment needs at least one cart line.
                // The customer error text is coloured through HTML, using the flagged fromHtml on
                // Android N and later and the older form before that.
                if (spinType.getSelectedItem().equals("Credit") && spinCustomer.getSelectedItem().equals("--select--")) {
                    tv_customer.requestFocus();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tv_customer.setError(Html.fromHtml("<font color='#29b7ae'>Please select the customer</font>", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        tv_customer.setError(Html.fromHtml("<font color='#29b7ae'>Please select the customer</font>"));
                    }
                } else {
                    if (list_itemName.isEmpty()) {
                        Snackbar.make(view, "Add items to cart!", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();

                    } else {
                        paymentWindow();
                    }
                }

            }
        });

        ibtn_viewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the full suggestion list without any typing.
                atv_itemName.showDropDown();
            }
        });

        btn_addItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (atv_itemName.getText().toString().isEmpty() ||
                        et_qty.getText().toString().isEmpty() ||
                        et_discount.getText().toString().isEmpty() ||
                        et_mrp.getText().toString().isEmpty()) {
                    Snackbar.make(view, "Please Fill All Fields", Snackbar.LENGTH_SHORT).show();
                } else {
                    addItemToCart();
                }
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Only where landscape_only is false. When the offset equals the full scroll
                // range, the bar is fully collapsed and the title shows the grand total;
                // isCollapsed lets addItems refresh that title later. For example, a range of 300
                // and an offset of -300 give 0, which counts as collapsed.
                if (!getResources().getBoolean(R.bool.landscape_only)) {
                    if (Math.abs(i) - appBarLayout.getTotalScrollRange() == 0) {
                        isCollapsed = true;
                        getActivity().setTitle("Grand Total  " + getString(R.string.rupees_symbol) + decimal.format(grantTotal));
                    } else {
                        isCollapsed = false;
                        getActivity().setTitle("Invoice");
                    }
                }
            }
        });

        spinCustomer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                // The selected customer is shown in white. Choosing the trailing "+ Add new" entry
                // opens the customer form with request code 1, and onActivityResult rebuilds this
                // list on return.
                tv_customer.setError(null);
                if (spinCustomer.getSelectedItem().toString().equals("+ Add new")) {
                    Intent i1 = new Intent(getActivity(), CustomerAddEditActivity.class);
                    i1.putExtra("Type", "add");
                    startActivityForResult(i1, 1);
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        tv_gst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGstDetails();
            }
        });

        tv_invDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker writes the chosen date straight into the static tv_invDate.
                PickerDialogs pickerDialogs = new PickerDialogs();
                pickerDialogs.show(getActivity().getSupportFragmentManager(), "date_picker");
            }
        });

        return view;
    }

    /**
     * Next invoice number for the batch: 1 when none exist, else the first column of getOrderno
     * plus 1, so a last number of 41 gives 42. Runs at start and after each saved invoice, and
     * resets the date to today as yyyy-MM-dd.
     */
    private void loadInvNoDate() {
        Calendar c = Calendar.getInstance();

        if (db.getOrderCount(batch) == 0) {
            order_no = 1;
        } else {
            Cursor cr = db.getOrderno(batch);
            cr.moveToFirst();
            order_no = cr.getInt(0) + 1;
            cr.close();
        }
        tv_invNo.setText("Inv No : " + order_no);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        tv_invDate.setText(sdf.format(c.getTime()));
    }

    /**
     * Date picker for the invoice date; because it is static, it reaches the fragment only through
     * the static tv_invDate.
     */
    public static class PickerDialogs extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * The picker's month is zero-based like Calendar.MONTH, so month 2 passes through
         * unchanged and formats as 03. The current time of day is kept, but only the date is
         * formatted.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            cal.set(Calendar.YEAR, year);
            Date myDate = cal.getTime();
            String date = new SimpleDateFormat("yyyy-MM-dd").format(myDate);
            tv_invDate.setText(date);
        }
    }


    /**
     * Shows the current tax split. It reads sgst, cgst and igst as last computed by addItems or
     * the checkbox, and leaves the unused fields blank.
     */
    private void showGstDetails() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_gst, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        // Transparent window background, so only the inflated layout is drawn; the full-screen
        // flag plus full width and content height set the dialog's size.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView tv_sgst = dialog.findViewById(R.id.tv_sgst);
        TextView tv_cgst = dialog.findViewById(R.id.tv_cgst);
        TextView tv_igst = dialog.findViewById(R.id.tv_igst);

        if (chk_other.isChecked()) {
            tv_sgst.setText("");
            tv_cgst.setText("");
            tv_igst.setText(getString(R.string.rupees_symbol) + decimal.format(igst));
        } else {
            tv_sgst.setText(getString(R.string.rupees_symbol) + decimal.format(sgst));
            tv_cgst.setText(getString(R.string.rupees_symbol) + decimal.format(cgst));
            tv_igst.setText("");
        }
        dialog.show();
    }

    /**
     * Suggestions come from db.getItemName() and appear after one typed character. This also runs
     * after the product form returns, so new products are offered.
     */
    private void loadAutoTxtViewData() {
        ArrayAdapter<String> tv_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, db.getItemName());
        atv_itemName.setThreshold(1);
        atv_itemName.setAdapter(tv_adapter);
    }

    /**
     * Lists suspended carts. A tap appends that cart's lines to the current lists, redraws through
     * addItems and deletes the suspension. This is reached when the button reads "RESUME", that
     * is, after addItems found the cart empty.
     */
    private void resumeDialog() {
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_suspend_items, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        ListView sus_list = dialog.findViewById(R.id.sus_list);
        final ArrayList<String> suspendDate = new ArrayList<>();
        final ArrayList<String> suspendItems = new ArrayList<>();
        final ArrayList<String> suspendNo = new ArrayList<>();

        suspendDate.clear();
        suspendItems.clear();
        suspendNo.clear();

        // Columns 0, 1 and 2 are read as the suspension number, date and items shown in each row;
        // the three lists stay index-aligned with the ListView rows.
        Cursor cr = db.getSuspendDetails();
        if (cr.moveToFirst()) {
            do {
                suspendNo.add(cr.getString(0));
                suspendDate.add(cr.getString(1));
                suspendItems.add(cr.getString(2));
            } while (cr.moveToNext());
        }

        SuspendAdapter items = new SuspendAdapter(getActivity(), suspendNo, suspendDate, suspendItems);
        sus_list.setAdapter(items);
        // The cursor can be closed once its rows are copied into the lists the adapter holds.
        cr.close();

        sus_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes suspendNo directly, since SuspendAdapter gives no item or id.
                Cursor cr = db.getSuspendItems(suspendNo.get(i));
                if (cr.moveToFirst()) {
                    do {
                        list_itemCode.add(cr.getString(cr.getColumnIndex(DBHelper.ITEM_CODE)));
                        list_itemName.add(cr.getString(cr.getColumnIndex(DBHelper.ITEM_NAME)));
                        list_price.add(cr.getString(cr.getColumnIndex(DBHelper.SELLING_PRICE)));
                        list_qty.add(cr.getString(cr.getColumnIndex(DBHelper.QTY)));
                        list_discount.add(cr.getString(cr.getColumnIndex(DBHelper.DISC_PERC)));
                        list_amount.add(cr.getString(cr.getColumnIndex(DBHelper.AMOUNT)));
                        list_gst.add(cr.getString(cr.getColumnIndex(DBHelper.TAX_AMT)));
                        list_taxCode.add(cr.getString(cr.getColumnIndex(DBHelper.TAX_STRU_CODE)));
                        // The suspend table holds no unit, so it is read from the product.
                        Cursor item = db.getItemDetail(cr.getString(cr.getColumnIndex(DBHelper.ITEM_NAME)));
                        // A product missing from the product table gives an empty unit, so the
                        // unit list still gains one entry per line and stays aligned.
                        list_unit.add(item.moveToFirst() ? item.getString(item.getColumnIndex(DBHelper.UNIT)) : "");
                        item.close();

                    } while (cr.moveToNext());
                }

                cr.close();

                // Recomputes the totals and turns the button label back to "SUSPEND".
                addItems();

                // The suspension is deleted only after its lines are in the cart.
                db.deleteSuspend(suspendNo.get(i));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Moves the whole cart into the suspend table and empties it. The suspension number, the last
     * one plus 1 or 1 when none exist, is a local order_no, so the field keeps the next invoice
     * number that payment() and saveToServer() read.
     */
    private void suspendItems() {
        int order_no;
        if (db.getSuspendOrderCount() == 0) {
            order_no = 1;
        } else {
            Cursor cr = db.getSuspendOrderno();
            cr.moveToFirst();
            order_no = cr.getInt(0) + 1;
            cr.close();
        }

        Calendar c = Calendar.getInstance();
        // 12-hour clock with an AM/PM marker, in the US locale so the marker is English whatever
        // the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);
        String suspDate = sdf.format(c.getTime());

        // Lines are saved under the new suspension number with the current time; the tax breakdown
        // lists play no part, since they are filled only during payment.
        db.insertSuspend(order_no, list_itemCode, list_itemName, list_price, list_discount, list_qty, list_amount, list_gst, list_taxCode, suspDate);

        // All nine cart lists are emptied so that none keeps stale lines; addItems then shows an
        // empty cart with the "RESUME" label.
        list_itemCode.clear();
        list_itemName.clear();
        list_qty.clear();
        list_price.clear();
        list_discount.clear();
        list_amount.clear();
        list_gst.clear();
        list_taxCode.clear();
        list_unit.clear();

        addItems();
    }

    private void scanBarcode() {
        // Starts an external scan; its result is parsed in onActivityResult under any request code
        // other than 1.
        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        // Only one-dimensional barcode formats are requested.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.setPrompt("Scan item barcode");
        integrator.setCameraId(0);  // Use a specific camera of the device
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 1 is used for both the product form and the customer form, so both lists are
        // reloaded.
        if (requestCode == 1) {
            loadAutoTxtViewData();
            setSpinitems();
        } else {
            // parseActivityResult returns null for results that are not scans. A found barcode
            // fills the item name, and its text watcher then runs the product lookup.
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanningResult != null) {
                String scanContent = scanningResult.getContents();
                String itemName = db.getItemName(scanContent);
                // An empty string here means no product has this barcode.
                if (!itemName.equals("")) {
                    atv_itemName.setText(itemName);
                } else {
                    Toast.makeText(getActivity(), "This barcode does not exist", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * True while the list header is hidden; addItems uses it to animate the header in once per
     * non-empty cart.
     */
    private boolean checkFirstTime = true;

    /**
     * A code already in the cart is merged: quantities are added, the old line is removed, and the
     * merged line is appended at the end so it shows at the top. E.g. 2 in cart plus 3 entered ->
     * one line of 5, its amount and tax the sums of both lines. The discount becomes the one just
     * entered.
     */
    private void addItemToCart() {
        // The code comes from the label that getItemDetails fills, so merging matches products by
        // code rather than by name.
        String itemCode = String.valueOf(tv_itemCode.getText());
        if (list_itemCode.contains(itemCode)) {
            int itemPos = list_itemCode.indexOf(itemCode);
            // Both quantities are parsed as decimals, so a fractional quantity adds up too: 2 plus
            // 3 gives "5", 1.5 plus 2 gives "3.5".
            BigDecimal itemQty = new BigDecimal(list_qty.get(itemPos));
            BigDecimal curQty = new BigDecimal(et_qty.getText().toString());

            BigDecimal sumQty = itemQty.add(curQty);
            // gst and amount were computed by calculateAmount for the quantity just entered, so
            // the sums cover both lines; the price is re-formatted from the current lookup.
            double itemGst = Double.parseDouble(list_gst.get(itemPos)) + gst;
            double itemAmount = Double.parseDouble(list_amount.get(itemPos)) + amount;

            list_itemCode.remove(itemPos);
            list_itemName.remove(itemPos);
            list_qty.remove(itemPos);
            list_unit.remove(itemPos);
            list_discount.remove(itemPos);
            list_price.remove(itemPos);
            list_amount.remove(itemPos);
            list_gst.remove(itemPos);
            list_taxCode.remove(itemPos);

            list_itemCode.add(itemCode);
            list_itemName.add(itemName);
            list_qty.add(String.valueOf(sumQty));
            list_unit.add(unit);
            list_discount.add(et_discount.getText().toString());
            list_price.add(decimal.format(price));
            list_amount.add(decimal.format(itemAmount));
            list_gst.add(decimal.format(itemGst));
            list_taxCode.add(taxCode);

        } else {
            // A new code appends one line with the entered quantity and the current gst and
            // amount.
            list_itemCode.add(itemCode);
            list_itemName.add(itemName);
            list_qty.add(et_qty.getText().toString());
            list_unit.add(unit);
            list_discount.add(et_discount.getText().toString());
            list_price.add(decimal.format(price));
            list_amount.add(decimal.format(amount));
            list_gst.add(decimal.format(gst));
            list_taxCode.add(taxCode);
        }

        addItems();
        // Clearing the name fires its watcher, which empties the quantity, discount, amount and
        // code fields. The rest is cleared here, and focus returns to the name for the next item.
        atv_itemName.setText("");
        et_qty.setText("");
        et_discount.setText("");
        unit = "";
        taxCode = "";
        et_mrp.setText("");
        et_amount.setText("");
        tv_itemCode.setText("");

        qty_textInput.setHint("QTY");
        atv_itemName.requestFocus();
    }

    /**
     * The single refresh point for cart changes: adding, removing, suspending, resuming and
     * clearing all call it. It builds a new adapter from the lists instead of notifying changes,
     * then recomputes the totals and tax split from the stored strings.
     */
    private void addItems() {
        sub_total = 0;
        totalgst = 0;
        grantTotal = 0;

        contents = new ArrayList<>();
        int i;
        for (i = 0; i < list_itemName.size(); i++) {
            // Row i of the adapter is cart index i, which the remove button's position relies on.
            contents.add(new CartContent(list_itemName.get(i), list_qty.get(i), list_discount.get(i), list_price.get(i), list_amount.get(i)));
        }
        adapter = new ItemCartAdapter(getActivity(), contents);

        rv_cart.setAdapter(adapter);  //sets or resets the new adapter to List

        for (i = 0; i < list_itemName.size(); i++) {
            sub_total = sub_total + Double.parseDouble(list_amount.get(i));
            totalgst = totalgst + Double.parseDouble(list_gst.get(i));

        }

        // A key_tax of "0", also the default when the preference is unset, means line amounts
        // exclude tax, so tax is added on top; any other value treats amounts as tax-inclusive.
        // For example, amounts of 200 and tax of 36 give 236 in the first case and 200 in the
        // second.
        if (sharedPrefs.getString("key_tax", "0").equals("0")) {
            grantTotal = sub_total + totalgst;
        } else {
            grantTotal = sub_total;
        }

        tv_subTotal.setText(getString(R.string.rupees_symbol) + decimal.format(sub_total));
        tv_gst.setText(getString(R.string.rupees_symbol) + decimal.format(totalgst));
        tv_grantTotal.setText(getString(R.string.rupees_symbol) + decimal.format(grantTotal));

        if (chk_other.isChecked()) {
            sgst = 0;
            cgst = 0;
            igst = totalgst;
        } else {
            // The same split rule as the checkbox listener, repeated because totalgst has just
            // changed.
            sgst = Double.parseDouble(decimal.format(totalgst / 2));
            cgst = Double.parseDouble(decimal.format(totalgst / 2));
            igst = 0;
        }

        // Keeps the collapsed title's total current.
        if (isCollapsed) {
            getActivity().setTitle("Grand Total  " + getString(R.string.rupees_symbol) + decimal.format(grantTotal));
        }

        if (list_itemName.size() > 0) {
            btn_suspend.setText("SUSPEND");
        } else {
            btn_suspend.setText("RESUME");
        }
        // The first line, or the first lines of a resumed cart, show the header with a slide-in.
        // Zero lines slide it out and hide it when the animation ends.
        if (list_itemName.size() >= 1) {
            if (checkFirstTime) {
                checkFirstTime = false;
                itemListHead.setVisibility(View.VISIBLE);
                itemListHead.startAnimation(slideIn);
            }
        } else if (list_itemName.size() == 0) {
            checkFirstTime = true;
            itemListHead.startAnimation(slideOut);
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    itemListHead.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


        }
    }

    /**
     * Selecting all lets the next keystrokes replace the default "0.0".
     */
    private void focusDiscount() {
        et_discount.requestFocus();
        et_discount.selectAll();
    }

    /**
     * Prices the line being entered from price, the quantity and the discount, writing the result
     * to the amount field and et_amount; tax is computed on the undiscounted price. For example,
     * price 40 and quantity 3 give 120; a discount of 10 as "%" then gives 108, and as a flat
     * amount gives 110.
     */
    private void calculateAmount() {
        double discPercentageAmount;
        if (!et_qty.getText().toString().isEmpty()) {
            double qty = Double.parseDouble(et_qty.getText().toString());
            amount = price * qty;

            // Tax per unit from the product's tax code, multiplied by the quantity; the discount
            // does not reduce it.
            gst = db.getGstAmount(taxCode, price) * qty;

            // The discount is skipped when it is empty, a lone ".", or equal to
            // String.valueOf(discount), which is the "0.0" default that getItemDetails writes, so
            // a fresh line is not treated as discounted.
            if (!et_discount.getText().toString().isEmpty() && !String.valueOf(et_discount.getText()).equals(String.valueOf(discount)) && !String.valueOf(et_discount.getText()).equals(".")) {
                String discType = spinDiscTyp.getSelectedItem().toString();
                discPercentageAmount = Double.parseDouble(et_discount.getText().toString());

                if (discType.equals("%")) {
                    amount = amount - (discPercentageAmount / 100) * amount;
                } else {
                    amount = amount - discPercentageAmount;
                }

                et_amount.setText(decimal.format(amount));
            } else {
                et_amount.setText(decimal.format(amount));
            }

        } else {
            // Without a quantity the amount text is blanked; the amount and gst fields keep their
            // previous values.
            et_amount.setText("");
        }
    }

    /**
     * Resets every per-item field, then looks up the product by the exact text of the name field.
     * price is zeroed before the fields are cleared, so the watchers those clears fire compute
     * from 0 rather than from the previous item.
     */
    private void getItemDetails() {
        itemName = "";
        discount = 0;
        price = 0;
        amount = 0;
        unit = "";
        taxCode = "";
        et_qty.setHint("QTY");
        et_discount.setText("");
        et_mrp.setText("");
        et_amount.setText("");
        et_qty.setText("");
        tv_itemCode.setText("");


        itemName = atv_itemName.getText().toString();


        Cursor cr = db.getItemDetail(itemName);
        // If several rows match, the values of the last one remain.
        if (cr.moveToFirst()) {

            do {

                tv_itemCode.setText(cr.getString(cr.getColumnIndex(DBHelper.ITEM_CODE)));
                unit = cr.getString(cr.getColumnIndex(DBHelper.UNIT));
                qty_textInput.setHint("QTY (" + cr.getString(cr.getColumnIndex(DBHelper.UNIT)) + ")");
                price = cr.getDouble(cr.getColumnIndex(DBHelper.SELLING_PRICE));
                taxCode = cr.getString(cr.getColumnIndex(DBHelper.TAX_STRU_CODE));

            } while (cr.moveToNext());
        }
        cr.close();
        // A price of 0 counts as no product found. Otherwise the discount field gets "0.0", the
        // price is shown and focus moves to the quantity.
        if (price != 0) {
            gst = db.getGstAmount(taxCode, price);
            et_discount.setText(String.valueOf(discount));
            et_mrp.setText(decimal.format(price));
            focusQty();
        } else {
            et_discount.setText("");
        }


    }

    /**
     * Writing "1" fires the quantity watcher, so a default line amount appears at once; selecting
     * the text lets typing replace it.
     */
    private void focusQty() {
        et_qty.requestFocus();
        et_qty.setText("1");
        et_qty.selectAll();
    }

    /**
     * Binds the view references and loads the slide animations; it runs first in onCreateView
     * because every listener uses these fields.
     */
    private void init() {
        appBarLayout = view.findViewById(R.id.app_bar);
        collapsingToolbarLayout = view.findViewById(R.id.toolbar_layout);
        btn_addItems = view.findViewById(R.id.btn_addItems);
        rv_cart = view.findViewById(R.id.rv_cart);
        fab_payment = view.findViewById(R.id.fab);
        atv_itemName = view.findViewById(R.id.atv_itemName);
        ibtn_viewList = view.findViewById(R.id.ibtn_viewList);
        barCodeScanner = view.findViewById(R.id.barcode_scanner);
        qty_textInput = view.findViewById(R.id.qty_textInput);
        et_qty = view.findViewById(R.id.et_qty);
        et_discount = view.findViewById(R.id.et_discount);
        et_mrp = view.findViewById(R.id.et_mrp);
        et_amount = view.findViewById(R.id.et_amnt);
        tv_itemCode = view.findViewById(R.id.tv_itemCode);
        tv_subTotal = view.findViewById(R.id.tv_subTotal);
        tv_gst = view.findViewById(R.id.tv_gst);
        tv_grantTotal = view.findViewById(R.id.tv_grantTotal);
        btn_reprint = view.findViewById(R.id.btn_reprint);
        btn_suspend = view.findViewById(R.id.btn_suspend);
        itemListHead = view.findViewById(R.id.item_list_header);
        spinDiscTyp = view.findViewById(R.id.spin_discTyp);
        slideIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        slideOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
        chk_other = view.findViewById(R.id.chk_other);
        spinCustomer = view.findViewById(R.id.cust_spin);

        tv_invNo = view.findViewById(R.id.tv_invNo);
        tv_invDate = view.findViewById(R.id.tv_invDate);
        spinType = view.findViewById(R.id.spin_type);

        tv_customer = view.findViewById(R.id.mem_tv);
    }

    /**
     * Shows cart lines from the CartContent snapshots built in addItems, which creates a new
     * adapter on every change. The gesture constructor sets up click and long-press reporting
     * through the touch-listener methods but leaves contents null.
     */
    public class ItemCartAdapter extends RecyclerView.Adapter<ItemCartAdapter.CartViewHolder> implements RecyclerView.OnItemTouchListener {
        private ClickEvent.ClickListener clickListener;
        private GestureDetector gestureDetector;
        private Context context;
        List<CartContent> contents;

        public ItemCartAdapter(Context context, List<CartContent> contents) {
            this.context = context;
            this.contents = contents;
        }

        /**
         * Long presses are reported straight from the detector. Single taps are reported through
         * onInterceptTouchEvent, which needs onSingleTapUp to return true.
         */
        public ItemCartAdapter(Context context, final RecyclerView recyclerView, final ClickEvent.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        public ItemCartAdapter() {
        }

        @Override
        public CartViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_cart_item, viewGroup, false);
            return new CartViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final CartViewHolder holder, int i) {
            holder.tv_itemName.setText((contents.get(i).list_itemName));
            holder.btn_remove.setVisibility(View.VISIBLE);
            holder.tv_qty.setText(contents.get(i).list_qty);
            holder.tv_rate.setText(contents.get(i).list_price);
            holder.tv_amount.setText(contents.get(i).list_amount);
            holder.btn_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the button is clicked rather than fixed at bind
                    // time, and it is the cart index that removeFromCart expects.
                    showAlert(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            return contents.size();
        }

        /**
         * Returns false, so the RecyclerView still handles every touch. A click is reported only
         * when a child is under the finger, a listener is set and the detector sees a single tap.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        public class CartViewHolder extends RecyclerView.ViewHolder {
            TextView tv_itemName, tv_qty, tv_rate, tv_amount;
            Button btn_remove;

            CartViewHolder(View itemView) {
                super(itemView);

                tv_itemName = itemView.findViewById(R.id.tv_itemName);
                tv_qty = itemView.findViewById(R.id.tv_qty);
                tv_rate = itemView.findViewById(R.id.tv_rate);
                tv_amount = itemView.findViewById(R.id.tv_amnt);
                btn_remove = itemView.findViewById(R.id.btn_remove);
            }
        }
    }

    /**
     * Asks before removing; only Yes changes the cart.
     */
    private void showAlert(final int pos) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage("Remove this item?");


        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        removeFromCart(pos);
                    }
                });


        alertDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });


        alertDialog.show();
    }

    /**
     * Removes index position from all nine cart lists, keeping them aligned, then refreshes
     * through addItems. The tax breakdown lists are empty outside payment and are left alone.
     */
    private void removeFromCart(int position) {
        list_itemCode.remove(position);
        list_itemName.remove(position);
        list_qty.remove(position);
        list_unit.remove(position);
        list_discount.remove(position);
        list_price.remove(position);
        list_amount.remove(position);
        list_gst.remove(position);
        list_taxCode.remove(position);
        addItems();
    }


    /**
     * One row's display strings, copied from the cart lists by addItems.
     */
    class CartContent {
        String list_itemName, list_qty, list_discount, list_price, list_amount;

        CartContent(String list_itemName, String list_qty, String list_discount, String list_price, String list_amount) {
            this.list_itemName = list_itemName;
            this.list_qty = list_qty;
            this.list_discount = list_discount;
            this.list_price = list_price;
            this.list_amount = list_amount;
        }
    }

    /**
     * Collects the checkout discount, the payment method and the paid amount. fAmount and
     * totldiscount follow the discount as it is edited, and the change field shows paid minus
     * fAmount. OK saves through payment(), after a confirmation when the change is negative.
     */
    private void paymentWindow() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_payment, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);


        final TextView payAmount = dialog.findViewById(R.id.tv_pay_amnt);
        final EditText etDiscount = dialog.findViewById(R.id.et_discount);
        final EditText etPaid = dialog.findViewById(R.id.et_paid);
        final RadioButton rbtnCash = dialog.findViewById(R.id.rbt_cash);
        RadioButton rbtnCheque = dialog.findViewById(R.id.rbtn_check);
        RadioButton rbtnCard = dialog.findViewById(R.id.rbtn_credit);
        final RadioButton rbtn_rupees = dialog.findViewById(R.id.rbtn_rupees);
        final RadioButton rbtn_percent = dialog.findViewById(R.id.rbtn_percent);
        final TextView etChange = dialog.findViewById(R.id.et_change);

        Button btnOK = dialog.findViewById(R.id.btn_ok);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);

        // The amount shown, and used as the base for a percentage discount, is grantTotal and does
        // not change; fAmount and totldiscount start from no discount.
        payAmount.setText(decimal.format(grantTotal));
        etDiscount.requestFocus();

        fAmount = grantTotal;
        totldiscount = 0;

        // Switching the discount type fires both radio listeners, one being unchecked and one
        // checked. Each reads rbtn_rupees, so both give the same result, and the paid field is
        // cleared so the change is entered again.
        rbtn_percent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                etPaid.setText("");
                if (!String.valueOf(etDiscount.getText()).isEmpty() && !String.valueOf(etDiscount.getText()).equals(".")) {
                    totldiscount = Double.parseDouble(etDiscount.getText().toString());

                    if (rbtn_rupees.isChecked()) {
                        fAmount = Double.parseDouble(payAmount.getText().toString()) - totldiscount;
                    } else {
                        // A percentage becomes currency on the shown amount: 10 on 500.00 makes
                        // totldiscount 50 and fAmount 450, whereas a flat 10 gives 490.
                        totldiscount = (totldiscount / 100.00) * Double.parseDouble(payAmount.getText().toString());
                        fAmount = Double.parseDouble(payAmount.getText().toString()) - totldiscount;
                    }
                }
            }
        });


        rbtn_rupees.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                etPaid.setText("");
                if (!String.valueOf(etDiscount.getText()).isEmpty() && !String.valueOf(etDiscount.getText()).equals(".")) {
                    totldiscount = Double.parseDouble(etDiscount.getText().toString());

                    if (rbtn_rupees.isChecked()) {
                        fAmount = Double.parseDouble(payAmount.getText().toString()) - totldiscount;
                    } else {
                        totldiscount = (totldiscount / 100.00) * Double.parseDouble(payAmount.getText().toString());
                        fAmount = Double.parseDouble(payAmount.getText().toString()) - totldiscount;
                    }
                }
            }
        });


        etDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the discount clears the paid amount, since the change depends on
                // fAmount.
                etPaid.setText("");
                if (!String.valueOf(etDiscount.getText()).isEmpty() && !String.valueOf(etDiscount.getText()).equals(".")) {
                    totldiscount = Double.parseDouble(etDiscount.getText().toString());

                    if (rbtn_rupees.isChecked()) {
                        fAmount = Double.parseDouble(payAmount.getText().toString()) - totldiscount;
                    } else {
                        totldiscount = (totldiscount / 100.00) * Double.parseDouble(payAmount.getText().toString());
                        fAmount = Double.parseDouble(payAmount.getText().toString()) - totldiscount;
                    }
                } else {
                    // A deleted discount gives none.
                    totldiscount = 0;
                    fAmount = grantTotal;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPaid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!String.valueOf(etPaid.getText()).isEmpty() && !String.valueOf(etPaid.getText()).equals(".")) {
                    double paid, balance;
                    paid = Double.parseDouble(etPaid.getText().toString());
                    // For example, fAmount 450 and 500 paid show a change of 50.00; paying less
                    // gives a negative change, which OK asks about.
                    balance = paid - fAmount;
                    etChange.setText(decimal.format(balance));
                } else {
                    etChange.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (String.valueOf(etPaid.getText()).equals("")) {
                    etPaid.requestFocus();
                    etPaid.setError("Please enter paid amount!");
                } else {
                    // etChange holds the formatted balance written by the paid watcher.
                    if (Double.parseDouble(etChange.getText().toString()) < 0) {
                        showContinue();
                    } else {
                        payment();
                    }
                }
            }

            // Gathers the sale details, builds the per-line tax lists, writes the invoice header
            // and starts InsertInvoice for the lines. The header carries grantTotal and the
            // checkout discount as separate values.
            private void payment() {

                // No customer gives code "0"; the payment button allows this only for a sale whose
                // type is not "Credit".
                if (spinCustomer.getSelectedItem().equals("--select--")) {
                    cstmrcod = "0";
                } else {
                    cstmrcod = getCusID(String.valueOf(spinCustomer.getSelectedItem()));
                }
                cashCreditType = spinType.getSelectedItem().toString();

                paidamnt = Double.parseDouble(String.valueOf(etPaid.getText()));
                change = Double.parseDouble(String.valueOf(etChange.getText()));

                // Stays empty when no method radio is checked.
                payType = "";
                if (rbtnCash.isChecked()) {
                    payType = "CASH";
                } else if (rbtnCheque.isChecked()) {
                    payType = "CHEQUE";
                } else if (rbtnCard.isChecked()) {
                    payType = "CARD";
                }

                int i;
                // With key_tax "0" the taxable list becomes the same list object as list_amount,
                // so each line's amount is its taxable value. Otherwise the tax is backed out of
                // the inclusive amount: 118.00 at 18 percent gives 100.00.
                if (sharedPrefs.getString("key_tax", "0").equals("0")) {
                    list_taxableamnt = list_amount;
                } else {
                    for (i = 0; i < list_itemName.size(); i++) {
                        list_taxableamnt.add(decimal.format((Double.parseDouble(list_amount.get(i)) * 100) / (100 + db.getTaxPercent(list_taxCode.get(i)))));
                    }
                }

                for (i = 0; i < list_itemName.size(); i++) {
                    list_taxrate.add(decimal.format(db.getTaxPercent(list_taxCode.get(i))));
                    // Tax is the taxable value times the rate over 100, so 100.00 at 18 gives
                    // 18.00. With chk_other unchecked it is split into halves of 9.00 each; with
                    // it checked, all of it goes to igst.
                    list_taxamnt.add(decimal.format(((Double.parseDouble(list_taxableamnt.get(i))) * db.getTaxPercent(list_taxCode.get(i))) / 100));
                    if (!chk_other.isChecked()) {
                        list_sgsttax.add(decimal.format((Double.parseDouble(list_taxamnt.get(i))) / 2));
                        list_cgsttax.add(decimal.format((Double.parseDouble(list_taxamnt.get(i))) / 2));
                        list_igsttax.add("0");
                    } else {
                        list_sgsttax.add("0");
                        list_cgsttax.add("0");
                        list_igsttax.add(list_taxamnt.get(i));
                    }
                }

                date = tv_invDate.getText().toString();

                // The header is written first, on the main thread, with sync flag "no"; the lines
                // follow in the background task.
                db.insertInv(batch, order_no, date, cstmrcod, decimal.format(sub_total), decimal.format(sgst), decimal.format(cgst), decimal.format(igst), decimal.format(grantTotal), totldiscount, cashCreditType, payType, paidamnt, change, "no");

                // InsertInvoice reads order_no, batch, date and the lists, all of which are set
                // above.
                new InsertInvoice().execute();

                dialog.dismiss();
            }

            // Confirms an underpaid sale; Yes saves it through payment() with the negative change.
            private void showContinue() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setMessage("The amount not fully paid.\nAre you want to continue?");


                alertDialog.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                payment();
                            }
                        });


                alertDialog.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                alertDialog.show();
            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without saving, leaving the cart and totals unchanged.
                Utils.hideKeyboard(getActivity());
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Ends an invoice after its local save: empties all fifteen lists, previews the just-saved
     * invoice, then resets the screen and loads the next number. The preview must come before
     * loadInvNoDate, which moves order_no on.
     */
    private void clearInvoice() {
        list_itemCode.clear();
        list_itemName.clear();
        list_qty.clear();
        list_price.clear();
        list_discount.clear();
        list_amount.clear();
        list_unit.clear();
        list_gst.clear();
        list_taxCode.clear();

        list_taxableamnt.clear();
        list_taxamnt.clear();
        list_taxrate.clear();
        list_sgsttax.clear();
        list_cgsttax.clear();
        list_igsttax.clear();

        InvoiceDialog invoiceDialog = new InvoiceDialog(getActivity());
        invoiceDialog.showPreview(order_no);

        addItems();
        loadInvNoDate();
    }

    /**
     * Writes the invoice lines off the main thread behind a non-cancellable progress dialog, then
     * either clears the invoice at once or syncs it first.
     */
    private class InsertInvoice extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setCancelable(false);
            pDialog.setMessage("Please wait...");
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voi) {

            // Runs on a worker thread and reads the fields and lists that payment() filled; the
            // progress dialog stays up until onPostExecute.
            db.insertInvoiceDetails(order_no, batch, date, list_itemCode, list_itemName, list_price, list_qty, list_unit, list_amount, list_discount,
                    list_taxamnt, list_taxableamnt, list_taxrate, list_sgsttax, list_cgsttax, list_igsttax, "no");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            // A user code equal to the string "null", or no network, skips the server. In every
            // case the invoice ends with clearInvoice, either directly here or from saveToServer's
            // callbacks.
            if (new Utils(getActivity()).getUserCode().equals("null") || !Utils.isNetworkConnected(getActivity())) {
                clearInvoice();
            } else {
                saveToServer();
            }
        }
    }

    /**
     * Sends the header totals, the payment details and every per-line list in one Retrofit call
     * together with the user code, and marks the local invoice synced on "success". Every outcome
     * ends in clearInvoice, so the cart is cleared whether or not the server accepted the invoice.
     */
    private void saveToServer() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Utils utils = new Utils(getActivity());
        Call<Message> task = new Action().insertInvoice(String.valueOf(order_no), tv_invDate.getText().toString(), cstmrcod, decimal.format(sub_total),
                decimal.format(sgst), decimal.format(cgst), decimal.format(igst), decimal.format(grantTotal), decimal.format(totldiscount),
                cashCreditType, payType, decimal.format(paidamnt), decimal.format(change), list_itemCode, list_itemName, list_price, list_qty,
                list_unit, list_amount, list_discount, list_taxamnt, list_taxableamnt, list_taxrate, list_sgsttax, list_cgsttax, list_igsttax, utils.getUserCode());

        task.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                progressDialog.dismiss();
                try {
                    // For an error status, Retrofit's body() is null, so the dereference throws
                    // into the catch below.
                    Log.d("RETROOSUC", response.body().getMessage());
                    if (response.body().getMessage().equals("success")) {
                        // updateInvoiceSync runs before clearInvoice, while order_no is still this
                        // invoice's number.
                        db.updateInvoiceSync("yes", String.valueOf(order_no));
                    } else {
                        // Any other server message is shown, and the invoice stays unsynced
                        // locally.
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    clearInvoice();

                } catch (Exception e) {
                    // The sale is already saved locally, unsynced, so the cart is cleared as on a
                    // failure.
                    e.printStackTrace();
                    clearInvoice();
                    Toast.makeText(getActivity(), "Server error!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                progressDialog.dismiss();
                // A failed request leaves the local invoice with sync flag "no".
                clearInvoice();

                Toast.makeText(getActivity(), t.toString(), Toast.LENGTH_SHORT).show();
                Log.d("RETROOERROR", t.toString());
            }

        });

    }


    /**
     * Rebuilds the customer list as "--select--", then each customer name, then "+ Add new"; the
     * selection and payment code compare against these exact strings.
     */
    private void setSpinitems() {
        ArrayList<String> memberNameList = new ArrayList<>();
        Cursor cr = db.getMemberName();

        memberNameList.add("--select--");
        if (cr.moveToFirst()) {
            do {
                memberNameList.add(cr.getString(cr.getColumnIndex(DBHelper.CUST_NAME)));
            }
            while (cr.moveToNext());
        }
        cr.close();
        memberNameList.add("+ Add new");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, memberNameList) {
            @Override
            public boolean isEnabled(int position) {
                // Position 0 is disabled so the placeholder cannot be picked from the dropdown,
                // although it is the initial selection.
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };


        spinCustomer.setAdapter(adapter);
    }

    /**
     * Returns the customer id for a name: the last matching row wins, and no match returns an
     * empty string.
     */
    private String getCusID(String name) {
        Cursor cr = db.serchByName(name);
        String cusId = "";
        if (cr.moveToFirst()) {
            do {
                cusId = cr.getString(cr.getColumnIndex(DBHelper.CUST_ID));

            } while (cr.moveToNext());
        }
        cr.close();
        return cusId;
    }

    /**
     * Rows for the resume list, drawn from three index-aligned lists. getItem and getItemId carry
     * nothing, so callers use the position.
     */
    private class SuspendAdapter extends BaseAdapter {
        Context con;
        ArrayList<String> susno, susdate, susitems;
        LayoutInflater inflater = null;

        private SuspendAdapter(Context context, ArrayList<String> susno, ArrayList<String> susdate, ArrayList<String> susitems) {
            con = context;
            this.susno = susno;
            this.susdate = susdate;
            this.susitems = susitems;
            inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return susno.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the Holder is not attached to the view, so
            // no row is reused.
            view = inflater.inflate(R.layout.list_suspend, viewGroup, false);
            Holder holder = new Holder();
            holder.tv_sno = view.findViewById(R.id.s_order_no);
            holder.tv_sdate = view.findViewById(R.id.s_date);
            holder.tv_sitem = view.findViewById(R.id.s_itemcount);
            holder.tv_sno.setText(susno.get(i));
            holder.tv_sdate.setText(susdate.get(i));
            holder.tv_sitem.setText(susitems.get(i));
            return view;
        }

        private class Holder {
            TextView tv_sdate, tv_sitem, tv_sno;
        }
    }

    /**
     * Asks for an invoice number, checks with isValidInvoice that it exists, and opens the same
     * preview that clearInvoice shows for a new sale.
     */
    private void showReprint() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_reprint, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final TextInputLayout invNo_txtLayout = dialog.findViewById(R.id.invNo_txtLayout);
        final EditText et_invNo = dialog.findViewById(R.id.et_invNo);
        final Button next = dialog.findViewById(R.id.btn_next);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input or an unknown number shows an error on the field and keeps the
                // dialog open.
                if (et_invNo.getText().toString().isEmpty()) {
                    invNo_txtLayout.setError("Please enter invoice no!");
                } else if (!db.isValidInvoice(et_invNo.getText().toString())) {
                    invNo_txtLayout.setError("invoice does not exist");
                } else {
                    InvoiceDialog invoiceDialog = new InvoiceDialog(getActivity());
                    invoiceDialog.showPreview(Integer.valueOf(et_invNo.getText().toString()));
                    dialog.dismiss();
                }
            }
        });
        // Next on the keyboard and Enter below both route through the button's checks.
        et_invNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    next.performClick();
                    return true;
                }
                return false;
            }
        });

        et_invNo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    next.performClick();
                    return true;
                }
                return false;
            }
        });

        dialog.show();
    }


}
