/*
 * Reports whether the device has a connected network. It does this on demand through isConnected,
 * and on each broadcast it receives it passes the result to its listener.
 */
package com.talbefen.snapwowforsnapchatphotofilters.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener the new connection state on each connectivity broadcast.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }

    /**
     * The listener has to be set before any broadcast arrives, because onReceive calls it
     * directly.
     */
    public ConnectivityListener listener;

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected. So does a network that is
        // still connecting.
        return info != null && info.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onConnectivityChanged(isConnected(context));
    }
}
