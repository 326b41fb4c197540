/*
 * Drives sign up, log in and the restore of a user's data through real activities under
 * Robolectric, against the test backend from AppTest. Each test makes a fresh user code and walks
 * the screens with click, type and menu. It then checks field errors, the intent that was started,
 * the saved PosPREF values and, after a restore, the local database and the lists on screen.
 * started reads and consumes the next intent an activity launched, and open builds the launched
 * activity from that intent, so the two chain one screen into the next. The last two tests cover a
 * restore that succeeds and one the server refuses.
 */
package com.zenrabex.accpos;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenrabex.accpos.activity.CustomerAddEditActivity;
import com.zenrabex.accpos.activity.LoginActivity;
import com.zenrabex.accpos.activity.LoginOptionActivity;
import com.zenrabex.accpos.activity.MainActivity;
import com.zenrabex.accpos.activity.SignUpActivity;
import com.zenrabex.accpos.config.Action;
import com.zenrabex.accpos.helper.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, log in, the log-in options and the restore after a log in. */
public class AccountsTest extends AppTest {

    private static String newCode() {
        // nanoTime keeps codes distinct within the run, so a user that one test registers on the
        // shared backend never clashes with another test's user.
        return "u" + System.nanoTime();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE, the same file and mode Utils.getUserCode reads.
        return context().getSharedPreferences("PosPREF", 0);
    }

    /** The activity this one started, which must be of the given class. */
    private static Intent started(Activity activity, Class<?> expected) {
        // Pops the intent, so a second call sees the next launch or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        // Compares class names because the intent holds a component rather than a class.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume, and idle then runs the work
        // it queued.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(context(), cls));
    }

    /** From Home's register button through the log-in options to the given choice. */
    private static <T extends Activity> T fromHome(int choice, Class<T> cls) {
        // startMain builds Home with a plain intent, without the old_user extra.
        MainActivity main = startMain();
        click(main.findViewById(R.id.btn_register));
        // Each hop opens the next activity from the exact intent the previous one started, so any
        // extras carry over.
        LoginOptionActivity options = open(LoginOptionActivity.class, started(main, LoginOptionActivity.class));
        click(options.findViewById(choice));
        return open(cls, started(options, cls));
    }

    private static CharSequence error(Activity activity, int id) {
        // Null when the field has no error, which several tests assert once a field is corrected.
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    private static void fillSignUp(SignUpActivity signUp, String userCode) {
        // These values pass every check the sign-up tests meet, and the tests then overwrite
        // single fields to cause one error at a time.
        type(signUp, R.id.et_firstName, "Ann");
        type(signUp, R.id.et_lastName, "Lee");
        type(signUp, R.id.et_displayName, "Ann's Shop");
        type(signUp, R.id.et_email, "ann@example.com");
        type(signUp, R.id.et_usercode, userCode);
        type(signUp, R.id.et_pwd, "pw1");
    }

    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    private static int rows(Activity activity, int recyclerId) {
        // Counts the rows the adapter reports, not the rows laid out on screen.
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    @Test
    public void signUpOpensHomeWithTheDisplayName() {
        SignUpActivity signUp = fromHome(R.id.btn_signup, SignUpActivity.class);
        // Only the user code is filled, so the first check to fail is the first name.
        type(signUp, R.id.et_usercode, "x");
        click(signUp.findViewById(R.id.btn_signup));
        assertEquals("Please enter your first name!", error(signUp, R.id.txtInLayout_firstName));

        String code = newCode();
        fillSignUp(signUp, code);
        // Every field is valid except the email, so the first-name error must clear and the email
        // error appear.
        type(signUp, R.id.et_email, "not-an-email");
        click(signUp.findViewById(R.id.btn_signup));
        assertNull(error(signUp, R.id.txtInLayout_firstName));
        assertEquals("Please enter valid email!", error(signUp, R.id.txtInLayout_email));

        type(signUp, R.id.et_email, "ann@example.com");
        click(signUp.findViewById(R.id.btn_signup));
        // Registration goes to the backend, so the test waits until the screen finishes before
        // reading its intent and prefs.
        waitFor(signUp::isFinishing);
        Intent home = started(signUp, MainActivity.class);
        assertEquals(code, prefs().getString("USER_CODE", null));
        MainActivity main = open(MainActivity.class, home);
        // Home shows the display name typed at sign up, "Ann's Shop".
        assertEquals("Ann's Shop", text(main, R.id.tv_dispalyName));
    }

    @Test
    public void signUpFlagsATakenUserCode() throws Exception {
        String code = newCode();
        // The code is registered directly through Action first, so the form's request meets an
        // existing user.
        new Action().register(code, "pw", "A", "B", "Shop", "a@example.com").execute();
        SignUpActivity signUp = open(SignUpActivity.class);
        fillSignUp(signUp, code);
        click(signUp.findViewById(R.id.btn_signup));
        // The error only arrives after the server replies, hence the wait.
        waitFor(() -> error(signUp, R.id.txtInLayout_userCode) != null);
        assertEquals("User code already exists", error(signUp, R.id.txtInLayout_userCode));
        // A refused sign-up starts nothing and saves no user code.
        assertNull(shadowOf(signUp).getNextStartedActivity());
        assertNull(prefs().getString("USER_CODE", null));
    }

    @Test
    public void logInChecksUserCodeThenPassword() throws Exception {
        String code = newCode();
        new Action().register(code, "pw1", "Ann", "Lee", "Ann's Shop", "ann@example.com").execute();
        LoginActivity login = fromHome(R.id.btn_login, LoginActivity.class);
        // Clicking with both fields empty reports the user code first.
        click(login.findViewById(R.id.btn_login));
        assertEquals("Please enter user code!", error(login, R.id.usercode_textInput));

        type(login, R.id.et_usercode, newCode());
        type(login, R.id.et_pwd, "pw1");
        click(login.findViewById(R.id.btn_login));
        // String.valueOf turns a still-null error into "null", so the comparison can run before
        // the reply arrives without throwing.
        waitFor(() -> "User name does not exists!".equals(String.valueOf(error(login, R.id.usercode_textInput))));

        type(login, R.id.et_usercode, code);
        type(login, R.id.et_pwd, "wrong");
        click(login.findViewById(R.id.btn_login));
        waitFor(() -> "Password wrong!".equals(String.valueOf(error(login, R.id.password_textInput))));
        // With a known code, its field carries no error and only the password field is flagged.
        assertNull(error(login, R.id.usercode_textInput));
        assertNull(prefs().getString("USER_CODE", null));

        type(login, R.id.et_pwd, "pw1");
        click(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);
        // A successful log in starts Home with old_user true, the same extra the restore test
        // passes, and saves the display name and code.
        assertTrue(started(login, MainActivity.class).getBooleanExtra("old_user", false));
        assertEquals("Ann's Shop", prefs().getString("NAME", null));
        assertEquals(code, prefs().getString("USER_CODE", null));
    }

    @Test
    public void closeAndBackGoThroughTheLogInOptions() {
        LoginActivity login = open(LoginActivity.class);
        // android.R.id.home is the action bar's Up item.
        shadowOf(login).clickMenuItem(android.R.id.home);
        started(login, LoginOptionActivity.class);
        assertTrue(login.isFinishing());
        // Back is tried on a new instance, since the first one is already finishing.
        LoginActivity loginBack = open(LoginActivity.class);
        loginBack.onBackPressed();
        started(loginBack, LoginOptionActivity.class);

        SignUpActivity signUp = open(SignUpActivity.class);
        shadowOf(signUp).clickMenuItem(android.R.id.home);
        started(signUp, LoginOptionActivity.class);
        SignUpActivity signUpBack = open(SignUpActivity.class);
        signUpBack.onBackPressed();
        started(signUpBack, LoginOptionActivity.class);

        // One level up, both Up and Back from the options screen lead to Home.
        LoginOptionActivity options = open(LoginOptionActivity.class);
        shadowOf(options).clickMenuItem(android.R.id.home);
        started(options, MainActivity.class);
        assertTrue(options.isFinishing());
        LoginOptionActivity optionsBack = open(LoginOptionActivity.class);
        optionsBack.onBackPressed();
        started(optionsBack, MainActivity.class);
    }

    @Test
    public void logInRestoresTheUsersDataFromTheServer() throws Exception {
        String code = newCode();
        // logIn registers the user on the backend and stores NAME and USER_CODE locally.
        logIn(code);
        Action action = new Action();
        action.addEditCustomer("add", "1", "Bob", "555", "b@x.com", "777", "1 Road", "Town", "St", "Land", "123", "Bob", "", code).execute();
        action.addEditCustomer("add", "2", "Ann", "554", "a@x.com", "776", "0 Road", "Town", "St", "Land", "122", "Ann", "", code).execute();
        action.addEditCustomer("add", "3", "Cat", "556", "c@x.com", "778", "2 Road", "Town", "St", "Land", "124", "Cat", "", code).execute();
        // Deleting id 2 leaves customers 1 and 3 on the server, the two the restore must bring
        // back.
        action.deleteCustomer("2", code).execute();
        action.addEditTax("add", "GST5", "1234", "five", "GST", "5", "0", "N", code).execute();
        action.addEditProduct("add", "P1", "Pen", "No", "10.00", "GST5", "111", "0", code).execute();
        action.addEditProduct("add", "P2", "Ink", "lt", "25.50", "GST5", "222", "0", code).execute();
        // Locale.US keeps the date digits in ASCII, and the same day is both bounds of the amount
        // query below.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The figures agree with each other: 10.00 x 1 plus 25.50 x 2 is 61.00, 5% of that is
        // 3.05, given as 1.53 and 1.53, for a total of 64.06, and 70.00 paid leaves 5.94 change.
        // The invoice names customer 3.
        action.insertInvoice("1", today, "3", "61.00", "1.53", "1.53", "0.00", "64.06", "0.00", "Cash", "Cash", "70.00", "5.94",
                list("P1", "P2"), list("Pen", "Ink"), list("10.00", "25.50"), list("1", "2"), list("No", "lt"),
                list("10.50", "53.55"), list("0.00", "0.00"), list("0.50", "2.55"), list("10.00", "51.00"), list("5", "5"),
                list("0.25", "1.28"), list("0.25", "1.28"), list("0.00", "0.00"), code).execute();

        // old_user true is the extra under which Home fetches the user's data from the server
        // here.
        MainActivity main = open(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("old_user", true));
        DBHelper db = new DBHelper(context());
        // The customer count is the first sign that the restore reached the database, and idle
        // then runs any remaining posted work.
        waitFor(() -> db.getCustomersCount().equals("2"));
        idle();
        assertEquals("2", db.getItemsCount());
        assertTrue(db.getTaxs().getCount() == 1 && db.getInvoiceItemDetails("1").getCount() == 2);
        // This invoice is the only one dated today, so the sum equals its 64.06.
        assertEquals("64.06", db.getAmountCount(today, today));
        // Restored customers, products and taxes must read as synced, while isInvoiceSync is
        // expected to be false.
        assertTrue(db.isCustomerSync("3") && db.isProductSync("P2") && db.isTaxSync("GST5") && !db.isInvoiceSync());
        // No toast means the restore reported no error.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(main, R.id.tv_bills));
        // The name comes from the NAME pref that logIn set.
        assertEquals("Shop " + code, text(main, R.id.tv_dispalyName));
        menu(main, R.id.action_products);
        assertEquals(2, rows(main, R.id.rv_product));
        menu(main, R.id.action_transactions);
        assertEquals(1, rows(main, R.id.rv_transaction));
        RecyclerView transactions = main.findViewById(R.id.rv_transaction);
        // The row shows Cat because the invoice's party code 3 is looked up through
        // DBHelper.getCustomerName.
        assertEquals("Cat", ((TextView) transactions.getChildAt(0).findViewById(R.id.tv_customer)).getText().toString());

        // A customer added after the restore takes the next id and leaves Cat in place on the server.
        menu(main, R.id.action_customers);
        click(main.findViewById(R.id.fab_addCustomer));
        CustomerAddEditActivity form = open(CustomerAddEditActivity.class, started(main, CustomerAddEditActivity.class));
        type(form, R.id.et_customerName, "Dan");
        // Only the name is filled, and saving goes through the action bar's save item.
        shadowOf(form).clickMenuItem(R.id.action_save);
        waitFor(form::isFinishing);
        ArrayList<String> names = new ArrayList<>();
        // server reads the backend's copy, so the check covers the upload and not only the local
        // database.
        for (Map<String, String> row : server(code).getTblcustomer()) {
            names.add(row.get(DBHelper.CUST_ID) + " " + row.get(DBHelper.CUST_NAME));
        }
        // Id 4 follows the highest id 3 rather than the count of two, and the deleted id 2 stays
        // unused.
        assertEquals(list("1 Bob", "3 Cat", "4 Dan"), names);
    }

    @Test
    public void restoreRefusedForAnUnknownUserIsToasted() {
        // The code was never registered, so the server refuses the restore.
        prefs().edit().putString("NAME", "Ghost").putString("USER_CODE", newCode()).commit();
        open(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("old_user", true));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unknown user", ShadowToast.getTextOfLatestToast());
        // Nothing was written locally after the refusal.
        assertEquals("0", new DBHelper(context()).getCustomersCount());
    }
}
