// Stand-in for the ads service's start-up call: only logs the app id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String appId) {
        Log.d("Ads", "init " + appId);
    }
}
