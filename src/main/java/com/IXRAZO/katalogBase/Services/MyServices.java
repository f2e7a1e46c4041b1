package com.IXRAZO.katalogBase.Services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device services the screens ask before they go online.
 */
public class MyServices {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // first.
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // A known network that is not yet connected counts as unavailable.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
