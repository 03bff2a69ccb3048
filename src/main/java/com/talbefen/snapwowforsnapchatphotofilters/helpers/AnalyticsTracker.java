/*
 * Sends analytics events through one shared Google Analytics Tracker that the AnalyticsApplication
 * supplies. A caller gets the instance and calls setContext with an Activity before any tracking,
 * then calls trackAction or trackEvent. Neither sends anything while optedOut is true.
 */
package com.talbefen.snapwowforsnapchatphotofilters.helpers;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbefen.snapwowforsnapchatphotofilters.AnalyticsApplication;

public class AnalyticsTracker {

    /**
     * Volatile together with the double null check in getInstance gives one instance that every
     * thread sees fully built.
     */
    private volatile static AnalyticsTracker instance;
    private Tracker tracker;

    boolean optedOut = false;
    Context context;

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
       this.context = context;
       tracker = ((AnalyticsApplication) ((Activity) this.context).getApplication()).getTracker();
    }

    public void trackAction(String actionName) {
        if (!optedOut) {
            trackEvent(actionName, "Action");
        }
    }

    public void trackEvent(String label, String category) {
        if (!optedOut) {
            // The label is sent as the event action. The tracker stays null until setContext has
            // run.
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(label).build());
        }
    }
}
