package com.mivaza.app.main

import android.view.View
import app.banner.BannerItem
import app.navigation.PushDispatcher
import app.tracking.EventParams
import app.tracking.TrackEvent
import api.tracker.event.TrackerReporter

/**
 * Banner点击
 */
class BannerClickListener(parent: MainFragment.BannerObserver,banner: BannerItem): (View) -> Unit {
    private val parent = parent
    private val banner = banner

    /**
     * Kept public so it can be called directly as well as through invoke.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun onBannerClick(view: View) {
        // The click is reported before navigation, tagged with the banner's itemId.
        TrackerReporter.report(parent.fragment.hostActivity(), TrackEvent.bannerClick, EventParams.buildParams(banner.itemId.toString()))
        PushDispatcher.launch(banner.link, parent.fragment.requireActivity())
    }

    override fun invoke(p1: View) {
        onBannerClick(p1)
    }
}
