// Stand-in for the support library's alert dialog builder (obfuscated name aa), handing on to the platform builder.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class aa {
    private final AlertDialog.Builder builder;

    public aa(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public aa(Context context, int theme) {
        builder = new AlertDialog.Builder(context, theme);
    }

    /** Title. */
    public aa a(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    /** Message. */
    public aa b(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    /** Icon. */
    public aa a(int iconId) {
        builder.setIcon(iconId);
        return this;
    }

    /** Custom content view. */
    public aa b(View view) {
        builder.setView(view);
        return this;
    }

    /** Positive button. */
    public aa a(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    /** Positive button. */
    public aa a(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /** Negative button. */
    public aa b(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** Neutral "Cancel" button. */
    public aa a(DialogInterface.OnClickListener listener) {
        builder.setNeutralButton(android.R.string.cancel, listener);
        return this;
    }

    /** Negative "Help" button. */
    public aa b(DialogInterface.OnClickListener listener) {
        builder.setNegativeButton("Help", listener);
        return this;
    }

    /** Cancelable with the back key. */
    public aa b() {
        builder.setCancelable(true);
        return this;
    }

    /** Not cancelable: stays until dismissed. */
    public aa c() {
        builder.setCancelable(false);
        return this;
    }

    /** Inverse background, for custom content views. */
    public aa d() {
        builder.setInverseBackgroundForced(true);
        return this;
    }

    /** Creates and shows the dialog. */
    public z f() {
        return new z(builder.show());
    }
}
