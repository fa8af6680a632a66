/*
 * Helpers for a loading icon and for styled text. showRotatingIcon makes an ImageView visible and
 * spins it, and hideView hides it and stops the animation. appendStyledText adds a run of text
 * with its own size and colour to a TextView.
 */
package app.ui.feedback;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtarex.daan.library.base.R;

public class ViewAnimUtils {
    /**
     * 隐藏加载图标
     */
    public static void hideView(ImageView view) {
        if (view == null) {
            return;
        }
        // INVISIBLE keeps the view's layout space, so surrounding views do not shift; clearing the
        // animation stops the spin started by showRotatingIcon.
        view.setVisibility(View.INVISIBLE);
        view.clearAnimation();
    }

    public static void appendStyledText(TextView view, int color, int fontSize, String text) {
        SpannableString styledText = new SpannableString(text);
        // The single-argument AbsoluteSizeSpan takes pixels, both spans cover the whole new text,
        // and append keeps any text already in the view.
        styledText.setSpan(new AbsoluteSizeSpan(fontSize), 0, text.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
        view.append(styledText);
    }

    /**
     * 显示RotateAnimation旋转动画
     */
    public static void showRotatingIcon(ImageView view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // The cast requires the rotating resource to define a rotate animation; the linear
        // interpolator gives a constant speed.
        RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(view
            .getContext(), R.anim.rotating);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAnimation);
    }
}
