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

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import posbackend.PosBackend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the backend stand-in runs in this JVM, and the app is pointed at
 * it through the accpos.server setting before Config is first read. The app's requests pass
 * through a front server here, which answers the endpoints a test names in {@link #failing} with
 * an HTTP error and no body, as a failing server does, and hands the rest to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final Set<String> FAILING = ConcurrentHashMap.newKeySet();

    static {
        try {
            String backend = "http://127.0.0.1:" + PosBackend.start(0).port();
            HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            front.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                if (FAILING.contains(path.substring(path.lastIndexOf('/') + 1))) {
                    exchange.sendResponseHeaders(500, -1);
                } else {
                    HttpURLConnection call = (HttpURLConnection) new URL(backend + path).openConnection();
                    call.setDoOutput(true);
                    call.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
                    call.getOutputStream().write(exchange.getRequestBody().readAllBytes());
                    byte[] body = call.getInputStream().readAllBytes();
                    exchange.sendResponseHeaders(call.getResponseCode(), body.length);
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            });
            front.start();
            System.setProperty("accpos.server", "http://127.0.0.1:" + front.getAddress().getPort() + "/");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** From now on the server fails these endpoints (such as "sync_update.php"); none: it works again. */
    protected static void failing(String... endpoints) {
        FAILING.clear();
        FAILING.addAll(Arrays.asList(endpoints));
    }

    @After
    public void serverWorksAgain() {
        failing();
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
