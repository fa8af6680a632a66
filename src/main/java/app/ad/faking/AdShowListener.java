/*
 * Turns FakingView events into FakeAD state changes, reports and calls on the client FakeListener,
 * reading the ad, bean, activity and view from the AdShowRunnable that created it. Each event
 * first updates FakeAD's own state. Only when callbacks are enabled for the ad and a listener
 * exists does it report the event with the current item and forward it to the listener; with
 * callbacks disabled it only logs.
 */
package app.ad.faking;

import android.os.Handler;
import android.os.Looper;

import app.device3.AdLog;
import com.xyz.newad.hudong.widgets.faking.FakeAD;

public final class AdShowListener
        implements FakingViewListener {

    public AdShowRunnable parent;

    public AdShowListener(AdShowRunnable inst) {
        parent = inst;
    }

    @Override
    public final void onShow() {
        // State 1 is set on show and state 2 on close. The clicked flag is reset here so each
        // showing starts unclicked, and onClick sets it back to true.
        FakeAD.setState(parent.ad, 1);
        FakeAD.setClicked(parent.ad, false);
        if (FakeAD.isCallbackEnabled(parent.ad)) {
            if (parent.listener != null) {
                FakeAD.reportShow(parent.ad, parent.bean, FakeAD.getCurrentItem(parent.ad));
                parent.listener.onShow();
            }
        } else {
            AdLog.debug();
        }
    }

    @Override
    public final void onClick() {
        FakeAD.handleClick(parent.ad, parent.activity, parent.bean);
        FakeAD.setClicked(parent.ad, true);
        if (FakeAD.isCallbackEnabled(parent.ad)) {
            if (parent.listener != null) {
                FakeAD.reportClick(parent.ad, parent.bean, FakeAD.getCurrentItem(parent.ad));
                parent.listener.onClick();
            }
        } else {
            AdLog.debug();
        }
    }

    @Override
    public final void onClose() {
        FakeAD.setState(parent.ad, 2);
        FakeAD.handleClose(parent.ad, parent.activity, parent.bean);
        // Removal of the view is posted to the main looper as a separate task rather than done
        // inline, so this method can be called off the main thread.
        new Handler(Looper.getMainLooper()).post(new FakingRemoveTask(parent.fakingView));
        if (FakeAD.isCallbackEnabled(parent.ad)) {
            if (parent.listener != null) {
                FakeAD.reportClose(parent.ad, parent.bean, FakeAD.getCurrentItem(parent.ad));
                parent.listener.onClose();
            }
        } else {
            AdLog.debug();
        }
    }

    @Override
    public final void onVisible() {
        // This event is handled, reported and forwarded as a dismiss, ending in the listener's
        // onDismiss.
        FakeAD.handleDismiss(parent.ad, parent.bean);
        if (FakeAD.isCallbackEnabled(parent.ad)) {
            if (parent.listener != null) {
                FakeAD.reportDismiss(parent.ad, parent.bean, FakeAD.getCurrentItem(parent.ad));
                parent.listener.onDismiss();
            }
        } else {
            AdLog.debug();
        }
    }
}
