package com.galnodex.android.quake.quickaction;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;

/**
 * A popup row of icon-and-label actions shown under a list row. Each action's listener dismisses
 * the popup itself.
 */
public final class QuickActionPopup {
	
	private final View anchor;
	private final Rect rect;
	private final LayoutInflater inflater;
	private final LinearLayout items;
	private final PopupWindow window;
	
	/**
	 * rect is the anchor row's bounds in window coordinates.
	 */
	public QuickActionPopup(Activity activity, View anchor, Rect rect) {
		this.anchor = anchor;
		this.rect = rect;
		inflater = activity.getLayoutInflater();
		View content = inflater.inflate(R.layout.quick_action_popup, null);
		items = (LinearLayout) content.findViewById(R.id.quick_action_items);
		window = new PopupWindow(content, (int) activity.getResources().getDimension(R.dimen.quick_actions_width),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setOutsideTouchable(true);
	}
	
	public void addItem(Drawable icon, String label, View.OnClickListener listener) {
		View item = inflater.inflate(R.layout.quick_action_item, items, false);
		((ImageView) item.findViewById(R.id.quick_action_icon)).setImageDrawable(icon);
		((TextView) item.findViewById(R.id.quick_action_label)).setText(label);
		item.setOnClickListener(listener);
		items.addView(item);
	}
	
	/**
	 * Under the row, aligned with its left edge.
	 */
	public void show() {
		window.showAsDropDown(anchor);
	}
	
	/**
	 * Under the row, centred on it; halfWidth is half the popup's width.
	 */
	public void showAtCenter(int halfWidth) {
		window.showAsDropDown(anchor, rect.width() / 2 - halfWidth, 0);
	}
	
	public void dismiss() {
		window.dismiss();
	}
}
