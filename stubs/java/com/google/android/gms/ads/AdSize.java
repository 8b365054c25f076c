// Stand-in for the ads library's ad size.
package com.google.android.gms.ads;

public final class AdSize {
    /** The banner as wide as the screen. */
    public static final AdSize SMART_BANNER = new AdSize();
}
