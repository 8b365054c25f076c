// Part of the support-library stand-in: hands clicks on a list fragment's adapter rows to ListFragment.onListItemClick(View, int).
package android.support.v4.app;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    private final ListFragment fragment;

    ListItemClickListener(ListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int row = position - fragment.list.getHeaderViewsCount();
        if (row >= 0 && row < fragment.adapter.getCount()) {
            fragment.onListItemClick(view, row);
        }
    }
}
