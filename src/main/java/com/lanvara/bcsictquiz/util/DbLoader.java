/*
 * A single static check asks ConnectivityManager for the active network and reports whether it is
 * connected; setOnline in the tests switches it through the shadowed manager.
 */
package com.lanvara.bcsictquiz.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DbLoader {
    /** True while the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
