// Stand-in for the SpotsDialog loading-dialog library: its Builder gives a plain
// framework AlertDialog showing the message, not cancelable.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public final class SpotsDialog {

    private SpotsDialog() {
    }

    public static class Builder {

        private Context context;
        private int themeResId;
        private String message;

        public Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTheme(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AlertDialog build() {
            // Without setTheme the theme stays 0, so the context's default alert theme applies
            // instead of SpotsDialog's own style.
            return new AlertDialog.Builder(context, themeResId)
                    .setMessage(message)
                    .setCancelable(false)
                    .create();
        }
    }
}
