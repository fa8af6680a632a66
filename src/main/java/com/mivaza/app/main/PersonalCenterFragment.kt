/*
 * Runs the personal center tab, which shows the user's login state and one slot holding either a
 * server banner or an ad, and routes row taps to other screens while reporting tracker events.
 * Views are wired once in delayInit, where observers on TokenManager.userLiveData and
 * BannerManager.myBannerLiveData redraw the header and the banner slot. Each onResume calls
 * requestUserInfo and loadAd, and the observers then react to what arrives. Page enter and leave
 * are reported in onStart and onStop against the host activity.
 */
package com.mivaza.app.main

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.state.viewmodel.createFragmentViewModel
import app.ui.feedback.setFilterClickListener
import app.ui.feedback.setViewGone
import app.ui.feedback.setViewVisible
import app.ui.feedback.setViewVisibleOrGone
import com.ixtarex.daan.library.base.viewmodel.NullViewModel
import api.tracker.event.PageAware
import app.data.remote.loadImageWebp
import api.tracker.event.TrackerReporter
import com.mivaza.app.R
import com.mivaza.app.account.LoginActivity
import app.banner.BannerManager
import com.mivaza.app.base.BaseAnswerFragment
import app.device2.EnvConfig
import app.device2.EnvConfigDialog
import app.model.WebUrls
import com.mivaza.app.setting.SettingActivity
import com.mivaza.app.spread.InviteCodeActivity
import app.tracking.EventParams
import app.tracking.TrackEvent
import app.account.TokenManager
import com.mivaza.app.usercenter.collect.CollectActivity
import com.mivaza.app.webview.WebViewActivity

class PersonalCenterFragment : BaseAnswerFragment<NullViewModel>() {

    companion object{
        /**
         * Request code passed to LoginActivity.start from the invite code row when the user is
         * logged out.
         */
        const val REQUEST_CODE_LOGIN = 0x1001
    }

    /**
     * Created on the first tap of the env row, then reused; onDestroy dismisses it.
     */
    private var envConfigDialog: EnvConfigDialog? = null

    /**
     * Null when the host activity does not implement PageAware, so tracker calls then receive null
     * page info.
     */
    private fun getPageAware() = (requireActivity() as? PageAware)

    override fun getContentId(): Int {
        return R.layout.frag_ucenter_layout
    }

    override fun createViewModel(): NullViewModel {
        return createFragmentViewModel(NullViewModel::class.java)
    }

    // Hiding and showing the tab is handled like pausing and resuming the page
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden){
            onPause()
        }else{
            onResume()
        }
    }

    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)

        initClickListener()

        // The env row is hidden right after its listener is set in initClickListener, while its
        // label is still filled on the next line.
        requireView().findViewById<LinearLayout>(R.id.ucenter_env_ll).setViewVisibleOrGone(false)

        view?.findViewById<TextView>(R.id.ucenter_env_tv)?.text = EnvConfig.ClientSession.getEnvName()

        // Bound to the fragment's lifecycle. A null user means logged out, which shows the login
        // prompt and the no-login avatar. The VIP badge shows only when the user is non-null and
        // vip is true.
        TokenManager.userLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.ucenter_user_name_tv).text = if (it == null) "立即登录" else it.nickName
            requireView().findViewById<ImageView>(R.id.ucenter_user_vip_iv).setViewVisibleOrGone(it?.vip == true)
            requireView().findViewById<ImageView>(R.id.ucenter_user_iv)
                .setImageResource(
                    if (it == null)
                        R.drawable.icon_default_user_no_login
                    else
                        R.drawable.icon_default_user_login)
        }

        // A null banner value triggers a fresh ad load. A banner from the server is shown in place
        // of the ad, and opens its link when tapped.
        BannerManager.myBannerLiveData.observe(this){
            // loadAd itself hides the banner image and shows the ad container, so the two views
            // always swap as a pair.
            if (it == null) {
                loadAd()
            } else {
                requireView().findViewById<FrameLayout>(R.id.ucenter_ad_container).setViewGone()
                requireView().findViewById<ImageView>(R.id.ucenter_banner_iv).apply {
                    setViewVisible()
                    loadImageWebp(it.cover)
                    setOnClickListener(BannerClickListener(this@PersonalCenterFragment, it))
                }
            }
        }
        showContentPage()
    }

    private fun initClickListener(){
        requireView().findViewById<ImageView>(R.id.ucenter_bg_iv).setFilterClickListener {
            // A tap when already logged in does nothing.
            if(!TokenManager.isLoggedIn()){
                TrackerReporter.reportEvent(getPageInfo(), TrackEvent.loginClick)
                requireActivity().startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ucenter_collect_ll).setOnClickListener {
            CollectActivity.start(requireActivity())
            TrackerReporter.reportEvent(getPageInfo(), TrackEvent.myFavouritsClick)
        }

        requireView().findViewById<LinearLayout>(R.id.ucenter_invite_code_ll).setFilterClickListener {
            // The logged-out path reports isLogin "0", opens login with REQUEST_CODE_LOGIN, and
            // returns before the invite screen. The logged-in path reports "1".
            if (!TokenManager.isLoggedIn()){
                LoginActivity.start(requireActivity(), REQUEST_CODE_LOGIN)
                TrackerReporter.reportEvent(
                    getPageInfo(),
                    TrackEvent.enterCodeClick,
                    EventParams.buildParams(isLogin = "0")
                )
                return@setFilterClickListener
            }
            TrackerReporter.reportEvent(
                getPageInfo(),
                TrackEvent.enterCodeClick,
                EventParams.buildParams(isLogin = "1")
            )
            InviteCodeActivity.start(requireActivity())
        }

        requireView().findViewById<LinearLayout>(R.id.ucenter_feedback_ll).setOnClickListener {
            WebViewActivity.startWebView(requireActivity(), WebUrls.feedbackUrl, "意见反馈")
            TrackerReporter.reportEvent(getPageInfo(), TrackEvent.feedbackClick)
        }

        requireView().findViewById<LinearLayout>(R.id.ucenter_setting_ll).setFilterClickListener {
            TrackerReporter.reportEvent(getPageInfo(), TrackEvent.setClick)
            startActivity(Intent(requireActivity(), SettingActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.ucenter_env_ll).setOnClickListener {
            // The same instance is dismissed before show, so repeated taps re-show one dialog
            // instead of stacking new ones.
            envConfigDialog?.dismiss()
            if (envConfigDialog == null) {
                envConfigDialog = EnvConfigDialog(requireActivity())
            }
            envConfigDialog?.show()
        }
    }

    override fun onDestroy() {
        // Dismissed before super so the dialog does not outlive the fragment.
        envConfigDialog?.dismiss()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Also runs when the tab is shown again, because onHiddenChanged calls onResume. The
        // fetched user reaches the screen through the userLiveData observer.
        TokenManager.requestUserInfo()
        loadAd()
    }

    private fun loadAd(){
        requireView().findViewById<ImageView>(R.id.ucenter_banner_iv).setViewGone()
        requireView().findViewById<FrameLayout>(R.id.ucenter_ad_container).setViewVisible()
        // The cast requires the host to be MainActivity and throws otherwise.
        BannerManager.loadMyBanner(
            context = getActivity() as MainActivity,
            adContainer = requireView().findViewById(R.id.ucenter_ad_container)
        )
    }

    override fun onStart() {
        super.onStart()
        // Paired with reportLeave in onStop under the same event, so every visible stretch is
        // reported as one enter and one leave.
        TrackerReporter.reportEnter(getPageAware(), TrackEvent.my_kdaPageView)
    }

    override fun onStop() {
        super.onStop()
        TrackerReporter.reportLeave(getPageAware(), TrackEvent.my_kdaPageView)
    }

    /**
     * Passed as the page argument to every click report in this fragment.
     */
    internal fun getPageInfo() = getPageAware()?.pageInfo()
}
