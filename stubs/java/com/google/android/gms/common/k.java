// Stand-in for the Google services' flag holder read by util.h.
package com.google.android.gms.common;

public class k {
    public static boolean c;
}
