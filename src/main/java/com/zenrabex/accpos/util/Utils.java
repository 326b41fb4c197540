/*
 * Small helpers shared by screens: reading the saved user code, checking connectivity, loading and
 * rounding the user picture, and hiding the soft keyboard. The instance methods use the context
 * given to the constructor, and the static ones take their own.
 */
package com.zenrabex.accpos.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

public class Utils {
    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * The logged-in user's code from "PosPREF", or the text "null" when nobody is logged in.
     */
    public String getUserCode() {
        return context.getSharedPreferences("PosPREF", Context.MODE_PRIVATE).getString("USER_CODE", "null");
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * The user's picture, kept as "thumb.png" in the app's files, or null when there is none.
     */
    public Bitmap loadThumb() {
        File file = new File(context.getFilesDir(), "thumb.png");
        // Decoding happens only when the file exists, and decodeFile also returns null for a file
        // it cannot read as an image.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * The largest centred circle of the bitmap, transparent outside it.
     */
    public Bitmap circleBitmap(Bitmap bitmap) {
        // The side is the shorter edge, so a 300x200 bitmap gives 200.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The crop is centred on the longer edge: for 300x200 it starts at x 50, y 0 and is 200
        // pixels square.
        paint.setShader(new BitmapShader(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Centre and radius are both half the side, 100 for a 200 square, so the circle touches
        // all four edges and the corners stay transparent.
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
