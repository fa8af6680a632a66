/*
 * Runs the main screen's bottom bar, swapping a home tab and a personal centre tab in one fragment
 * container and reporting tracking events for each switch. The radio group's listener and the
 * initial call in onCreate both go through switchTab. switchTab adds or shows the target fragment,
 * hides the other one and records it in currentFragment. onNewIntent, and onResume when
 * selectHomeOnResume is set, return to home by checking the home button, which fires that
 * listener. Login results open either the invite code screen or the pending course.
 */
package com.mivaza.app.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import api.tracker.event.PageAware
import api.tracker.event.TrackerReporter
import app.upload.PageInfo
import app.banner.BannerManager
import app.banner.CourseItemBinder
import app.tracking.EventParams
import app.tracking.PageNameRegistry
import app.tracking.TrackEvent
import app.upgrade.UpgradeDialogManager
import com.ixtarex.daan.library.base.viewmodel.NullViewModel
import com.mivaza.app.R
import com.mivaza.app.base.BaseAnswerActivity
import com.mivaza.app.spread.InviteCodeActivity
import com.mivaza.app.webview.WebViewActivity
import app.model.WebConstants

class MainActivity : BaseAnswerActivity<NullViewModel>(),PageAware {

    /**
     * The tag looked up here is the one switchTab passes to add, so a fragment the manager
     * restored after recreation is reused instead of a second copy being added.
     */
    private val homeFragment by lazy { supportFragmentManager.findFragmentByTag(MainFragment::class.java.name) as? MainFragment ?:MainFragment() }

    private val personalCenterFragment by lazy { supportFragmentManager.findFragmentByTag(PersonalCenterFragment::class.java.name) as? PersonalCenterFragment ?:PersonalCenterFragment() }

    /**
     * pageName is overwritten by switchTab with the shown tab's page name, so later events sent
     * with this object carry the current tab.
     */
    val pageInfo by lazy { PageInfo(PageNameRegistry.getPageName(this.javaClass)) }

    /**
     * Null until the first switchTab and not saved across recreation, so the first switch after a
     * restore always runs.
     */
    private var currentFragment: Fragment? = null

    companion object {
        /**
         * Read in onResume to force the home tab once; cleared there after use.
         */
        var selectHomeOnResume = false
        @JvmField
        var hasPendingTabSwitch = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 上报升级卡片曝光
        UpgradeDialogManager.setUpdateCardListener { source ->
            TrackerReporter.reportEvent(pageInfo(), TrackEvent.updateCardShow, EventParams.buildParams(appSource = source))
        }
        //第一次进入的展示
        switchTab(homeFragment)
        // Registered after the first switchTab, which is called directly; only later checks on the
        // radio group reach switchTab through this listener.
        initClickListener()
        showContentPage()
        // This search click event uses "2", beside the "0" and "1" that switchTab sends for the
        // two tabs.
        findViewById<ImageView>(R.id.iv_search_question).setOnClickListener {
            WebViewActivity.startAnswer(this)
            TrackerReporter.reportEvent(
                pageInfo(),
                TrackEvent.barClick, EventParams.buildParams("2")
            )
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        //进入主页，重置选中主页
        findViewById<RadioGroup>(R.id.navigationBarLayout).check(R.id.mallTab)
    }

    override fun getContentId() = R.layout.acty_main_layout

    override fun onResume() {
        super.onResume()
        // 需要时切回首页
        if (selectHomeOnResume) {
            selectHomeOnResume = false
            // RadioGroup fires its listener only when the checked id changes, and switchTab also
            // returns early for the current fragment, so re-checking home while it is shown does
            // nothing.
            findViewById<RadioGroup>(R.id.navigationBarLayout).check(R.id.mallTab)
        }
    }

    private fun initClickListener() {
        findViewById<RadioGroup>(R.id.navigationBarLayout).setOnCheckedChangeListener { radioGroup, checkedId ->
            when (checkedId) {
                R.id.mallTab -> switchTab(homeFragment)
                R.id.ucenterTab -> switchTab(personalCenterFragment)
            }
        }
    }

    private fun switchTab(fragment: Fragment) {
        // 如果Fragment没有发生变化则直接返回，避免产生不必要重复事务
        if (fragment == currentFragment) {
            return;
        }
        // Once the state is saved the whole switch is skipped, including the tracking event and
        // the currentFragment update.
        if (supportFragmentManager.isStateSaved) {
            return
        }

        //切换tab
        pageInfo.pageName = PageNameRegistry.getPageName(fragment.javaClass)
        // "0" marks home and any other fragment sends "1", so a third tab would be reported as the
        // personal centre.
        TrackerReporter.reportEvent(
            pageInfo(),
            TrackEvent.barClick,
            EventParams.buildParams(if (fragment == homeFragment) "0" else "1")
        )

        val transaction = supportFragmentManager.beginTransaction()
        // An added fragment is shown only if hidden, and an unadded one is added with its class
        // name as tag, matching the lookup in the lazy fields.
        if (fragment.isAdded) {
            // 如果Fragment已经创建, 则使用show()显示
            if (fragment.isHidden) {
                transaction.show(fragment)
            }
        } else {
            //添加一个新的Fragment
            transaction.add(R.id.fragment_container, fragment, fragment.javaClass.name)
        }
        // Set before commit, so a repeat call for the same fragment returns at the first check
        // even though the transaction has not run yet.
        currentFragment = fragment
        // 将其它Fragment隐藏
        arrayOf(homeFragment, personalCenterFragment).forEach {
            if (it != fragment && it.isAdded && !it.isHidden) {
                transaction.hide(it);
            }
        }
        // Runs asynchronously, so isAdded and isHidden on the fragments may still hold their old
        // values right after this call.
        transaction.commitAllowingStateLoss();
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The personal centre's login result opens the invite code screen and returns, so the
        // course branch never runs for it.
        if (requestCode == PersonalCenterFragment.REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            // 优先输入邀请码
            InviteCodeActivity.start(this)
            return
        }
        // Only reached for requests other than the personal centre's login, and only on success.
        if (requestCode == WebConstants.LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            CourseItemBinder.pendingCourse.openUrl(this)
        }
    }

    override fun onDestroy() {
        // The banner ads held for the home and "my" tabs were built on this screen.
        BannerManager.releaseBanners()
        super.onDestroy()
    }

    /**
     * Exposes the home tab's button to callers outside this activity.
     */
    fun getMainButton(): RadioButton = findViewById<RadioButton>(R.id.mallTab)

    /**
     * Returns the same instance whose pageName switchTab rewrites.
     */
    override fun pageInfo(): PageInfo? = pageInfo

    override fun getViewModelClazz() = NullViewModel::class.java
}
