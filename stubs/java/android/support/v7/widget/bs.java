// Stand-in for the support library's popup (obfuscated name bs) that PopupMenu is.
package android.support.v7.widget;

public interface bs {
    /** Shows the popup. */
    void b();
}
