/*
 * Stand-in for the newad ad SDK (an ad service; not served here). It serves no real ads: an ad
 * request is answered with one plain placeholder creative, and the bookkeeping the app's runnables
 * call (state, current item, click and callback switches, show and close handling) is kept on the
 * FakeAD object. Reports go to the log only.
 */
package com.xyz.newad.hudong.widgets.faking;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.xyz.newad.hudong.widgets.FakeListener;

import java.util.ArrayList;
import java.util.List;

public final class FakeAD {

    /** The ad's settings; the click rule is a daily limit, 0 for none. */
    public static final class Config {
        private final int clickRule;

        public Config(int clickRule) {
            this.clickRule = clickRule;
        }

        public int getClickRule() {
            return clickRule;
        }
    }

    private static final String TAG = "FakeAD";

    private final String adId;
    private final Config config;
    private final List<Runnable> queued = new ArrayList<>();
    private int state;
    private boolean clicked;
    private boolean clickEnabled;
    private boolean callbackEnabled = true;
    private boolean loadFailed;
    private FakeItem currentItem;
    private int currentIndex = -1;
    private Object loaded;

    public FakeAD(String adId, Config config) {
        this.adId = adId;
        this.config = config;
    }

    /** The ad service's answer to a request: one placeholder creative, as JSON. */
    public static String fetch(String adId) {
        return "{\"adId\":\"" + adId + "\",\"ratio\":6.4,\"level\":1,\"showRule\":0,"
                + "\"items\":[{\"content\":\"placeholder\",\"checkNum\":1}]}";
    }

    public static String getAdId(FakeAD ad) { return ad.adId; }

    public static Config getConfig(FakeAD ad) { return ad.config; }

    public static boolean isShowBlocked(FakeAD ad, String adId) {
        return ad.state == 2 || !ad.adId.equals(adId);
    }

    public static void notifyLoadFailed(FakeAD ad) {
        ad.loadFailed = true;
        Log.d(TAG, "load failed: " + ad.adId);
    }

    public static void onAdLoaded(FakeAD ad, Activity activity, String adId, Object bean, FakeListener listener) {
        ad.loaded = bean;
        ad.loadFailed = false;
        Log.d(TAG, "loaded: " + adId);
    }

    public static void runQueued(FakeAD ad) {
        List<Runnable> tasks = new ArrayList<>(ad.queued);
        ad.queued.clear();
        for (Runnable task : tasks) task.run();
    }

    public static void setCurrentItem(FakeAD ad, FakeItem item) { ad.currentItem = item; }

    public static void setCurrentIndex(FakeAD ad, int index) { ad.currentIndex = index; }

    public static FakeItem getCurrentItem(FakeAD ad) { return ad.currentItem; }

    public static void setClickEnabled(FakeAD ad, boolean enabled) { ad.clickEnabled = enabled; }

    public static void setState(FakeAD ad, int state) { ad.state = state; }

    public static void setClicked(FakeAD ad, boolean clicked) { ad.clicked = clicked; }

    public static boolean isCallbackEnabled(FakeAD ad) { return ad.callbackEnabled; }

    /** Puts the ad's view on top of the activity's content. */
    public static void showFakingView(FakeAD ad, Activity activity, Object bean, View view) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (view.getParent() == null) content.addView(view);
    }

    public static void recordSkipped(FakeAD ad, String content) {
        Log.d(TAG, "skipped by frequency: " + content);
    }

    public static void handleClick(FakeAD ad, Activity activity, Object bean) {
        if (!ad.clickEnabled) Log.d(TAG, "click over the daily limit: " + ad.adId);
    }

    public static void handleClose(FakeAD ad, Activity activity, Object bean) {
        Log.d(TAG, "closed: " + ad.adId);
    }

    public static void handleDismiss(FakeAD ad, Object bean) {
        Log.d(TAG, "dismissed: " + ad.adId);
    }

    public static void reportShow(FakeAD ad, Object bean, FakeItem item) { report("show", ad, item); }

    public static void reportClick(FakeAD ad, Object bean, FakeItem item) { report("click", ad, item); }

    public static void reportClose(FakeAD ad, Object bean, FakeItem item) { report("close", ad, item); }

    public static void reportDismiss(FakeAD ad, Object bean, FakeItem item) { report("dismiss", ad, item); }

    private static void report(String event, FakeAD ad, FakeItem item) {
        Log.d(TAG, event + ": " + ad.adId + " #" + ad.currentIndex + (item == null ? "" : " " + item.getContent()));
    }
}
