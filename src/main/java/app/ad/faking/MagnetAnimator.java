/*
 * Animates a FakingMagnetView toward a target point on the main thread. animateTo records the
 * target and start time and posts this runnable. Each run moves the view by a share of the
 * remaining distance and reposts until one second has passed, then tells the view's magnet
 * listener the move finished. cancel removes pending runs from the same handler.
 */
package app.ad.faking;

import android.os.Handler;
import android.os.Looper;

import com.xyz.newad.hudong.widgets.faking.FakingMagnetView;

public final class MagnetAnimator
        implements Runnable {

    public Handler handler;

    public FakingMagnetView view;

    public float targetX;

    public float targetY;

    public long startTime;

    public MagnetAnimator(FakingMagnetView view) {
        this.view = view;
        handler = new Handler(Looper.getMainLooper());
    }

    public static void cancel(MagnetAnimator inst) {
        inst.handler.removeCallbacks(inst);
    }

    public final void animateTo(float x, float y) {
        this.targetX = x;
        this.targetY = y;
        startTime = System.currentTimeMillis();
        handler.post(this);
    }

    @Override
    public final void run() {
        // When the root view has no parent, the run returns without reposting, ending the
        // animation without notifying the listener.
        if (view.getRootView() != null && view.getRootView().getParent() != null) {
            // Moves a growing share of the remaining distance, finishing after one second
            float percent = Math.min(1f, (float) (System.currentTimeMillis() - startTime) / 1000.0f);
            // Example: at 250 ms percent is 0.25, so a view 400 px from targetX moves 100 px. At
            // 1000 ms or later percent is 1 and the view lands on the target.
            float xOffset = (targetX - view.getX()) * percent;
            float yOffset = (targetY - view.getY()) * percent;
            FakingMagnetView.moveBy(view, xOffset, yOffset);
            if (percent < 1f) {
                handler.post(this);
            } else {
                if (FakingMagnetView.getMagnetListener(view) != null) {
                    FakingMagnetView.getMagnetListener(view).onMoveFinished();
                }
            }
        }
    }
}
