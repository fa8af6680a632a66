/*
 * Converts between dp, sp and pixels using the display metrics of a given Context, and reports the
 * screen size in dp or pixels. The dp conversions share one lazily cached density field, while the
 * sp conversions read scaledDensity on every call, so a change in font scale shows up but a change
 * in density does not.
 */
package app.ui.feedback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DensityUtils {
    // Cached display density, read lazily on first use
    public static float density;

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel, e.g. 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28 px; for negative results the cast truncates toward zero instead.
     */
    public static int dpToPx(Context context,float f) {
        if(density == 0){
            density = context.getResources().getDisplayMetrics().density;
        }
        f = (f * density) + 0.5f;
        return (int)f;
    }

    public static int spToPx(Context context,float f) {
        return (int)((f * context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }

    public static int pxToDp(Context context,float f) {
        if(density == 0){
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int)((f / density) + 0.5f);
    }

    public static int pxToSp(Context context,float f) {
        return (int)((f / context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }

    /**
     * 获取屏幕Dp宽度
     */
    public static float getScreenWidthDp(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        if(density <= 0.0f) {
            density = 1.0f;
        }
        float w_px = dm.widthPixels;
        float dp = w_px/density;
        return dp;
    }

    /**
     * 获取屏幕Dp高度
     */
    public static float getScreenHeightDp(Context context){
        // Unlike the width, this goes through pxToDp, so the result is rounded to a whole dp and
        // uses the cached density.
        int h_px = context.getResources().getDisplayMetrics().heightPixels;
        return pxToDp(context, h_px);
    }

    /**
     * 获取屏幕尺寸
     * @param context
     * @return
     */
    public static Point getScreenSize(Activity context){
        Point point=new Point();
        context.getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }
}
