/*
 * Shows a login form, checks that both fields are filled, then sends the user code and password
 * through Action.login without blocking the screen. The reply's message string decides the
 * outcome: "usr_fail" or "pwd_fail" marks the matching field, and any other value is taken as the
 * user's display name. That name is saved with the user code in the "PosPREF" preferences, and
 * MainActivity opens with "old_user" set to true. Back, the up arrow and the create-account button
 * each start another screen and finish this one.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenrabex.accpos.R;
import com.zenrabex.accpos.config.Action;
import com.zenrabex.accpos.model.Message;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    Button btn_logIn, createAccount;

    TextInputLayout txt_Input_userCode, txt_Input_password;

    EditText et_userCode, et_password;

    /*shared preference*/
    SharedPreferences sharedPreferences;
    /**
     * Assigned only when a login succeeds, just before the name and user code are written.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The landscape_only resource flag locks the screen to landscape, so layouts can differ by
        // device through resource qualifiers.
        if (getResources().getBoolean(R.bool.landscape_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_close);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Log in");
        }

        // Other screens that read "NAME" and "USER_CODE" must open this same file name.
        sharedPreferences = getApplicationContext().getSharedPreferences("PosPREF", Context.MODE_PRIVATE);

        btn_logIn = findViewById(R.id.btn_login);
        txt_Input_userCode = findViewById(R.id.usercode_textInput);
        txt_Input_password = findViewById(R.id.password_textInput);
        et_userCode = findViewById(R.id.et_usercode);
        et_password = findViewById(R.id.et_pwd);
        createAccount = findViewById(R.id.btn_createTxt);

        btn_logIn.setOnClickListener(this);
        createAccount.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow starts LoginOptionActivity and finishes this screen rather than just
            // popping back, so the option screen is rebuilt even when it is not on the back stack.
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
    public void onClick(View v) {
        // Both buttons share this listener, so the clicked view is matched by reference.
        if (v == btn_logIn) {
            if (et_userCode.getText().toString().isEmpty()) {
                // Clearing the other field's error leaves at most one error shown. The emptiness
                // checks use the untrimmed text, while checkLogin sends trimmed values.
                txt_Input_password.setError(null);
                et_userCode.requestFocus();
                txt_Input_userCode.setError("Please enter user code!");
            } else if (et_password.getText().toString().isEmpty()) {
                txt_Input_userCode.setError(null);
                et_password.requestFocus();
                txt_Input_password.setError("Please enter password!");
            } else {
                checkLogin();
            }
        } else if (v == createAccount) {
            startActivity(new Intent(this, SignUpActivity.class));
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            finish();
        }
    }

    private void checkLogin() {
        // A non-cancelable dialog covers the screen until one of the two callbacks below dismisses
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Call<Message> task = new Action().login(et_userCode.getText().toString().trim(), et_password.getText().toString().trim());
        // Retrofit runs the call in the background and, on Android, delivers these callbacks on
        // the main thread, so they may touch views directly.
        task.enqueue(new retrofit2.Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                progressDialog.dismiss();
                try {
                    // A response without a body, such as an error status, makes getMessage throw.
                    // The catch below turns that into a "Server error!" toast.
                    if (response.body().getMessage().equals("usr_fail")) {
                        txt_Input_password.setError(null);
                        et_userCode.requestFocus();
                        txt_Input_userCode.setError("User name does not exists!");
                    } else if (response.body().getMessage().equals("pwd_fail")) {
                        txt_Input_userCode.setError(null);
                        et_password.requestFocus();
                        txt_Input_password.setError("Password wrong!");
                    } else {
                        // Any message other than the two failure codes is taken as the user's
                        // name.
                        editor = sharedPreferences.edit();
                        editor.putString("NAME", response.body().getMessage());
                        editor.putString("USER_CODE", et_userCode.getText().toString().trim());
                        editor.apply();
                        Intent i = new Intent(LoginActivity.this, MainActivity.class);
                        i.putExtra("old_user", true);
                        startActivity(i);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "Server error!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                progressDialog.dismiss();
                // A network or parsing failure shows the throwable's text and leaves the form as
                // it was for another try.
                Toast.makeText(LoginActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back leads to LoginOptionActivity with the same slide animation as the up arrow.
        super.onBackPressed();
        startActivity(new Intent(this, LoginOptionActivity.class));
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        finish();
    }
}
