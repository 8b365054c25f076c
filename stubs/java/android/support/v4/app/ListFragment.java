// Stand-in for the support library's ListFragment.
package android.support.v4.app;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListFragment extends Fragment {
    ListAdapter adapter;
    ListView list;

    /** Sets the list's adapter; before the view exists it is kept until the list is found. */
    public final void setListAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (list != null) {
            list.setAdapter(adapter);
        }
    }

    /** The android.R.id.list of the fragment's layout. */
    public final ListView getListView() {
        return list;
    }

    /** A row was clicked; the position is the adapter's (list headers not counted). */
    public void onListItemClick(View view, int position) {
    }

    @Override
    final void viewCreated() {
        list = view == null ? null : (ListView) view.findViewById(android.R.id.list);
        if (list != null) {
            list.setOnItemClickListener(new ListItemClickListener(this));
            list.setEmptyView(view.findViewById(android.R.id.empty));
            if (adapter != null) {
                list.setAdapter(adapter);
            }
        }
    }
}
