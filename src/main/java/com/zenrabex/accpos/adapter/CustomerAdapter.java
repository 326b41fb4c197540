/*
 * Lists customers in a RecyclerView from twelve parallel string lists, where the same index
 * describes one customer. Tapping a card opens a full-width detail dialog. In it, filled fields
 * dial, email or open a map, and empty ones open the edit screen. Delete asks for confirmation,
 * then removes the customer from every list and from the local database. When a user code is set,
 * delete also needs a network connection and calls the server. One constructor only prepares
 * gesture handling for use as an item touch listener, and the other only holds the data, so each
 * instance has just one of the two sets of state.
 */
package com.zenrabex.accpos.adapter;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrabex.accpos.R;
import com.zenrabex.accpos.activity.CustomerAddEditActivity;
import com.zenrabex.accpos.config.Action;
import com.zenrabex.accpos.helper.DBHelper;
import com.zenrabex.accpos.model.Message;
import com.zenrabex.accpos.util.ClickEvent;
import com.zenrabex.accpos.util.Utils;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// adapter for customer list
public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.PersonViewHolder>
        implements RecyclerView.OnItemTouchListener {

    /**
     * Set only by the data constructor. It backs dialogs, intents and toasts, and editActivity
     * casts it to AppCompatActivity.
     */
    private Context context;
    /**
     * All twelve lists must stay the same size as cust_name, which drives getItemCount. The data
     * constructor stores the caller's list objects, so removeItems also shrinks the caller's
     * lists.
     */
    private ArrayList<String> cust_name = new ArrayList<>();
    private ArrayList<String> cust_id = new ArrayList<>();
    private ArrayList<String> email = new ArrayList<>();
    private ArrayList<String> mobile = new ArrayList<>();
    private ArrayList<String> tel = new ArrayList<>();
    private ArrayList<String> address = new ArrayList<>();
    private ArrayList<String> city = new ArrayList<>();
    private ArrayList<String> state = new ArrayList<>();
    private ArrayList<String> country = new ArrayList<>();
    private ArrayList<String> pincode = new ArrayList<>();
    private ArrayList<String> contactPerson = new ArrayList<>();
    private ArrayList<String> description = new ArrayList<>();

    /**
     * The gesture detector and click listener are set only by the touch-listener constructor and
     * stay null in a data instance.
     */
    private GestureDetector gestureDetector;
    private ClickEvent.ClickListener clickListener;
    private ColorGenerator generator;
    /**
     * Written by viewContact only when the address is non-empty, then read by that dialog's
     * address tap handler. Being a field, it holds the last composed address.
     */
    private String addressLines;

    /**
     * Touch-listener constructor: the context is used only to build the GestureDetector and is not
     * stored, and the lists stay empty.
     */
    public CustomerAdapter (Context context,RecyclerView recyclerView
            , final ClickEvent.ClickListener clickListener){
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent report a finished tap, which
                // onInterceptTouchEvent turns into onClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press reports the child under the finger and its position; a press on
                // empty space does nothing.
                View child = recyclerView.findChildViewUnder(e.getX(),e.getY());
                if(child!=null && clickListener!=null){
                    clickListener.onLongClick(child,recyclerView.getChildPosition(child));
                }
            }
        });
    }

    /**
     * Data constructor: it stores the lists by reference and sets up the avatar colours, but
     * leaves the gesture fields null.
     */
    public CustomerAdapter(Context context,ArrayList<String> cust_name,ArrayList<String> cust_id,
                           ArrayList<String> email,ArrayList<String> mobile,ArrayList<String> tel,
                           ArrayList<String> address,ArrayList<String> city,ArrayList<String> state,
                           ArrayList<String> country,ArrayList<String> pincode,ArrayList<String> contactpreson,
                           ArrayList<String> description){
        this.context = context;
        this.cust_name = cust_name;
        this.cust_id = cust_id;
        this.email = email;
        this.mobile = mobile;
        this.tel = tel;
        this.address = address;
        this.city = city;
        this.state = state;
        this.country = country;
        this.pincode = pincode;
        this.contactPerson = contactpreson;
        this.description = description;

        // The MATERIAL generator maps the same name to the same colour, so the list avatar and the
        // dialog header match.
        generator = ColorGenerator.MATERIAL;
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_customer, parent, false);
        return new PersonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder holder, int position) {
        holder.tv_custName.setText(cust_name.get(position));

        // The avatar shows the name's first character; an empty name makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        String letter = String.valueOf(cust_name.get(position).charAt(0));
        TextDrawable drawable = TextDrawable.builder().buildRound(letter,
                generator.getColor(cust_name.get(position)));
        holder.iv_customer.setImageDrawable(drawable);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so after removals it points at the
                // row's current index rather than the bound one.
                viewContact(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // Only cust_name is counted; the other lists are assumed to match it.
        return cust_name.size();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // In a data instance clickListener is null, so the check stops before the null
        // gestureDetector is touched.
        if (child!=null && clickListener!=null && gestureDetector.onTouchEvent(e)){
            clickListener.onClick(child,rv.getChildPosition(child));
        }
        // Returning false leaves the touch with the RecyclerView, so scrolling and card clicks
        // keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView tv_custName;
        ImageView iv_customer;
        CardView cardView;

        PersonViewHolder(View itemView) {
            super(itemView);

            tv_custName = itemView.findViewById(R.id.tv_customerName);
            iv_customer = itemView.findViewById(R.id.iv_customer);
            cardView = itemView.findViewById(R.id.cardview);
        }
    }

    private void viewContact(final int position) {
        final Dialog dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the dialog's findViewById calls below work only after
        // setContentView attaches this view.
        View view = inflater.inflate(R.layout.dialog_view_customer,null,false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Fills the screen width, with height fitting the content; window settings are applied
        // after the content is set.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        LinearLayout layout_header = dialog.findViewById(R.id.layout_header);
        TextView tv_customer = dialog.findViewById(R.id.tv_custName);
        TextView tv_mobile = dialog.findViewById(R.id.tv_mobile);
        TextView tv_email = dialog.findViewById(R.id.tv_email);
        TextView tv_tel = dialog.findViewById(R.id.tv_tell);
        TextView tv_address = dialog.findViewById(R.id.tv_address);
        TextView tv_contactPerson = dialog.findViewById(R.id.tv_contactperson);
        TextView tv_description = dialog.findViewById(R.id.tv_description);
        ImageButton imgBtn_edit = dialog.findViewById(R.id.imgBtn_edit);
        ImageButton imgBtn_delete = dialog.findViewById(R.id.imgBtn_delete);

        layout_header.setBackgroundColor(generator.getColor(cust_name.get(position)));
        tv_customer.setText(cust_name.get(position));
        // An empty field keeps its layout text, and its tap handler below then opens the edit
        // screen instead of acting.
        if (!mobile.get(position).equals("")){
            tv_mobile.setText(mobile.get(position));
        }
        if (!email.get(position).equals("")){
            tv_email.setText(email.get(position));
        }
        if (!tel.get(position).equals("")){
            tv_tel.setText(tel.get(position));
        }
        if (!address.get(position).equals("")){
            // The address becomes five lines in the order address, city, state, country, pincode.
            // It is built only when the address itself is non-empty, so empty city or state values
            // show as blank lines.
            addressLines = address.get(position)+"\n"+
                    city.get(position) +"\n"+
                    state.get(position) +"\n"+
                    country.get(position) +"\n"+
                    pincode.get(position);
            tv_address.setText(addressLines);
        }
        if (!contactPerson.get(position).equals("")){
            tv_contactPerson.setText(contactPerson.get(position));
        }
        if (!description.get(position).equals("")){
            tv_description.setText(description.get(position));
        }

        imgBtn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editActivity(dialog,position);
            }
        });

        imgBtn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both the database id and the list index, since the delete path needs the
                // id for storage and the index for the lists.
                showAlert(dialog,cust_id.get(position),position);
            }
        });

        tv_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mobile.get(position).equals("")){
                    // ACTION_CALL dials at once; it starts only if CALL_PHONE is already granted,
                    // otherwise the tap does nothing.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:"+mobile.get(position)));
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        context.startActivity(callIntent);
                    }
                }
                else {
                    editActivity(dialog,position);
                }
            }
        });

        tv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tel.get(position).equals("")){
                    // The telephone number uses the same rule as mobile: call only with CALL_PHONE
                    // granted, edit when empty.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:"+tel.get(position)));
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        context.startActivity(callIntent);
                    }
                }
                else {
                    editActivity(dialog,position);
                }
            }
        });

        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!email.get(position).equals("")){
                    Intent emailIntent
                            = new Intent(Intent.ACTION_SENDTO
                            ,Uri.fromParts("mailto",email.get(position),null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,"AccPos");
                    emailIntent.putExtra(Intent.EXTRA_TEXT,"");
                    context.startActivity(Intent.createChooser(emailIntent,"Send email..."));
                }
                else {
                    editActivity(dialog,position);
                }
            }
        });

        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!address.get(position).equals("")){
                    // Uses the addressLines field, so the map query is the full multi-line
                    // address, encoded so that a "#" or "&" in it stays part of the query.
                    String map = "http://maps.google.co.in/maps?q=" + Uri.encode(addressLines);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
                    context.startActivity(i);
                }
                else {
                    editActivity(dialog,position);
                }
            }
        });

        tv_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description and contact-person taps act only when empty, to open the edit
                // screen; filled values are display-only.
                if (description.get(position).equals("")){
                    editActivity(dialog,position);
                }
            }
        });

        tv_contactPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like description: a filled contact person ignores taps.
                if (contactPerson.get(position).equals("")){
                    editActivity(dialog,position);
                }
            }
        });


        // All views are filled and all handlers set before the dialog is shown.
        dialog.show();
    }

    // show alert for delete a customer
    private void showAlert(final Dialog dialog1,final String id,final int postition) {
        // The positive button closes the alert and the detail dialog before deleting.
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
        alertDialog.setTitle("Delete");
        alertDialog.setMessage("Delete this customer?");
        alertDialog.setPositiveButton("DELETE",new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.cancel();
                dialog1.dismiss();

                // check for remote server connection
                Utils mUtils = new Utils(context);
                // A user code stored as the text "null" means offline mode, so only the local
                // lists and database are changed.
                if (mUtils.getUserCode().equals("null")){
                    // working offline
                    removeItems(postition);
                    DBHelper db = new DBHelper(context);
                    db.deleteCustomer(id);
                    notifyDataSetChanged();
                }
                else {
                    // internet requires
                    if (Utils.isNetworkConnected(context)){
                        removeItems(postition);
                        DBHelper db = new DBHelper(context);
                        db.deleteCustomer(id);
                        notifyDataSetChanged();
                        // The server call runs after the local delete, so a server error or
                        // refusal does not bring the local row back.
                        deleteFromServer(id);
                    }
                    else {
                        Toast.makeText(context,"Internet connection required!",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        alertDialog.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    // remove items from all lists
    private void removeItems(int pos) {
        // Removes index pos from every list so they stay aligned; each list must have more than
        // pos entries.
        cust_name.remove(pos);
        cust_id.remove(pos);
        email.remove(pos);
        mobile.remove(pos);
        tel.remove(pos);
        address.remove(pos);
        city.remove(pos);
        state.remove(pos);
        country.remove(pos);
        pincode.remove(pos);
        contactPerson.remove(pos);
        description.remove(pos);
    }

    // delete customer from remote server
    private void deleteFromServer(String id) {
        // The progress dialog cannot be cancelled and is dismissed in both onResponse and
        // onFailure.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Utils mUtils = new Utils(context);
        Action mAction = new Action();
        // The request carries the customer id and the current user code.
        Call<Message> task = mAction.deleteCustomer(id,mUtils.getUserCode());
        task.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                progressDialog.dismiss();
                try {
                    // A null body or message throws inside this try; the user is told.
                    switch (response.body().getMessage()){
                        case "success":
                            // The lists were already updated locally, so this refresh changes
                            // nothing visible.
                            notifyDataSetChanged();
                            break;
                        default:
                            // Any message other than "success" is shown to the user as is.
                            Toast.makeText(context,response.body().getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(context,"Server error!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                progressDialog.dismiss();
                // Network failures show the Throwable's text in a toast.
                Toast.makeText(context,t.toString(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Put active customer id to intent and
    // open CustomerAddEditActivity for edit
    private void editActivity(Dialog dialog,int position){
        // Opens CustomerAddEditActivity with the customer id under the "Type" extra. It starts
        // from the fragment in R.id.frame_container with request code 1, so the result goes to
        // that fragment's onActivityResult. It needs the context to be an AppCompatActivity
        // hosting a fragment there.
        dialog.dismiss();
        Intent i = new Intent(context,CustomerAddEditActivity.class);
        i.putExtra("Type",cust_id.get(position));
        AppCompatActivity activity = (AppCompatActivity) context;
        Fragment myFragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        myFragment.startActivityForResult(i,1);
    }
}
