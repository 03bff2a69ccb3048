// Stand-in for the analytics service's hit builders: d.a builds an event hit, d.d_2 a screen view.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class d {

    public static class a {
        Map<String, String> hit = new HashMap<String, String>();

        public a a(String category) {
            hit.put("category", category);
            return this;
        }

        public a b(String action) {
            hit.put("action", action);
            return this;
        }

        public Map<String, String> a() {
            hit.put("type", "event");
            return hit;
        }
    }

    public static class d_2 {
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("type", "screenview");
            return hit;
        }
    }
}
