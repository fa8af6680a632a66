/*
 * Schedules a FakingMagnetView to move to a screen edge after the view's edge delay, using a
 * main-thread handler.
 */
package app.ad.faking;

import android.os.Handler;
import android.os.Looper;

import com.xyz.newad.hudong.widgets.faking.FakingMagnetView;

public final class MagnetEdgeRunnable
        implements Runnable {

    public Handler handler;

    public FakingMagnetView view;

    public MagnetEdgeRunnable(FakingMagnetView view) {
        this.view = view;
        handler = new Handler(Looper.getMainLooper());
    }

    public final void scheduleMoveToEdge() {
        handler.postDelayed(this, FakingMagnetView.getEdgeDelay(view));
    }

    @Override
    public final void run() {
        // Removing its own pending posts first means several scheduleMoveToEdge calls lead to a
        // single moveToEdge when the first one fires.
        handler.removeCallbacks(this);
        view.moveToEdge();
    }
}
