/*
 * Stand-in for the newad ad SDK (an ad service; not served here): a floating view that can be
 * moved and sticks to the nearer side edge of its parent.
 */
package com.xyz.newad.hudong.widgets.faking;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class FakingMagnetView extends FrameLayout {

    public interface MagnetListener {
        void onMoveFinished();
    }

    private MagnetListener magnetListener;
    private long edgeDelay = 1000;

    public FakingMagnetView(Context context) {
        super(context);
    }

    public static MagnetListener getMagnetListener(FakingMagnetView view) { return view.magnetListener; }

    public static long getEdgeDelay(FakingMagnetView view) { return view.edgeDelay; }

    public static void moveBy(FakingMagnetView view, float dx, float dy) {
        view.setX(view.getX() + dx);
        view.setY(view.getY() + dy);
    }

    public void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) return;
        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
        setX(left ? 0 : parent.getWidth() - getWidth());
    }
}
