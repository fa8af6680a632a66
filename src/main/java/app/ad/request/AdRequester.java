/*
 * Fetches an ad's JSON by id through FakeAD, parses it with Gson into an AdBean and reports it to
 * the callback before requestAd returns.
 */
package app.ad.request;

import android.content.Context;

import app.ad.AdBean;
import com.google.gson.Gson;
import com.xyz.newad.hudong.widgets.faking.FakeAD;

/** Asks the ad service for an ad and hands the parsed answer to the callback. */
public final class AdRequester {

    private static AdRequester instance;

    private final Context context;

    private AdRequester(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The context of the first call fixes the instance; contexts passed later are ignored.
     */
    public static synchronized AdRequester getInstance(Context context) {
        if (instance == null) {
            instance = new AdRequester(context);
        }
        return instance;
    }

    public void requestAd(String adId, AdCallback callback) {
        AdBean bean;
        try {
            // A RuntimeException from fetching or parsing becomes onFailure. If parsing yields
            // null, onSuccess still receives that null.
            bean = new Gson().fromJson(FakeAD.fetch(adId), AdBean.class);
        } catch (RuntimeException e) {
            callback.onFailure();
            return;
        }
        callback.onSuccess(bean);
    }
}
