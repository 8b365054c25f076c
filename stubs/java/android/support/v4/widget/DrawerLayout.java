// Stand-in for the support library's drawer layout: a frame whose start-gravity child is the drawer, shown or hidden.
package android.support.v4.widget;

import android.content.Context;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    private View drawer;
    private ActionBarDrawerToggle listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Finds the drawer child and starts with it closed. */
    public void a() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int side = ((LayoutParams) child.getLayoutParams()).gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
            if (side == Gravity.START || side == Gravity.LEFT) {
                drawer = child;
            }
        }
        drawer.setVisibility(GONE);
    }

    public void setDrawerListener(ActionBarDrawerToggle listener) {
        this.listener = listener;
    }

    /** Opens the drawer. */
    public void openDrawer() {
        drawer.setVisibility(VISIBLE);
        listener.onDrawerOpened();
    }

    /** Closes the drawer. */
    public void closeDrawers() {
        drawer.setVisibility(GONE);
        listener.onDrawerClosed();
    }

    /** Whether the drawer is open. */
    public boolean isDrawerOpen() {
        return drawer.getVisibility() == VISIBLE;
    }
}
