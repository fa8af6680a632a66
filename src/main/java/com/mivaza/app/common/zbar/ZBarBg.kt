/*
 * Draws a scanner overlay: it dims everything outside a centered square frame, outlines that
 * frame, and animates a scan-line bitmap that moves down and loops. onLayout works out the frame
 * bounds from the padded size and resets the scan line. onDraw reads those bounds, moves the line
 * down, and schedules the next redraw after 10 ms, so the animation keeps going while the view is
 * drawn. The bounds stay zero until onLayout has run with a changed layout.
 */
package com.mivaza.app.common.zbar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.View
import app.ui.feedback.getColorCompat
import app.ui.helper.scaleByDensity
import com.mivaza.app.R

class ZBarBg(context: Context, attributes: AttributeSet?) :
    View(context, attributes) {

    private var mThisWidth = 0f
    private var mThisHeight = 0f

    private var leftX = 0f
    private var rightX = 0f
    private var topY = 0f
    private var bottomY = 0f
    private val mCropViewRect = RectF()
    private val scanLineBitmap: Bitmap by lazy { BitmapFactory.decodeResource(resources, R.drawable.icon_scan_line) }
    private val scanLineRect by lazy { Rect(0, 0, scanLineBitmap.width, scanLineBitmap.height) }

    private val mScanLineRect = Rect()

    private val paint = Paint()
    private val linePaint by lazy {
        Paint().apply {
            color = mScanLineColor
            strokeCap = Paint.Cap.ROUND
            strokeWidth = 12f
        }
    }

    private val mGridPoints1 = FloatArray(0)
    private val mDimmedColor by lazy { context.getColorCompat(R.color.ucrop_color_default_dimmed) }

    private val mScanLineColor by lazy { context.getColorCompat(R.color.c_0066fe) }

    /**
     * Clipping with DIFFERENCE leaves only the area outside the frame, so drawColor dims
     * everything but the square. save/restore drops the clip before the border and scan line are
     * drawn.
     */
    protected fun drawDimmedLayer(canvas: Canvas) {
        canvas.save()
        val path = RectF(leftX, topY, rightX, bottomY)
        canvas.clipRect(path, Region.Op.DIFFERENCE)
        canvas.drawColor(mDimmedColor)
        canvas.restore()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null) {
            drawDimmedLayer(canvas)

            // The points come in x0,y0,x1,y1 groups, giving four segments: the top, right, bottom
            // and left edges of the frame.
            canvas.drawLines(
                floatArrayOf(
                    leftX,
                    topY,
                    rightX,
                    topY,
                    rightX,
                    topY,
                    rightX,
                    bottomY,
                    leftX,
                    bottomY,
                    rightX,
                    bottomY,
                    leftX,
                    topY,
                    leftX,
                    bottomY
                ), linePaint
            )
            // Move the scan line down; once it reaches the bottom edge it restarts at the top
            mScanLineRect.run {
                set(left, top + scaleByDensity(3), right, bottom + scaleByDensity(3))
                // For example, with topY 500 and bottomY 1100, the line starts at 500 and moves 3
                // scaled pixels each frame; once its bottom reaches 1100, it snaps back to the
                // top.
                if (bottom >= bottomY) {
                    set(leftX.toInt(), topY.toInt(), rightX.toInt(), topY.toInt() + scaleByDensity(30))
                }
            }

            canvas.drawBitmap(scanLineBitmap, scanLineRect, mScanLineRect, paint)
            // Invalidating the line's current rectangle after 10 ms schedules the next frame,
            // which keeps the animation running.
            postInvalidateDelayed(10, mScanLineRect.left, mScanLineRect.top, mScanLineRect.right, mScanLineRect.bottom)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            mThisWidth = (width - paddingRight - paddingLeft).toFloat()
            mThisHeight = (height - paddingBottom - paddingTop).toFloat()
            // The frame is 60% of the padded width on each side and is centered vertically. For
            // width 1000 and height 1600 this gives x 200..800 and y 500..1100.
            leftX = mThisWidth * 0.2f
            rightX = mThisWidth * 0.8f
            topY = (mThisHeight - mThisWidth * 0.6f) / 2
            bottomY = topY + mThisWidth * 0.6f
            mCropViewRect.set(0f, 0f, mThisWidth, mThisHeight)
            // On each layout change, the scan line restarts at the top of the new frame with a
            // height of 30 scaled pixels.
            mScanLineRect.set(leftX.toInt(), topY.toInt(), rightX.toInt(), topY.toInt() + scaleByDensity(30))
        }
    }
}
