/*
 * Stand-in for MultiImageSelector (not served here): picks images through the system image picker
 * and returns their file paths under "select_result", as the library does.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

public class MultiImageSelector {
    private int count = 9;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** The system picker offers its own camera source, so there is nothing to switch. */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        activity.startActivityForResult(intent, requestCode);
    }
}
