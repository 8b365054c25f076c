/*
 * A footer bar with a left and a right text label, inflated from a layout. Any of the three
 * constructors runs init, so both labels always exist before a setter is called. setUpdatedTime
 * formats a timestamp into an "updated" message on the left label.
 */
package com.galnodex.android.quake.fragment;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;

import java.util.Date;

public class FooterView extends RelativeLayout {

    private TextView textView;
    private TextView rightTextView;

    public FooterView(Context context) {
        super(context);
        init();
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflating with this as the parent attaches the layout to the footer itself, so the
        // returned view is this and the lookups find its child labels.
        View view = View.inflate(getContext(), R.layout.footer, this);
        textView = (TextView) view.findViewById(R.id.footerTextView);
        rightTextView = (TextView) view.findViewById(R.id.footerTextViewRight);
    }
    
    /**
     * Shows only the time of day, because FORMAT_SHOW_TIME is the only flag. The time is placed
     * into the updated_time_footer string resource. The time must be non-null, since getTime is
     * called on it directly.
     */
    public final void setUpdatedTime(Date time) {
        // Format the time for displaying
        String dateStr = DateUtils.formatDateTime(this
                .getContext(), time.getTime(),
                DateUtils.FORMAT_SHOW_TIME);

        // Set the last update time on the footer
        String lastUpdateText = this.getResources()
                .getString(R.string.updated_time_footer,
                        dateStr);
        setText(lastUpdateText);
    }
    
    /**
     * Same effect as setRightTextValue, to which it delegates.
     */
    public final void setRightText(String text) {
    	setRightTextValue(text);
    }

    public final String getText() {
        return textView.getText().toString();
    }
    
    public final String getRightText() {
    	return rightTextView.getText().toString();
    }

    public final void setText(String text) {
        textView.setText(text);
    }
    
    public final void setRightTextValue(String text) {
    	rightTextView.setText(text);
    }
}
