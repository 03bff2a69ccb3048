// Stand-in for the ads service's start-up call (MobileAds.initialize): only logs the app id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class g {

    public static void a(Context context, String appId) {
        Log.d("Ads", "init " + appId);
    }
}
