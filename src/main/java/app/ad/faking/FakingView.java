/*
 * Shows an ad as a coloured frame with a close mark in its top-right corner, and stays hidden
 * until show() is called. Its height comes from the measured width and the ad's ratio, and its
 * level becomes its elevation. Taps are counted so the listener hears one click per checkNum taps.
 * Joining the window is reported as onShow, and leaving it as onVisible.
 */
package app.ad.faking;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The view an ad shows in: hidden until show(), as tall as its width over the ad's ratio, raised to
 * the ad's level. Its listener hears when it is shown, tapped (every checkNum taps), closed by the
 * close mark, and when it leaves the screen.
 */
public class FakingView
        extends FrameLayout {

    private FakingViewListener listener;
    private float ratio;
    /**
     * Starts at 1, so each tap is a click until an ad sets a higher number.
     */
    private int checkNum = 1;
    private int taps;

    public FakingView(Context context) {
        super(context);
        setVisibility(GONE);
        setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 8, 24, 8);
        close.setOnClickListener(v -> {
            if (listener != null) listener.onClose();
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        setOnClickListener(v -> {
            // With checkNum 3, taps one and two report nothing, and tap three reports one click
            // and resets the count to 0.
            if (++taps >= checkNum) {
                taps = 0;
                if (listener != null) listener.onClick();
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setLevel(int level) {
        setTranslationZ(level);
    }

    public void setCheckNum(int checkNum) {
        // Values below 1, including 0 and negatives, become 1, so the tap count can always reach
        // it.
        this.checkNum = Math.max(1, checkNum);
    }

    public void put(FakingViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) listener.onShow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window is reported through onVisible, after the frame's own detach handling.
        if (listener != null) listener.onVisible();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Applies only with a ratio set and a bounded or exact width. For example, width 600 with
        // ratio 1.5 gives an exact height of 400; otherwise the height spec passes through
        // unchanged.
        if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
