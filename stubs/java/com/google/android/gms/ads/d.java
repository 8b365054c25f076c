// Stand-in for the ads library's ad request (obfuscated name d).
package com.google.android.gms.ads;

public final class d {
}
