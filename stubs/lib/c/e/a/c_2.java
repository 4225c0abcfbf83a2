// Stand-in for the about-dialog library: builds a framework AlertDialog with a coloured
// title (icon and title text), a message and one button whose listener decides to dismiss.
package c.e.a;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class c_2 {

    public enum a_2 {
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

    public c_2(Context context, a_2 orientation) {
        this.context = context;
    }

    public void g(int colorRes) {
        topColorRes = colorRes;
    }

    public void j(int colorRes) {
        buttonColorRes = colorRes;
    }

    public void c(int drawableRes) {
        iconRes = drawableRes;
    }

    public void e(int stringRes) {
        titleRes = stringRes;
    }

    public void d(int stringRes) {
        messageRes = stringRes;
    }

    public void a(int stringRes, View.OnClickListener listener) {
        buttonTextRes = stringRes;
        buttonListener = listener;
    }

    public void d() {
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
        button.setOnClickListener(buttonListener);
    }

    public void a() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
