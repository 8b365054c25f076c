/*
 * Caches the child views of one inflated news row so they are looked up once; the alternate fields
 * and divider serve rows without images.
 */
package com.galnodex.android.quake.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnodex.android.quake.widget.EllipsizingTextView;

final class ViewHolder {
	TextView headlineView;
	TextView dateView;
	TextView sourceView;
	EllipsizingTextView descriptionView;
	View thumbnailHolder;
	ImageView thumbnailView;

	TextView dateAltView;
	TextView sourceAltView;
	TextView dividerView;
}
