/*
 * Data for one drawer row. iconRes is both the icon shown and the key that selects the row's
 * action.
 */
package com.galnodex.android.quake;

final class DrawerItem {
    public String subtitle;
    public String title;
    final AboutDrawerListView owner;
    public int iconRes;

    DrawerItem(AboutDrawerListView owner) {
        this.owner = owner;
    }

}
