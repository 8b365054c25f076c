// Stand-in for the support library's alert dialog (obfuscated name z), wrapping the platform dialog.
package android.support.v7.app;

import android.app.AlertDialog;

public class z {
    private final AlertDialog dialog;

    z(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
