/*
 * Handles taps on drawer rows. It looks up the tapped DrawerItem in the list view's items and
 * switches on its icon resource id, so the icon doubles as the action key. Each branch logs a
 * click name through Analytics, then opens an activity, dialog or other screen using the list
 * view's context. The feedback branch builds a three-button dialog whose listeners receive this
 * object so they can reach that context.
 */
package com.galnodex.android.quake;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.util.Analytics;
import com.galnodex.android.quake.util.AppUtils;
import com.galnodex.android.quake.util.UpdateChecker;

final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final AboutDrawerListView listView;

    DrawerItemClickListener(AboutDrawerListView listView) {
        this.listView = listView;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes the list view's items directly. A row whose icon matches no case does
        // nothing, and rows sharing an icon run the same action.
        switch (((DrawerItem) this.listView.items.get(position)).iconRes) {
            case R.drawable.ic_list_tango_news:
                Analytics.logClick("Nav_Newss");
                this.listView.launchIntent(new Intent(this.listView.getContext(), NewsActivity.class));
                break;
            case R.drawable.ic_nav_alert_green:
                Analytics.logClick("Nav_Notifications");
                AppUtils.openAlerterApp(this.listView.getContext());
                break;
            case R.drawable.ic_nav_help:
                Analytics.logClick("Nav_Help");
                AboutDrawerListView.openFaq(this.listView.getContext());
                break;
            case R.drawable.ic_nav_info:
                Analytics.logClick("Nav_About");
                new AboutDialog(this.listView.getContext()).show();
                break;
            case R.drawable.ic_nav_lock:
                Analytics.logClick("Nav_Legal");
                // WebViewActivity receives the page title and the URL to load as the "title" and
                // "url" extras.
                Intent legalIntent = new Intent(this.listView.getContext(), WebViewActivity.class);
                legalIntent.putExtra("title", "Permissions and Legal");
                legalIntent.putExtra("url", "http://quakeapp.example/android/earthquakealert/permissions.html");
                this.listView.launchIntent(legalIntent);
                break;
            case R.drawable.ic_nav_mail:
                Analytics.logClick("Nav_Feedback");
                // Send calls the feedback mailer, Help opens the FAQ, and Cancel only dismisses
                // the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.listView.getContext(), R.style.Theme_Quake_AlertDialog);
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.send_feedback, new SendFeedbackListener(this));
                builder.setNegativeButton("Help", new FeedbackCancelListener(this));
                builder.setNeutralButton(android.R.string.cancel, new DismissListener(this));
                builder.show();
                break;
            case R.drawable.ic_nav_settings:
                Analytics.logClick("Nav_Preferences");
                AppUtils.openPreferences(this.listView.getContext());
                break;
            case R.drawable.ic_nav_update:
                Analytics.logClick("Nav_Updates");
                UpdateChecker.checkForUpdate(this.listView.getContext());
                break;
            case R.drawable.ic_nav_phone:
                Analytics.logClick("Nav_AuthorApps");
                new AuthorAppsDialog(this.listView.getContext()).show();
                break;
        }
    }
}
