/*
 * Shows a screen with download, purchase and skip buttons, each handled by its own listener class.
 * The layout's texts are rewritten as spans: fixed phrases in three text views are bolded, and one
 * phrase in the data source text becomes clickable through a span that is given this activity. The
 * home button closes the screen.
 */
package com.galnodex.android.quake;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;

public class GoToMarketActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.goto_marketv2);

        Button download = (Button) findViewById(R.id.download);
        Button purchase = (Button) findViewById(R.id.purchase);
        TextView overview_txtv = (TextView) findViewById(R.id.overview);
        TextView informational_txtv = (TextView) findViewById(R.id.informational);
        TextView proversion_txtv = (TextView) findViewById(R.id.proversion);
        TextView datasource_txtv = (TextView) findViewById(R.id.datasource);

        // Each phrase must appear in its view's layout text, or span setup fails as described in
        // boldSubstrings.
        boldSubstrings(overview_txtv,"notifications","pushed straight");
        boldSubstrings(informational_txtv,"informational only");
        boldSubstrings(proversion_txtv,"Pro version");

        // Make the F.A.Q. reference clickable
        android.text.style.ClickableSpan clickableSpan = new FaqClickableSpan(this);
        // The cast requires the view's text to be a plain String, not already styled.
        android.text.SpannableString spannableText=new android.text.SpannableString(
                (String) datasource_txtv.getText());
        String term="their F.A.Q.";
        int startIndex;
        String textString = (String)datasource_txtv.getText();
        // Only the first occurrence of the phrase becomes clickable, and a missing phrase gives
        // -1, which setSpan rejects.
        startIndex=textString.indexOf(term);
        spannableText.setSpan(clickableSpan, startIndex, startIndex+term.length(),
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        datasource_txtv.setText(spannableText);

        android.text.method.MovementMethod m = datasource_txtv.getMovementMethod();
        // A ClickableSpan receives taps only with a link movement method, which is set here unless
        // one is already present or links are not clickable.
        if ((m == null || !(m instanceof android.text.method.LinkMovementMethod)) && datasource_txtv.getLinksClickable()) {
            datasource_txtv.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        }

        download.setOnClickListener(new DownloadClickListener(this));
        purchase.setOnClickListener(new PurchaseClickListener(this));

        Button skipbutton = (Button) findViewById(R.id.skip);
        skipbutton.setOnClickListener(new GoToMarketCloseListener(this));
    }

    /**
     * Replaces the view's text with a copy in which the first occurrence of each phrase is bold.
     */
    private static void boldSubstrings(TextView container, String... boldSubstrings) {
        String overviewString = (String) container.getText();
        android.text.SpannableString spannableText=new android.text.SpannableString(overviewString);
        int startIndex;
        for(String term : boldSubstrings){
            // indexOf returns -1 for a missing phrase, and setSpan then throws on the negative
            // start.
            startIndex = overviewString.indexOf(term);
            spannableText.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex+term.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        container.setText(spannableText);
    }
}
