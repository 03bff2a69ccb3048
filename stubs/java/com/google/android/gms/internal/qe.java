// Stand-in for the Google services' marker annotation on ad classes; it carries nothing.
package com.google.android.gms.internal;

public @interface qe {
}
