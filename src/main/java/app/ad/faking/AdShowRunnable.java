/*
 * Shows a loaded ad bean in a FakingView when run. It configures the view from the bean, wires an
 * AdShowListener through the holder, picks the first item with content as FakeAD's current item,
 * then applies the click and show frequency rules. A blocked ad id makes it return silently. A
 * missing bean, view or item list, or a show rule that refuses, ends in notifyLoadFailed instead.
 */
package app.ad.faking;

import android.app.Activity;

import app.ad.AdBean;
import app.ad.AdItem;
import app.device3.AdLog;
import app.device3.FrequencyChecker;
import com.xyz.newad.hudong.widgets.FakeListener;
import com.xyz.newad.hudong.widgets.faking.FakeAD;

import java.util.List;

public final class AdShowRunnable
        implements Runnable {

    public final FakeAD ad;

    public final FakingView fakingView;

    public final AdBean bean;

    public AdListenerHolder holder;

    public final FakeListener listener;

    public final Activity activity;

    public String adId;

    public AdShowRunnable(FakeAD ad, FakingView fakingView, AdBean bean, AdListenerHolder holder, FakeListener listener, Activity activity, String adId) {
        this.ad = ad;
        this.fakingView = fakingView;
        this.bean = bean;
        this.holder = holder;
        this.listener = listener;
        this.activity = activity;
        this.adId = adId;
    }

    @Override
    public final void run() {
        // This check comes before the null checks, so a blocked ad returns without any load-failed
        // notice.
        if (FakeAD.isShowBlocked(ad, FakeAD.getAdId(ad))) {
            return;
        }
        if (bean == null || fakingView == null) {
            FakeAD.notifyLoadFailed(ad);
            return;
        }
        fakingView.show();
        fakingView.setRatio(bean.getRatio());
        fakingView.setLevel(bean.getLevel());
        List<AdItem> items = bean.getItems();
        if (items != null && items.size() > 0) {
            AdItem adItem = items.get(0);
            // Only the first item's check number configures the view, even when the current item
            // chosen below is a later one.
            fakingView.setCheckNum(adItem.getCheckNum());
        }
        // The listener is stored on the holder and then read back from it, so the holder keeps the
        // same callback the view receives.
        holder.setShowCallback(new AdShowListener(this));
        fakingView.put(holder.getShowCallback());
        items = bean.getItems();
        if (items == null) {
            FakeAD.notifyLoadFailed(ad);
            return;
        }
        // Use the first item that has content
        for (int i = 0; i < items.size(); i++) {
            AdItem item = items.get(i);
            if (item == null || item.getContent() == null) {
                continue;
            }
            FakeAD.setCurrentItem(ad, item);
            FakeAD.setCurrentIndex(ad, i);
            break;
        }
        // The click rule comes from the ad's config and the show rule from the bean. Both are
        // checked against the adId field, which is a separate value from FakeAD.getAdId(ad) used
        // above.
        FakeAD.setClickEnabled(ad, FrequencyChecker.isAllowed(FakeAD.getConfig(ad).getClickRule(), adId));
        boolean showAllowed = FrequencyChecker.isAllowed(bean.getShowRule(), adId);
        AdLog.debug();
        if (showAllowed) {
            FakeAD.showFakingView(ad, activity, bean, fakingView);
        } else {
            AdLog.debug();
            // The current item can be null when no item set it, so a skip is recorded only when
            // there is an item whose content can be passed.
            if (FakeAD.getCurrentItem(ad) != null) {
                FakeAD.recordSkipped(ad, FakeAD.getCurrentItem(ad).getContent());
            }
            FakeAD.notifyLoadFailed(ad);
        }
    }
}
