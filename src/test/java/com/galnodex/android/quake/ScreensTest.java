/*
 * Drives three screens through Robolectric and checks what they show and start: the market
 * screen's styled and clickable phrases and its three buttons, the web page screen loading a page
 * and then failing, and the changelog text. The helper spanned reads spans straight off a
 * TextView's Spanned text, so assertions compare bracketed phrases rather than whole strings. The
 * web page test must start the server with AppRun.server before its first openFaq and stop it
 * before the second, because the two halves check success and then the error state.
 */
package com.galnodex.android.quake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** The market, web page and changelog screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /** The phrases under spans of kind (bold ones for StyleSpan). */
    private static String spanned(GoToMarketActivity activity, int id, Class<?> kind) {
        // The cast assumes the view holds styled text; plain String text would throw
        // ClassCastException here.
        Spanned text = (Spanned) ((TextView) activity.findViewById(id)).getText();
        StringBuilder out = new StringBuilder();
        // The joined result follows the order getSpans returns, so the expected strings fix that
        // order too.
        for (Object span : text.getSpans(0, text.length(), kind)) {
            // Other span kinds such as ClickableSpan always pass; StyleSpans pass only when bold,
            // so italic spans on the same text are left out.
            if (!(span instanceof StyleSpan) || ((StyleSpan) span).getStyle() == Typeface.BOLD) {
                // Each kept span adds its covered text in brackets, so two bold phrases give
                // "[a][b]" and no spans give "".
                out.append('[').append(text, text.getSpanStart(span), text.getSpanEnd(span)).append(']');
            }
        }
        return out.toString();
    }

    @Test
    public void marketScreen() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById.
        GoToMarketActivity activity = Robolectric.buildActivity(GoToMarketActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("[notifications][pushed straight]", spanned(activity, R.id.overview, StyleSpan.class));
        assertEquals("[informational only]", spanned(activity, R.id.informational, StyleSpan.class));
        assertEquals("[Pro version]", spanned(activity, R.id.proversion, StyleSpan.class));
        // ClickableSpan is searched here instead of StyleSpan, so only the link phrase counts.
        assertEquals("[their F.A.Q.]", spanned(activity, R.id.datasource, ClickableSpan.class));
        TextView source = activity.findViewById(R.id.datasource);
        // Calling onClick directly would pass even without LinkMovementMethod, so the movement
        // method that makes the link tappable is checked separately.
        assertTrue(source.getMovementMethod() instanceof LinkMovementMethod);
        ((Spanned) source.getText()).getSpans(0, source.length(), ClickableSpan.class)[0].onClick(source);
        // The link starts another activity that carries the page in its "url" extra.
        assertEquals("http://quakeapp.example/android/earthquakealert/faq.html", shadow.getNextStartedActivity().getStringExtra("url"));

        activity.findViewById(R.id.download).performClick();
        // Each getNextStartedActivity call consumes one started intent, so each check must follow
        // its own click.
        assertEquals("market://details?id=com.example.android.alerter", shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.purchase).performClick();
        assertEquals("market://details?id=com.example.android.alerter.pro", shadow.getNextStartedActivity().getDataString());
        // Checked before the skip click so the later assertion shows that skip alone closes the
        // screen.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.skip).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the web page screen with title and url extras and waits until loading ends, either by
     * the empty view hiding or by its text leaving "Loading page", so one helper serves both the
     * success and the error case.
     */
    private static WebViewActivity openFaq() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "F.A.Q.").putExtra("url", "http://quakeapp.example/android/earthquakealert/faq.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        TextView emptyText = activity.findViewById(R.id.emptyText);
        AppRun.waitFor(() -> activity.emptyView.getVisibility() == View.GONE || !"Loading page".equals(emptyText.getText().toString()));
        return activity;
    }

    @Test
    public void webPageShownHttpLinksOpenOutsideErrorWhenOffline() throws Exception {
        AppRun.server();
        WebViewActivity activity = openFaq();
        assertEquals("F.A.Q.", activity.getTitle().toString());
        ShadowWebView web = shadowOf(activity.webView);
        // The page arrives through loadDataWithBaseURL, so its HTML is read from the shadow's last
        // such call.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<h2>Frequently asked questions</h2>"));
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        // true means the client keeps the http link out of the WebView and hands it on, seen as a
        // started intent carrying that address.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "http://earthquake.usgs.gov/"));
        assertEquals("http://earthquake.usgs.gov/", shadowOf(activity).getNextStartedActivity().getDataString());
        // false for a file URL leaves it to load inside the WebView.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "file:///android_asset/x.html"));

        AppRun.stopServer();
        // A fresh activity is built after stopServer so its download fails and the error text is
        // shown.
        activity = openFaq();
        assertEquals("Error loading page", ((TextView) activity.findViewById(R.id.emptyText)).getText().toString());
        // On error the progress indicator is hidden as well as the text changed.
        assertEquals(View.GONE, activity.findViewById(R.id.emptyProgress).getVisibility());
    }

    @Test
    public void changelogListsTheChanges() {
        ChangelogActivity activity = Robolectric.buildActivity(ChangelogActivity.class).setup().get();
        String text = ((TextView) activity.findViewById(R.id.changelog)).getText().toString();
        // Only the start is checked, so older entries below don't matter; passing text as the
        // message prints the whole changelog on failure.
        assertTrue(text, text.startsWith("1.9.4\n\u2022 Upgraded the details dialog\n"));
    }
}
