// Part of the support-library stand-in: inflates a fragment's own layout's fragment tags into its child manager.
package android.support.v4.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

final class FragmentTagFactory implements LayoutInflater.Factory2 {
    private final FragmentManager manager;

    FragmentTagFactory(FragmentManager manager) {
        this.manager = manager;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return "fragment".equals(name) ? manager.inflate(parent, context, attrs) : null;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }
}
