/*
 * Captures one ad request (FakeAD instance, ad id, activity, listener) so it can run later, for
 * example when posted to a handler. Running it asks the shared AdRequester for the ad id and
 * passes an AdLoadCallback that reads these fields when the answer arrives.
 */
package app.ad.faking;

import android.app.Activity;

import app.ad.context.AdContextHolder;
import app.ad.request.AdRequester;
import com.xyz.newad.hudong.widgets.FakeListener;
import com.xyz.newad.hudong.widgets.faking.FakeAD;

public final class AdLoadRunnable
        implements Runnable {

    public final FakeAD ad;
    public final String adId;
    public final Activity activity;
    public final FakeListener listener;

    public AdLoadRunnable(FakeAD ad, String adId, Activity activity, FakeListener listener) {
        this.ad = ad;
        this.adId = adId;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The requester comes from the app-wide context held by AdContextHolder, not from the
        // activity field.
        AdRequester.getInstance(AdContextHolder.getContext()).requestAd(adId, new AdLoadCallback(this));
    }
}
