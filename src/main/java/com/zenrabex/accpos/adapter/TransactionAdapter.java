/*
 * Shows saved transactions as RecyclerView rows and also serves as the row touch listener, with
 * each instance built for one of those roles by its own constructor. The list constructor takes
 * five parallel string lists that onBindViewHolder reads at the same position, and getItemCount
 * takes its size from the invoice-number list. The listener constructor builds a GestureDetector
 * that reports taps through onInterceptTouchEvent and long presses through its own onLongPress
 * callback. Each report passes the row view and its adapter position to a
 * ClickEvent.ClickListener.
 */
package com.zenrabex.accpos.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrabex.accpos.R;
import com.zenrabex.accpos.helper.DBHelper;
import com.zenrabex.accpos.util.ClickEvent;

import java.util.ArrayList;

// adapter for the transaction list, and its row touch listener
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransViewHolder>
        implements RecyclerView.OnItemTouchListener {

    /**
     * Parallel lists indexed by adapter position. The touch-listener constructor leaves them
     * empty.
     */
    private Context context;
    private ArrayList<String> invDate = new ArrayList<>();
    private ArrayList<String> invNo = new ArrayList<>();
    private ArrayList<String> customerCode = new ArrayList<>();
    private ArrayList<String> amount = new ArrayList<>();
    private ArrayList<String> payType = new ArrayList<>();

    /**
     * Only the listener constructor sets this, and its answer for a tap-up decides when
     * onInterceptTouchEvent reports a click.
     */
    private GestureDetector gestureDetector;
    private ClickEvent.ClickListener clickListener;

    public TransactionAdapter(Context context, final RecyclerView recyclerView, final ClickEvent.ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true for the up event
                // of a tap, which is the signal onInterceptTouchEvent uses to fire onClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The long press is resolved here from the press coordinates, because
                // onInterceptTouchEvent only acts on a true result from the detector.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    public TransactionAdapter(Context context, ArrayList<String> invDate, ArrayList<String> invNo,
                              ArrayList<String> customer_code, ArrayList<String> amount, ArrayList<String> pay_type) {
        this.context = context;
        // The given lists are held as they are rather than copied, and all five need entries for
        // every row index, since each bind reads each of them at one position.
        this.invDate = invDate;
        this.invNo = invNo;
        this.customerCode = customer_code;
        this.amount = amount;
        this.payType = pay_type;
    }

    @Override
    public TransViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_transaction, parent, false);
        return new TransViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TransViewHolder holder, int position) {
        holder.tv_invNo.setText("Inv No : " + invNo.get(position));
        holder.tv_invDate.setText(invDate.get(position));
        // Party code "0" is a sale without a customer.
        holder.tv_customer.setText(customerCode.get(position).equals("0") ? "Unknown"
                : new DBHelper(context).getCustomerName(customerCode.get(position)));
        holder.tv_payType.setText(payType.get(position));
        // The rupee sign comes from string resources and the amount string is shown as stored, so
        // a stored "64.06" appears right after the symbol.
        holder.tv_amount.setText(context.getString(R.string.rupees_symbol) + amount.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count follows invNo alone, so the other four lists need at least as many
        // entries.
        return invNo.size();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The && chain short-circuits, so an event outside any row, or one arriving with no
        // listener, is never fed to the detector.
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false never takes the gesture over, so the RecyclerView keeps scrolling and
        // rows keep their own touch handling.
        return false;
    }

    /**
     * RecyclerView calls this only after onInterceptTouchEvent returns true, which never happens
     * here.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Holds the five text views of one list_transaction row, looked up once when the row is
     * created.
     */
    public class TransViewHolder extends RecyclerView.ViewHolder {
        TextView tv_invNo, tv_invDate, tv_customer, tv_payType, tv_amount;

        TransViewHolder(View itemView) {
            super(itemView);
            tv_invNo = itemView.findViewById(R.id.tv_invNo);
            tv_invDate = itemView.findViewById(R.id.tv_invDate);
            tv_customer = itemView.findViewById(R.id.tv_customer);
            tv_payType = itemView.findViewById(R.id.tv_payType);
            tv_amount = itemView.findViewById(R.id.tv_amount);
        }
    }
}
