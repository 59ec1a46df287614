package com.drarora.nopalic.data.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Objects;

public class NetworkConnection {

    /**
     * Checks internet connection
     *
     * @param context context
     * @return true if internet connected or false
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = Objects.requireNonNull(manager).getActiveNetworkInfo();
        // With no active network the info is null, so this returns false.
        return info != null && info.isConnected();
    }
}
