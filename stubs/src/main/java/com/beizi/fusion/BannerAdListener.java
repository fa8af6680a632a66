/* Stand-in for BeiZi's ad SDK (an ad service; not served here): banner callbacks. */
package com.beizi.fusion;

public interface BannerAdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClick();

    void onAdClosed();

    void onAdFailed(int code);
}
