/*
 * Shows the login screen by placing a LoginFragment inside the shared title-bar layout that
 * BaseAnswerActivity provides, and reports page-enter and page-leave tracking events under this
 * activity's registered page name. When the view model reports a successful login, the activity
 * sets RESULT_OK so that a caller who started it through start() can read the outcome.
 */
package com.mivaza.app.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import app.tracking.PageNameRegistry
import app.tracking.TrackEvent
import app.ui.feedback.setFilterClickListener
import app.upload.PageInfo
import api.tracker.event.PageAware
import api.tracker.event.TrackerReporter
import com.mivaza.app.R
import com.mivaza.app.base.BaseAnswerActivity

/**
 * 文件名：LoginActivity
 * 文件描述：使用者登录界面
 */
class LoginActivity : BaseAnswerActivity<LoginViewModel>(),
    PageAware {
    override fun pageInfo(): PageInfo? = pageInfo

    val pageInfo: PageInfo by lazy { PageInfo(PageNameRegistry.getPageName(LoginActivity::class.java)) }

    companion object {
        /**
         * requestCode defaults to -1, and Android sends no result back for a negative request
         * code, so only callers that pass a non-negative code ever see RESULT_OK.
         */
        fun start(activity: Activity, requestCode: Int = -1) {
            val intent = Intent(activity, LoginActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getContentId(): Int {
        return R.layout.acty_login_layout
    }

    override fun isAutoObservePageLiveData(): Boolean = false
    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)
        supportFragmentManager.beginTransaction()
            .replace(R.id.tab_fragment_content, LoginFragment())
            .commitAllowingStateLoss()

        findViewById<ImageView>(R.id.iv_back).setFilterClickListener { finish() }
        viewModel.getLoginResult().observe(this) {
            // A failed or null result keeps the default RESULT_CANCELED, and a successful one does
            // not close the screen here.
            if (it?.success == true) setResult(Activity.RESULT_OK)
        }
    }

    override fun getViewModelClazz() = LoginViewModel::class.java

    override fun onStart() {
        super.onStart()
        TrackerReporter.reportEnter(this, TrackEvent.login_kdaPageView)
    }

    override fun onStop() {
        super.onStop()
        TrackerReporter.reportLeave(this, TrackEvent.login_kdaPageView)
    }

}
