// Stand-in for the ads library's ad request builder (obfuscated name e).
package com.google.android.gms.ads;

public final class e {
    /** Builds the request. */
    public d a() {
        return new d();
    }
}
