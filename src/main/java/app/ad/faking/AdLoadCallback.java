/*
 * Receives the answer to an ad request started by AdLoadRunnable and routes it back into FakeAD,
 * using the runnable's ad, activity, id and listener. A failure and a null bean both become a
 * load-failed notice; a bean goes to onAdLoaded.
 */
package app.ad.faking;

import app.ad.AdBean;
import app.ad.request.AdCallback;
import app.device3.AdLog;
import com.xyz.newad.hudong.widgets.faking.FakeAD;

public final class AdLoadCallback
        implements AdCallback {

    public AdLoadRunnable parent;

    public AdLoadCallback(AdLoadRunnable inst) {
        parent = inst;
    }

    @Override
    public final void onFailure() {
        FakeAD.notifyLoadFailed(parent.ad);
    }

    @Override
    public final void onSuccess(AdBean ad) {
        AdLog.info();
        if (ad == null) {
            FakeAD.notifyLoadFailed(parent.ad);
            return;
        }
        FakeAD.onAdLoaded(parent.ad, parent.activity, parent.adId, ad, parent.listener);
    }
}
