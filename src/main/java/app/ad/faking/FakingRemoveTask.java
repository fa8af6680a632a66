/*
 * Detaches an ad's view from the ViewGroup that holds it. As a Runnable it can be posted to run
 * later, and it does nothing when the view is null or unattached.
 */
package app.ad.faking;

import android.view.ViewGroup;

/** Takes an ad's view off the screen. */
public final class FakingRemoveTask
        implements Runnable {

    public final FakingView fakingView;

    public FakingRemoveTask(FakingView fakingView) {
        this.fakingView = fakingView;
    }

    @Override
    public final void run() {
        if (fakingView != null && fakingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) fakingView.getParent()).removeView(fakingView);
        }
    }
}
