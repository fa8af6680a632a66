/*
 * Stand-in for MagicIndicator (not served here): a rounded line at the bottom, centred under the
 * selected one of the navigator's equally wide titles.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;
    private Interpolator startInterpolator;
    private Interpolator endInterpolator;
    private int position;
    private int count;

    public LinePagerIndicator(Context context) {
        // Line height and width start at 0 in this stub, so nothing shows until they are set;
        // MagicIndicator starts them at 3 and 10 dp.
        super(context);
    }

    public int getMode() { return mode; }
    /**
     * MagicIndicator throws for an unknown mode; this stub stores any value.
     */
    public void setMode(int mode) { this.mode = mode; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public float getLineHeight() { return lineHeight; }
    public void setLineHeight(float lineHeight) { this.lineHeight = lineHeight; }
    public float getRoundRadius() { return roundRadius; }
    public void setRoundRadius(float roundRadius) { this.roundRadius = roundRadius; }
    public Interpolator getStartInterpolator() { return startInterpolator; }
    public void setStartInterpolator(Interpolator interpolator) { this.startInterpolator = interpolator; }
    public Interpolator getEndInterpolator() { return endInterpolator; }
    public void setEndInterpolator(Interpolator interpolator) { this.endInterpolator = interpolator; }

    /**
     * Only the first colour is used, and the interpolators are never read, so the line jumps with
     * no animation or colour blend.
     */
    public void setColors(Integer... colors) {
        if (colors.length > 0) {
            paint.setColor(colors[0]);
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position, int count) {
        this.position = position;
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float slot = (float) getWidth() / count;
        // MODE_WRAP_CONTENT spans the whole slot here, like MODE_MATCH_EDGE, rather than the
        // title's content.
        float width = mode == MODE_EXACTLY ? lineWidth : slot;
        float left = slot * position + (slot - width) / 2;
        canvas.drawRoundRect(new RectF(left, getHeight() - lineHeight, left + width, getHeight()),
                roundRadius, roundRadius, paint);
    }
}
