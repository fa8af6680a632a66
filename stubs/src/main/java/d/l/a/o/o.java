/*
 * Stand-in for an outside screen helper the scanner calls by its shipped (obfuscated) name: it lets
 * the camera preview run under a transparent status bar.
 */
package d.l.a.o;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public final class o {
    private o() {
    }

    public static void u(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
