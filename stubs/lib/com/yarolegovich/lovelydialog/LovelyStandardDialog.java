// Stand-in for the LovelyDialog library's standard dialog: builds a framework AlertDialog with a
// coloured title (icon and title text), a message and one button whose listener decides to dismiss.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class LovelyStandardDialog {

    public enum ButtonLayout {
        VERTICAL
    }

    private final Context context;
    private int topColorRes;
    private int buttonColorRes;
    private int iconRes;
    private int titleRes;
    private int messageRes;
    private int buttonTextRes;
    private View.OnClickListener buttonListener;
    private AlertDialog dialog;

    /**
     * buttonLayout is ignored, where LovelyDialog picks its button layout from it.
     */
    public LovelyStandardDialog(Context context, ButtonLayout buttonLayout) {
        this.context = context;
    }

    /**
     * These setters return nothing, where LovelyDialog's setters return the dialog for chaining.
     */
    public void setTopColorRes(int colorRes) {
        topColorRes = colorRes;
    }

    public void setButtonsColorRes(int colorRes) {
        buttonColorRes = colorRes;
    }

    public void setIcon(int drawableRes) {
        iconRes = drawableRes;
    }

    public void setTitle(int stringRes) {
        titleRes = stringRes;
    }

    public void setMessage(int stringRes) {
        messageRes = stringRes;
    }

    public void setPositiveButton(int stringRes, View.OnClickListener listener) {
        buttonTextRes = stringRes;
        buttonListener = listener;
    }

    public void show() {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView title = new TextView(context);
        title.setText(titleRes);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        title.setCompoundDrawablePadding(padding / 2);
        title.setPadding(padding, padding, padding, padding);
        title.setBackgroundColor(context.getColor(topColorRes));

        dialog = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setMessage(messageRes)
                .setPositiveButton(buttonTextRes, null)
                .create();
        dialog.show();

        View button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ((TextView) button).setTextColor(context.getColor(buttonColorRes));
        // LovelyDialog closes the dialog itself after calling the listener; here the dialog stays
        // open.
        button.setOnClickListener(buttonListener);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
