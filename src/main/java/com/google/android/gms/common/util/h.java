/*
 * Static device checks. a() compares the build type with "user"; each Context-taking lookup asks
 * the PackageManager for a system feature once and caches the answer in a static Boolean, so later
 * calls reuse the first result whatever Context they pass.
 */
package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

public final class h {
    private static Boolean a;
    private static Boolean b;
    private static Boolean c;

    public static boolean a() {
        return "user".equals(Build.TYPE);
    }

    @TargetApi(20)
    public static boolean a(Context context) {
        if(a == null) {
            a = Boolean.valueOf(q.h() && context.getPackageManager().hasSystemFeature("android.hardware.type.watch"));
        }

        return a.booleanValue();
    }

    @TargetApi(24)
    public static boolean b(Context context) {
        // Returns false only when q.l() is true and c(context) is false; in every other case it
        // returns the cached result of a(context).
        return !q.l() || c(context)?a(context):false;
    }

    @TargetApi(21)
    public static boolean c(Context context) {
        if(b == null) {
            b = Boolean.valueOf(q.j() && context.getPackageManager().hasSystemFeature("cn.google"));
        }

        return b.booleanValue();
    }

    public static boolean d(Context context) {
        if(c == null) {
            c = Boolean.valueOf(context.getPackageManager().hasSystemFeature("android.hardware.type.iot"));
        }

        return c.booleanValue();
    }
}
