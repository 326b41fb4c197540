/*
 * Collects first name, last name, display name, email, user code and password, and sends them to
 * the server through Action.register. Each field is checked as it is typed and again, in screen
 * order, when the sign-up button is pressed. Each validator sets or clears the error on its
 * TextInputLayout and moves focus to the failing field. A "success" reply saves the display name
 * and user code to the PosPREF preferences and opens MainActivity, while "userexist" marks the
 * user code field. The up button and back both return to LoginOptionActivity.
 */
package com.zenrabex.accpos.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenrabex.accpos.R;
import com.zenrabex.accpos.config.Action;
import com.zenrabex.accpos.model.Message;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SignUpActivity extends AppCompatActivity {
    TextInputLayout txtInputLay_firstName, txtInputLay_lastName, txtInputLay_displayName,txtInputLay_email,txtInputLay_userCode, txtInputLay_password;
    EditText et_firstName, et_lastName, et_displayName, et_email,et_userCode, et_password;
    Button btnSignUp;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    String type;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that its font substitution applies to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // A resource boolean decides the orientation lock, so resource qualifiers can turn
        // landscape-only on for some devices and leave it off for others.
        if (getResources().getBoolean(R.bool.landscape_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // init must run before the watchers and the click listener are attached, because it fills
        // the view fields they use; until it runs those fields are null.
        init();
        // "PosPREF" holds NAME and USER_CODE after a successful sign up.
        sharedPreferences = getApplicationContext().getSharedPreferences("PosPREF", Context.MODE_PRIVATE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_close);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Sign up");
        }

        // Each watcher is bound to its own EditText and rechecks only that field after every edit,
        // so an error clears as soon as the field becomes valid.
        et_firstName.addTextChangedListener(new MyTextWatcher(et_firstName));
        et_lastName.addTextChangedListener(new MyTextWatcher(et_lastName));
        et_displayName.addTextChangedListener(new MyTextWatcher(et_displayName));
        et_email.addTextChangedListener(new MyTextWatcher(et_email));
        et_userCode.addTextChangedListener(new MyTextWatcher(et_userCode));
        et_password.addTextChangedListener(new MyTextWatcher(et_password));

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

    }

    /**
     * Returns at the first failing check, so signUp runs only when all six pass; with an empty
     * last name and a bad email, only the last name gets an error on this press.
     */
    private void submitForm() {
        if (!validateFirstName()) {
            return;
        }
        if (!validateLastName()) {
            return;
        }
        if (!validateDisplayName()) {
            return;
        }
        if(!validateEmail()){
            return;
        }
        if(!validateUserCode()){
            return;
        }
        if(!validatePassword()){
            return;
        }
        signUp();
    }

    private void signUp() {
        // The dialog cannot be cancelled, so the user cannot press again until one of the two
        // callbacks below dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(SignUpActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // All values are trimmed and passed as user code, password, first name, last name, display
        // name, email; this order must match the parameters of Action.register.
        Call<Message> task = new Action().register( et_userCode.getText().toString().trim(), et_password.getText().toString().trim(),
                et_firstName.getText().toString().trim(), et_lastName.getText().toString().trim(), et_displayName.getText().toString().trim(),
                et_email.getText().toString().trim());
        task.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                progressDialog.dismiss();
                // Retrofit gives a null body for a non-2xx reply, so the resulting
                // NullPointerException lands in the catch and shows "Server error!".
                try {
                    switch (response.body().getMessage()){
                        case "success":
                            // Reads the display name and user code from the fields when the reply
                            // arrives; apply writes in the background, then MainActivity replaces
                            // this screen.
                            editor = sharedPreferences.edit();
                            editor.putString("NAME", et_displayName.getText().toString().trim());
                            editor.putString("USER_CODE", et_userCode.getText().toString().trim());
                            editor.apply();
                            startActivity(new Intent(SignUpActivity.this, MainActivity.class));
                            finish();
                            break;
                        case "userexist":
                            // A server-reported duplicate is shown inline; the user code watcher
                            // clears it as soon as that field is edited and non-empty.
                            txtInputLay_userCode.setError("User code already exists");
                            requestFocus(et_userCode);
                            break;
                        // Any other server message is shown to the user word for word.
                        default:
                            Toast.makeText(SignUpActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(SignUpActivity.this, "Server error!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                progressDialog.dismiss();
                // Transport failures such as no connection show the throwable's own text.
                Toast.makeText(SignUpActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Whitespace-only input counts as empty because of the trim, so "   " fails; any other text
     * passes with no length or strength rule.
     */
    private boolean validatePassword() {
        if (et_password.getText().toString().trim().isEmpty()) {
            txtInputLay_password.setError("Please enter password!");
            requestFocus(et_password);
            return false;
        } else {
            // setErrorEnabled(false) hides the error and also removes the space the layout
            // reserved for it.
            txtInputLay_password.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateUserCode() {
        if (et_userCode.getText().toString().trim().isEmpty()) {
            txtInputLay_userCode.setError("Please enter user code!");
            requestFocus(et_userCode);
            return false;
        } else {
            txtInputLay_userCode.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateEmail() {
        String email = et_email.getText().toString().trim();
        if (email.isEmpty() || !isValidEmail(email)) {
            txtInputLay_email.setError("Please enter valid email!");
            // Unlike the other validators, this one requests focus on the TextInputLayout rather
            // than on the EditText.
            requestFocus(txtInputLay_email);
            return false;
        } else {
            txtInputLay_email.setErrorEnabled(false);
        }

        return true;
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean validateDisplayName() {
        if (et_displayName.getText().toString().trim().isEmpty()) {
            txtInputLay_displayName.setError("Please enter display name!");
            requestFocus(et_displayName);
            return false;
        } else {
            txtInputLay_displayName.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateFirstName() {
        if (et_firstName.getText().toString().trim().isEmpty()) {
            txtInputLay_firstName.setError("Please enter your first name!");
            requestFocus(et_firstName);
            return false;
        } else {
            txtInputLay_firstName.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateLastName() {
        if (et_lastName.getText().toString().trim().isEmpty()) {
            txtInputLay_lastName.setError("Please enter your last name!");
            requestFocus(et_lastName);
            return false;
        } else {
            txtInputLay_lastName.setErrorEnabled(false);
        }
        return true;
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus; the input mode
        // stays set on the window afterwards.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Every id must exist in activity_sign_up; the user code and password ids are et_usercode and
     * et_pwd, which the watcher's switch must match.
     */
    private void init() {
        txtInputLay_firstName = findViewById(R.id.txtInLayout_firstName);
        txtInputLay_lastName = findViewById(R.id.txtInLayout_lastName);
        txtInputLay_displayName = findViewById(R.id.txtInLayout_displayName);
        txtInputLay_email = findViewById(R.id.txtInLayout_email);
        txtInputLay_userCode = findViewById(R.id.txtInLayout_userCode);
        txtInputLay_password = findViewById(R.id.txtInLayout_password);
        et_firstName = findViewById(R.id.et_firstName);
        et_lastName = findViewById(R.id.et_lastName);
        et_displayName = findViewById(R.id.et_displayName);
        et_email = findViewById(R.id.et_email);
        et_userCode = findViewById(R.id.et_usercode);
        et_password = findViewById(R.id.et_pwd);
        btnSignUp = findViewById(R.id.btn_signup);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Opens LoginOptionActivity with a slide to the right and finishes this screen so it
            // is not left on the back stack.
            case android.R.id.home:
                startActivity(new Intent(this, LoginOptionActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends the same way as the up button, reopening LoginOptionActivity with a slide to
        // the right.
        super.onBackPressed();
        startActivity(new Intent(this, LoginOptionActivity.class));
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        finish();
    }

    /**
     * Holds the field it was created for and picks a validator by that field's id; an id not
     * listed in the switch does nothing.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Runs after every edit, so an email stays flagged until the whole text matches the
         * pattern.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.et_email:
                    validateEmail();
                    break;
                case R.id.et_usercode:
                    validateUserCode();
                    break;
                case R.id.et_pwd:
                    validatePassword();
                    break;
                case R.id.et_firstName:
                    validateFirstName();
                    break;
                case R.id.et_lastName:
                    validateLastName();
                    break;
                case R.id.et_displayName:
                    validateDisplayName();
                    break;
            }
        }
    }
}
