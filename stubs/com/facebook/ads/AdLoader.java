/*
 * Stand-in for the ad network's SDK, which is not served: it sends nothing and draws nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers a load on the main thread: loaded when the device has a connected network. onLoaded,
 * when given, runs before the listener hears of it.
 */
class AdLoader {
    static void load(Context context, final Ad ad, final AdListener listener, final Runnable onLoaded) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        final boolean online = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    if (onLoaded != null) {
                        onLoaded.run();
                    }
                    if (listener != null) {
                        listener.onAdLoaded(ad);
                    }
                } else if (listener != null) {
                    listener.onError(ad, new AdError("No network connection"));
                }
            }
        });
    }
}
