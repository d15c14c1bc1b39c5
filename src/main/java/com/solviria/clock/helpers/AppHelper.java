package com.solviria.clock.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class AppHelper {
    /** The store's web page of an app; the package name is appended. */
    static final String STORE_WEB_PAGE = "https://play.google.com/store/apps/details?id=";

    /**
     * No active network counts as offline, the same as one that exists but is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Offers the store link to this app through the system's share chooser. */
    public static void shareAppLink(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, STORE_WEB_PAGE + activity.getPackageName());
        activity.startActivity(Intent.createChooser(send, "Share via"));
    }

    public static Bitmap loadBitmap(Context context, String assetPath) {
        return loadBitmap(context, assetPath, null);
    }

    /**
     * Decodes an image from the app's assets with the given options, or the defaults when null;
     * null when it can't be read.
     */
    public static Bitmap loadBitmap(Context context, String assetPath, BitmapFactory.Options options) {
        // The try closes the asset stream whether decoding succeeds or fails.
        try (InputStream in = context.getAssets().open(assetPath)) {
            // decodeStream also returns null for data it cannot decode, so callers must check for
            // null even without an IOException.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A missing asset is logged and turns into null rather than an exception.
            DebugLog.log("AppHelper", "Cannot read asset " + assetPath + ": " + e);
            return null;
        }
    }

    /**
     * The shipped images are plain PNG files, so this hands on to loadBitmap; no decoder is
     * written here.
     */
    public static Bitmap loadEncryptedBitmap(Context context, String assetPath) {
        return loadBitmap(context, assetPath);
    }

    /**
     * Filtering smooths the result; when the size already matches, the same bitmap may come back,
     * so the source must not be recycled without checking.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Same scaling and filtering as scaleBitmap.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, width, height);
    }
}
