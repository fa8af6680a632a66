/*
 * Shows a home popup card as a dialog unless a stored boolean flag keyed by its popupId is already
 * true. A null HomePopup does nothing. Otherwise a CommonDialog is built from the card's cover,
 * title, subtitle and buttons. Each button tap reports cardClick and then launches the button's
 * link. After show() the flag is written and cardShow is reported.
 */
package com.mivaza.app.main

import androidx.lifecycle.Observer
import api.tracker.event.TrackerReporter
import app.banner.BannerManager
import app.banner.HomePopup
import app.navigation.PushDispatcher
import app.tracking.EventParams
import app.tracking.TrackEvent
import app.time.apply2Sp
import app.time.defaultPreferences
import app.ui.dialog.CommonDialog

/**
 * 首页卡片弹窗数据
 */
class CardShowObserver<T>(fragment: MainFragment) : Observer<HomePopup> {
    val fragment = fragment
    override fun onChanged(t: HomePopup?) {
        t?.let { card ->
            val bannerIdKey = BannerManager.bannerKey(card.popupId)
            // When defaultPreferences is null, wasShown is null rather than true, so the check
            // below falls through and the popup is shown again.
            val wasShown = defaultPreferences?.getBoolean(bannerIdKey, false)
            if (wasShown == true) return // 如果弹窗ID存在就 说明弹出过了
            val dialogBuilder = CommonDialog.Builder(fragment.requireActivity())
            dialogBuilder.withIcon(icon = card.cover)
            dialogBuilder.withTitle(card.title)
            dialogBuilder.withSubTitle(card.subTitle)
            // The left button is optional and is reported with position "0"; the right button is
            // always added and reported as "1".
            card.buttonLeft?.let { btn ->
                dialogBuilder.setLeftButton(btn.name) {
                    TrackerReporter.reportEvent(fragment.hostActivity().pageInfo(),
                        TrackEvent.cardClick,
                        EventParams.buildParams(card.popupId.toString(),
                            "0",
                            buttonName = btn.name))
                    PushDispatcher.launch(btn.link, fragment.requireActivity())
                }
            }
            val rightBtn = card.buttonRight
            dialogBuilder.setRightButton(rightBtn.name) {
                TrackerReporter.reportEvent(fragment.hostActivity().pageInfo(),
                    TrackEvent.cardClick,
                    EventParams.buildParams(card.popupId.toString(),
                        "1",
                        buttonName = rightBtn.name))
                PushDispatcher.launch(rightBtn.link, fragment.requireActivity())
            }
            dialogBuilder.build().show() // 展示
            // Written only after show() returns, so a dialog that throws while showing is not
            // marked as shown.
            true.apply2Sp(bannerIdKey) // 展示成功后要保存
            TrackerReporter.reportEvent(fragment.hostActivity().pageInfo(), TrackEvent.cardShow, EventParams.buildParams(card.popupId.toString()))
        }
    }
}
