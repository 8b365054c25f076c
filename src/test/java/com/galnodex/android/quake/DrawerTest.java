/*
 * Tests the main screen's navigation drawer. tap() finds a row by its title, clicks it and idles
 * the main looper, and next() turns the following started intent into a comparable string: the
 * screen's class without the package plus its "url" extra, or the viewed URI. The tests check
 * every row's destination, installed alerter apps taking over Notifications, the About, Author's
 * apps and Feedback dialogs, and the update check against the version the local server reports.
 */
package com.galnodex.android.quake;

import static com.galnodex.android.quake.AppRun.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Store page prefix; the tests append each app's suffix.
     */
    private static final String STORE = "market://details?id=com.example.android.";
    /**
     * Matches next() for the web screen: short class name, a space, then the page URL under this
     * base.
     */
    private static final String PAGES = "WebViewActivity http://quakeapp.example/android/earthquakealert/";
    private EarthquakeAlert activity;

    /** Taps the drawer row showing title. */
    private void tap(String title) {
        // The drawer list is taken as the last child of the drawer layout, so it must be added
        // after the content.
        ViewGroup drawer = activity.findViewById(R.id.drawer_layout);
        AboutDrawerListView list = (AboutDrawerListView) drawer.getChildAt(drawer.getChildCount() - 1);
        int i = 0;
        while (!title.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString())) i++;
        // Position and id are both i; the view argument is not needed by the listener.
        list.performItemClick(null, i, i);
        // The click's effects, such as starting an activity, are posted, so the looper is drained
        // before next() reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started: its class and "url" extra, or the page it views. */
    private String next() {
        Intent i = shadowOf(activity).getNextStartedActivity();
        // Explicit intents name a screen; those without a component are views of a URI, such as
        // store or web pages.
        return i.getComponent() == null ? i.getDataString()
                : i.getComponent().getClassName().replace("com.galnodex.android.quake.", "") + " " + i.getStringExtra("url");
    }

    @Test
    public void itemsOpenTheirScreens() throws Exception {
        activity = AppRun.launch(null);
        tap("News");
        // "null" shows that this screen is started without a url extra.
        assertEquals("NewsActivity null", next());
        tap("Help");
        assertEquals(PAGES + "faq.html", next());
        tap("Permissions and Legal");
        assertEquals(PAGES + "permissions.html", next());
        tap("Settings");
        assertEquals("preferences.PreferencesActivity null", next());
        tap("Notifications");
        // With no alerter app installed, Notifications falls back to the store-redirect screen.
        assertEquals("GoToMarketActivity null", next());
        // An installed alerter app opens instead, the pro one first.
        for (String pkg : new String[] {"com.example.android.apps.projectlawn", "com.example.android.alerter.pro"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(activity.getPackageManager()).installPackage(info);
            tap("Notifications");
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The short form "package/.Class" means the launched activity lives in that package.
            assertEquals(pkg + "/.FilterListActivity", intent.getComponent().flattenToShortString());
            assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
        }
    }

    @Test
    public void aboutAuthorAppsAndFeedbackDialogs() throws Exception {
        activity = AppRun.launch(null);
        tap("About");
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 1.9.4\nCopyright \u00a9 " + Calendar.getInstance().get(Calendar.YEAR),
                ((TextView) about.findViewById(R.id.about_copyright)).getText().toString().trim());
        about.findViewById(R.id.border_wait_button).performClick();
        assertEquals(STORE + "borderwait", next());
        about.findViewById(R.id.draft_punk_button).performClick();
        assertEquals(STORE + "draftpunk", next());
        tap("Author's apps");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.earthquake_alert_button).performClick();
        assertEquals(STORE + "alerter", next());

        tap("Feedback");
        press(AlertDialog.BUTTON_POSITIVE);
        // The started intent is a chooser; the mail intent itself travels in its EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("version: 1.9.4\n"));
        tap("Feedback");
        press(AlertDialog.BUTTON_NEGATIVE);
        // Declining feedback leads to the FAQ page instead.
        assertEquals(PAGES + "faq.html", next());
        tap("Feedback");
        // The neutral button only closes the dialog; the null check below confirms no screen was
        // started.
        assertFalse(press(AlertDialog.BUTTON_NEUTRAL).isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** "Checking", then the result against the server's version file (manifest versionCode 194). */
    private String checkForUpdates(int serverVersion) throws Exception {
        // A positive number sets the server's version file; zero stops the server so the check
        // cannot reach it.
        if (serverVersion > 0) AppRun.server().setVersionCode(serverVersion);
        else AppRun.stopServer();
        // The count taken before the tap lets the two new dialogs, "Checking" and the result, be
        // found by index.
        int before = ShadowDialog.getShownDialogs().size();
        tap("Check for updates");
        AppRun.waitFor(() -> ShadowDialog.getShownDialogs().size() == before + 2);
        Dialog checking = ShadowDialog.getShownDialogs().get(before);
        assertEquals("Checking", shadowOf((AlertDialog) checking).getTitle().toString());
        // The progress dialog must already be dismissed when the result dialog appears.
        assertFalse(checking.isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void checkForUpdates() throws Exception {
        activity = AppRun.launch(null);
        // 195 is above the manifest's 194, so an update is offered and its positive button opens
        // the store page.
        assertEquals("New version available", checkForUpdates(195));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.artisanglobal.quakefeed", next());
        // An equal version reports the app as current, and its positive button only closes.
        assertEquals("You have latest version", checkForUpdates(194));
        assertFalse(press(AlertDialog.BUTTON_POSITIVE).isShowing());
        // A failed check also ends with the "latest version" title rather than an error.
        assertEquals("You have latest version", checkForUpdates(0));
    }
}
