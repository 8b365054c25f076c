// Stand-in for the ads library's ad size (obfuscated name f).
package com.google.android.gms.ads;

public final class f {
    /** The banner size. */
    public static final f g = new f();
}
