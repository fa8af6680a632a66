/*
 * Stand-in for BeiZi's ad SDK (an ad service; not served here). It serves no real ads: loading
 * puts a plain placeholder banner of the asked size into the container, tapping it is a click, and
 * its close mark closes it, each reported to the listener as the SDK would.
 */
package com.beizi.fusion;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerAd {
    private final Context context;
    private final BannerAdListener listener;
    private FrameLayout shownIn;

    /**
     * adUnitId and timeout are ignored here, unlike the BeiZi SDK, which loads that unit's ad by
     * them.
     */
    public BannerAd(Context context, String adUnitId, BannerAdListener listener, long timeout) {
        this.context = context;
        this.listener = listener;
    }

    /** Shows the placeholder banner, width and height in dp, in container. */
    public void loadAd(float widthDp, int heightDp, FrameLayout container) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout banner = new FrameLayout(context);
        banner.setBackgroundColor(Color.parseColor("#E8EEF9"));
        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.parseColor("#334466"));
        banner.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.parseColor("#334466"));
        close.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
        close.setOnClickListener(v -> listener.onAdClosed());
        banner.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        banner.setOnClickListener(v -> listener.onAdClick());
        container.removeAllViews();
        container.addView(banner, new FrameLayout.LayoutParams((int) (widthDp * density), (int) (heightDp * density)));
        shownIn = container;
        listener.onAdLoaded();
        listener.onAdShown();
    }

    public void destroy() {
        if (shownIn != null) {
            shownIn.removeAllViews();
            shownIn = null;
        }
    }
}
