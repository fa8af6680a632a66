/*
 * Runs the settings screen: a version label, links to the disclaimer, privacy and user-agreement
 * web pages, a personalized-ads switch and a logout row. Page enter and leave are reported in
 * onStart and onStop. Taps report tracking events that carry this page's info. The logout row
 * follows the login LiveData. Confirming logout starts the logout, shows a loading dialog and
 * finishes the screen. The ads preference is stored as its negation under one key, and the
 * companion functions read and write it.
 */
package com.mivaza.app.setting

import android.content.Context
import android.os.Bundle
import com.beizi.fusion.BeiZis
import com.ixtarex.daan.library.base.viewmodel.NullViewModel
import app.ui.feedback.dismissLoadingDialog
import app.ui.feedback.setFilterClickListener
import app.ui.feedback.setViewVisibleOrGone
import app.ui.feedback.showKCLoadingDialog
import api.tracker.event.PageAware
import api.tracker.event.TrackerReporter
import app.upload.PageInfo
import com.mivaza.app.BuildConfig
import com.mivaza.app.R
import app.account.TokenManager
import com.mivaza.app.base.BaseAnswerActivity
import app.permission.readBoolean
import app.permission.save
import com.mivaza.app.web.DisclaimerActivity
import app.model.WebUrls
import app.tracking.PageNameRegistry
import app.tracking.TrackEvent
import app.ui.dialog.CommonDialog
import com.mivaza.app.webview.WebViewActivity
import kotlinx.android.synthetic.main.activity_setting_layout.*

class SettingActivity : BaseAnswerActivity<NullViewModel>() , PageAware {
    override fun getViewModelClazz() = NullViewModel::class.java
    override fun getContentId(): Int = R.layout.activity_setting_layout

    // The page name is looked up once per instance from this class, and every tracking report
    // takes it through pageInfo().
    private val page: PageInfo = PageInfo(PageNameRegistry.getPageName(SettingActivity::class.java))

    override fun pageInfo(): PageInfo = page

    override fun isAutoObservePageLiveData() = false

    override fun onStart() {
        super.onStart()
        TrackerReporter.reportEnter(this, TrackEvent.set_kdaPageView)
    }

    override fun onStop() {
        super.onStop()
        TrackerReporter.reportLeave(this, TrackEvent.set_kdaPageView)
    }

    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)
        setBarNewTitle("设置")
        showBarView(true)

        // The logout row shows only when logged in, from the start and after every login state
        // change, which also closes the loading dialog opened on logout; null counts as logged out.
        setting_logout_tv.setViewVisibleOrGone(TokenManager.isLoggedIn())
        TokenManager.loginLiveData.observe(this) {
            dismissLoadingDialog()
            setting_logout_tv.setViewVisibleOrGone(it == true)
        }

        // Release builds show only the version name, and other builds append the build type with
        // no separator. For example, version 1.2.0 in a debug build shows "v1.2.0debug".
        setting_version_tv.text = "v${BuildConfig.VERSION_NAME}" + if (BuildConfig.BUILD_TYPE == "release") "" else BuildConfig.BUILD_TYPE

        setting_disclaimer_ll.setOnClickListener {
            WebViewActivity.startWebView(this, WebUrls.disclaimerUrl, "免责申明", DisclaimerActivity::class.java)
            //免责申明点击
            TrackerReporter.reportEvent(pageInfo(), TrackEvent.disclaimerClick)
        }
        setting_privacy_ll.setFilterClickListener {
            WebViewActivity.startWebView(this, WebUrls.privacyUrl, "隐私政策")
            //隐私政策点击
            TrackerReporter.reportEvent(pageInfo(), TrackEvent.privacyPolicyClick)
        }
        setting_protocol_ll.setFilterClickListener {
            WebViewActivity.startWebView(this, WebUrls.regAgreementUrl, "用户协议")
            //用户协议点击
            TrackerReporter.reportEvent(pageInfo(), TrackEvent.userAgreementClick)
        }
        // The switch gets its stored state before the listener is attached, so this first set
        // neither writes the preference back nor calls BeiZis.
        recommendSwitch.setChecked(isPersonalizedAdsAllowed(this))
        // Each toggle saves the preference and passes the same value to the BeiZis SDK.
        recommendSwitch.setOnCheckedChangeListener { _, isChecked ->
            setPersonalizedAds(this, isChecked)
            BeiZis.setSupportPersonalized(isChecked)
        }

        // Both tracking events below fire when the dialog is shown, before either button is
        // pressed.
        setting_logout_tv.setFilterClickListener {
            CommonDialog.Builder(this)
                .withTitle("确认退出")
                .withSubTitle("退出后不会删除任何历史数据，再次登录仍可使用本账号。")
                .setLeftButton("取消") {
                    //弹框取消
                    TrackerReporter.reportEvent(pageInfo(), TrackEvent.cancelClick)
                }
                .setRightButton("退出") {
                    // Logout is started, the loading dialog is shown and the screen is finished,
                    // all in the same click.
                    TokenManager.logout()
                    showKCLoadingDialog()
                    //弹框确定
                    TrackerReporter.reportEvent(pageInfo(), TrackEvent.confirmClick)
                    finish()
                }
                .build()
                .show()
            //退出卡片出现
            TrackerReporter.reportEvent(pageInfo(), TrackEvent.quitCardShow)
            //退出点击
            TrackerReporter.reportEvent(pageInfo(), TrackEvent.quitClick)
        }
    }

    companion object{
        /**
         * The stored value is true when the user has turned personalized ads off.
         */
        private const val AD_UNPERSONALIZED_KEY = "AD_UNPERSONALIZED"

        /**
         * true:  用户允许个性化
         * false: 用户不允许个性化
         */
        fun isPersonalizedAdsAllowed(context: Context): Boolean {
            // The stored flag means "not personalized", so it is negated: a stored true returns
            // false.
            return context.readBoolean(AD_UNPERSONALIZED_KEY).not()
        }

        /**
         * true:  允许个性化推荐
         * false: 禁用个性化
         */
        fun setPersonalizedAds(context: Context, personalized: Boolean) {
            // Saves the inverse, so personalized = true stores false under the key.
            context.save(AD_UNPERSONALIZED_KEY, personalized.not())
        }
    }
}
