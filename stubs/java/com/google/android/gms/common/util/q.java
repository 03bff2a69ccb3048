// Stand-in for the Google services' platform version checks: SDK_INT at least 20, 21 and 24.
package com.google.android.gms.common.util;

import android.os.Build;

public final class q {

    public static boolean h() {
        return Build.VERSION.SDK_INT >= 20;
    }

    public static boolean j() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean l() {
        return Build.VERSION.SDK_INT >= 24;
    }
}
