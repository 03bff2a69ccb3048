// Stand-in for the analytics service's entry point (GoogleAnalytics): hands out a logging tracker.
package com.google.android.gms.analytics;

import android.content.Context;

public class c {

    public static c a(Context context) {
        return new c();
    }

    // The tracker settings in the xml resource are not read.
    public g a(int xmlRes) {
        return new g();
    }
}
