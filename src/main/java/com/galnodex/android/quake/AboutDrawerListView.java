/*
 * Builds the navigation drawer as a ListView that fills its own item list in the constructor, then
 * gives that list to a DrawerAdapter and row clicks to a DrawerItemClickListener. openFaq is
 * static, so screens without a drawer, such as the market screen's F.A.Q. link, can open the
 * F.A.Q. page.
 */
package com.galnodex.android.quake;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ListView;

import com.artisanglobal.quakefeed.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer's list: one item per action of DrawerItemClickListener, keyed by icon.
 */
public class AboutDrawerListView extends ListView {
    /**
     * Filled only by addItem during construction, with one entry per addItem call.
     */
    final List<DrawerItem> items = new ArrayList<DrawerItem>();

    public AboutDrawerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItem("News", R.drawable.ic_list_tango_news);
        addItem("Notifications", R.drawable.ic_nav_alert_green);
        addItem("Help", R.drawable.ic_nav_help);
        addItem("About", R.drawable.ic_nav_info);
        addItem("Permissions and Legal", R.drawable.ic_nav_lock);
        addItem("Feedback", R.drawable.ic_nav_mail);
        addItem("Settings", R.drawable.ic_nav_settings);
        addItem("Check for updates", R.drawable.ic_nav_update);
        addItem("Author's apps", R.drawable.ic_nav_phone);
        // The adapter is set only after every addItem call, so the list it gets already holds all
        // nine items.
        setAdapter(new DrawerAdapter(this, context, items));
        setOnItemClickListener(new DrawerItemClickListener(this));
    }

    private void addItem(String title, int iconRes) {
        DrawerItem item = new DrawerItem(this);
        item.title = title;
        item.iconRes = iconRes;
        items.add(item);
    }

    /**
     * Package-private, so classes in this package that hold this view can start activities through
     * its context.
     */
    void launchIntent(Intent intent) {
        getContext().startActivity(intent);
    }

    /**
     * Needs only a Context, so it can be called without a drawer. The page title and address
     * travel to WebViewActivity as the "title" and "url" extras.
     */
    public static void openFaq(Context context) {
        Intent faqIntent = new Intent(context, WebViewActivity.class);
        faqIntent.putExtra("title", "F.A.Q.");
        faqIntent.putExtra("url", "http://quakeapp.example/android/earthquakealert/faq.html");
        context.startActivity(faqIntent);
    }
}
