// Stand-in for the ads library's banner view: no ad service, so it stays a plain, empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    /** Loads an ad. */
    public void a(d request) {
    }

    /** Unit id. */
    public void a(String adUnitId) {
    }

    /** Size. */
    public void a(f size) {
    }

    /** Resume. */
    public void a() {
    }

    /** Pause. */
    public void b() {
    }

    /** Destroy. */
    public void d() {
    }
}
