// Stand-in for the support library's ViewPager page-change listener (obfuscated name dh).
package android.support.v4.view;

public interface dh {
    void a(int position, float positionOffset);

    void a(int position);

    void b(int state);
}
