/*
 * Stand-in for AppCompat's AlertDialog, served only as an AAR whose resources Debian's aapt can't link:
 * the platform's AlertDialog under that name.
 */
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AlertDialog create() {
            return new AlertDialog(context);
        }
    }
}
