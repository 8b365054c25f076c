// Part of the maps stand-in: the map's view, turning taps, long presses, drags and its button into map events.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.gms.maps.model.Marker;

final class MapTouchView extends FrameLayout implements GestureDetector.OnGestureListener, View.OnClickListener {
    private final GoogleMap map;
    private final GestureDetector gestures;
    private final ImageButton myLocationButton;
    private Marker dragged;

    MapTouchView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        gestures = new GestureDetector(context, this);
        myLocationButton = new ImageButton(context);
        myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
        myLocationButton.setOnClickListener(this);
        addView(myLocationButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        showMyLocationButton(map.myLocationEnabled);
        map.view = this;
    }

    void showMyLocationButton(boolean show) {
        myLocationButton.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (dragged != null && (end || action == MotionEvent.ACTION_MOVE)) {
            map.drag(dragged, event.getX(), event.getY(), end);
            if (end) {
                dragged = null;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        map.clickMyLocationButton();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        map.tap(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        map.pan(distanceX, distanceY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        dragged = map.longPress(e.getX(), e.getY());
    }

    /**
     * Flings are dropped, so the map stops the moment the finger lifts, unlike the library's map,
     * which keeps gliding after a swipe.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
