package com.mivaza.app.main

import android.view.View
import androidx.fragment.app.Fragment
import api.tracker.event.PageAware
import app.banner.BannerItem
import app.navigation.PushDispatcher
import app.tracking.EventParams
import app.tracking.TrackEvent
import api.tracker.event.TrackerReporter

/**
 * Banner点击: a banner of the home tab or of the personal centre, usable as a plain (View) -> Unit
 * lambda.
 */
class BannerClickListener(private val fragment: Fragment, private val banner: BannerItem): (View) -> Unit {

    constructor(parent: MainFragment.BannerObserver, banner: BannerItem) : this(parent.fragment, banner)

    /**
     * Kept public so it can be called directly as well as through invoke.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun onBannerClick(view: View) {
        // The click is reported before navigation, tagged with the banner's itemId, so the event is
        // sent even if launching the link fails.
        TrackerReporter.reportEvent((fragment.activity as? PageAware)?.pageInfo(), TrackEvent.bannerClick,
            EventParams.buildParams(banner.itemId.toString(), bannerId = banner.itemId.toString()))
        PushDispatcher.launch(banner.link, fragment.requireActivity())
    }

    override fun invoke(view: View) {
        onBannerClick(view)
    }
}
