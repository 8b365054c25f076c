package com.galnodex.android.quake.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text ends with an ellipsis when it runs past the lines set by setMaxLines.
 */
public final class EllipsizingTextView extends TextView {

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
