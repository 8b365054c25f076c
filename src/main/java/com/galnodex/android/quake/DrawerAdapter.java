/*
 * Renders DrawerItem entries as about_list_item rows showing each item's title and icon. getView
 * reuses recycled rows. A new row is inflated once, and a ViewHolder caching its text and image
 * views is stored in the row's tag. Later binds reuse that holder and skip findViewById.
 */
package com.galnodex.android.quake;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;

import java.util.List;

public final class DrawerAdapter extends ArrayAdapter<DrawerItem> {
    final AboutDrawerListView owner;
    private LayoutInflater inflater;
    private int layoutRes;

    public DrawerAdapter(AboutDrawerListView owner, Context context, List<DrawerItem> items) {
        super(context, R.layout.about_list_item, items);
        this.owner = owner;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutRes = R.layout.about_list_item;
    }

    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent; the list attaches the returned row itself.
            convertView = this.inflater.inflate(this.layoutRes, null);
            holder = new ViewHolder(this);
            holder.label = (TextView) convertView.findViewById(R.id.text);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the ViewHolder set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        DrawerItem item = this.getItem(position);
        holder.label.setText(item.title);
        // iconRes must be a valid drawable id, or setImageResource cannot load an image.
        holder.icon.setImageResource(item.iconRes);
        return convertView;
    }
}
