// Stand-in for the analytics service's tracker: it only logs each screen name and hit.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class g {

    public void a(String screenName) {
        Log.d("Tracker", "screen " + screenName);
    }

    public void a(Map<String, String> hit) {
        Log.d("Tracker", "hit " + hit);
    }
}
