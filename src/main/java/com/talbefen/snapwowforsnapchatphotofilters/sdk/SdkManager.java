package com.talbefen.snapwowforsnapchatphotofilters.sdk;

import android.content.Context;

import com.talbefen.snapwowforsnapchatphotofilters.helpers.LocationFetcher;

public class SdkManager {

    private static SdkManager instance;
    private boolean initialized = false;

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * The first call looks up the approximate location on a background thread, where
     * LocationFetcher stores it; later calls do nothing.
     */
    public synchronized void initialize(final Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocationFetcher.fetchIpLocation(context);
            }
        }).start();
    }
}
