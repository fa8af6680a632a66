package com.mivaza.app.main

import android.view.View
import api.tracker.event.TrackerReporter
import app.banner.BannerItem
import app.navigation.PushDispatcher
import app.tracking.EventParams
import app.tracking.TrackEvent

/**
 * Banner click handler usable as a plain (View) -> Unit lambda.
 */
class BannerClickListener(
    private val fragment: PersonalCenterFragment,
    private val item: BannerItem
): (View) -> Unit {

    override fun invoke(v: View) {
        // Reports the click with the banner id before navigating, so the event is sent even if
        // launching the link fails.
        TrackerReporter.trackEventWithParams(
            fragment.getPageInfo(),
            TrackEvent.bannerClick,
            EventParams.buildParams(
                bannerId = item.itemId.toString()
            )
        )
        PushDispatcher.launch(item.link, fragment.requireActivity())
    }

}
