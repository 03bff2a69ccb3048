// Stand-in for the ads service's ad request: carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
}
