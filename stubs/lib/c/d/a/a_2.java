// Stand-in for the country-flag library: a flag is the app's own drawable named by the
// country code; when there is none, Resources.NotFoundException goes to the caller.
package c.d.a;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {

    private a_2() {
    }

    public static Drawable a(Context context, String code) {
        int id = context.getResources().getIdentifier(code, "drawable", context.getPackageName());
        return context.getResources().getDrawable(id, context.getTheme());
    }
}
