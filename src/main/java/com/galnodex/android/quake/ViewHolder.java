/*
 * Caches one drawer row's text and icon views. DrawerAdapter fills both fields right after
 * creating it and stores it as the row's tag.
 */
package com.galnodex.android.quake;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    TextView label;
    ImageView icon;
    final DrawerAdapter adapter;

    ViewHolder(DrawerAdapter adapter) {
        this.adapter = adapter;
    }
}
