package com.zenrabex.accpos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenrabex.accpos.activity.MainActivity;
import com.zenrabex.accpos.config.Action;
import com.zenrabex.accpos.model.Message;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import posbackend.PosBackend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the job tests: the backend stand-in runs in this JVM, and the app is pointed at
 * it through the accpos.server setting before Config is first read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        try {
            System.setProperty("accpos.server", "http://127.0.0.1:" + PosBackend.start(0).port() + "/");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper run until the condition holds, while calls to the backend finish. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers the user on the backend and logs in on this install, as sign up does. */
    protected static void logIn(String userCode) throws Exception {
        new Action().register(userCode, "secret", "First", "Last", "Shop " + userCode, userCode + "@example.com").execute();
        SharedPreferences.Editor editor = context().getSharedPreferences("PosPREF", 0).edit();
        editor.putString("NAME", "Shop " + userCode);
        editor.putString("USER_CODE", userCode);
        editor.commit();
    }

    /** What the backend holds for the user, as the restore after a log in reads it. */
    protected static Message server(String userCode) throws Exception {
        return new Action().syncRestore(userCode).execute().body();
    }

    protected static void offline() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks an item of MainActivity's menu, as a user does from the overflow. */
    protected static void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
