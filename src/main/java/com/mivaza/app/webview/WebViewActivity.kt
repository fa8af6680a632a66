/*
 * Shows a web page inside this screen and connects that page to native title-bar, share,
 * image-picking, camera and login features. Callers launch it with startWebView, whose intent
 * extras are read lazily, once, into the title, URL and flag fields. The WebViewController wraps
 * the layout's webView and does the loading, back navigation and release. The page drives the
 * native side through the WebViewListener overrides, which store callbacks, share content and
 * login URLs. onActivityResult later uses those stored values to answer the page or load the next
 * URL.
 */
package com.mivaza.app.webview

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import androidx.lifecycle.MutableLiveData
import app.ui.feedback.setViewVisibleOrGone
import com.ixtarex.daan.library.base.viewmodel.BaseViewModel
import com.ixtarex.daan.library.base.viewmodel.NullViewModel
import app.share.ShareHelper
import api.tracker.event.PageAware
import api.tracker.event.TrackerReporter
import app.upload.PageInfo
import com.mivaza.app.R
import app.account.TokenManager
import com.mivaza.app.base.BaseAnswerActivity
import com.mivaza.app.camera.CameraActivity
import app.permission.PermissionDelegate
import app.permission.setTextWithBold
import app.image.uriToBase64
import app.model.FileChooserChromeClient
import app.model.ShareInfo
import app.model.WebUrls
import app.model.WebViewController
import app.model.WebViewListener
import app.share2.PlatformItem
import app.share2.ShareDialog
import app.tracking.EventParams
import app.tracking.TrackEvent
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.acty_webview_layout.*
import java.io.File
import app.model.WebConstants
import com.mivaza.app.BuildConfig

open class WebViewActivity<V : BaseViewModel> : BaseAnswerActivity<V>(), WebViewListener, PageAware {
    /**
     * The page name comes from createWebPageName, so a subclass that overrides that method is
     * reported under its own name.
     */
    override fun pageInfo(): PageInfo? {
         return PageInfo(createWebPageName())
    }


    open fun createWebPageName(): String {
        return "h5_kdaPage"
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_SHOW_TITLE_BAR = "showTitleBar"
        const val EXTRA_NEED_LOGIN = "needLogin"
        const val EXTRA_NEED_SHOW_SHARE_BUTTON = "needShowShareButton"
        const val EXTRA_NEED_SHOW_CAMERA_BUTTON = "needShowCameraButton"
        const val EXTRA_SHOW_DESTROY_ACCOUNT = "WEBVIEW_EXTRA_SHOW_DESTROY_ACCOUNT"

        /**
         * Launches do nothing for a null or empty url. The activity parameter lets callers open a
         * subclass, and WebViewActivity is the default.
         */
        fun startWebView(
                context: Context,
                url: String,
                title: String? = null,
                activity: Class<out Activity>? = null,
                needShowShareButton: Boolean = false,
                needShowCameraButton: Boolean = false,
                needShowDestroyAccount: Boolean = false
        ) {
            if (TextUtils.isEmpty(url)) {
                return
            }

            val intent = Intent(context, activity ?: WebViewActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            if (title != null) {
                intent.putExtra(EXTRA_TITLE, title)
            }
            intent.putExtra(EXTRA_NEED_SHOW_SHARE_BUTTON, needShowShareButton)
            intent.putExtra(EXTRA_NEED_SHOW_CAMERA_BUTTON, needShowCameraButton)
            // The destroy-account extra is only written when true; a missing extra reads back as
            // false, so leaving it out has the same effect.
            if (needShowDestroyAccount) {
                intent.putExtra(EXTRA_SHOW_DESTROY_ACCOUNT, needShowDestroyAccount)
            }
            context.startActivity(intent)
        }

        /**
         * This is the same launch with the camera button turned on, and it uses the WebUrls answer
         * address unless another is given.
         */
        fun startAnswer(context: Context, answerUrl: String = WebUrls.buildSearchAnswerUrl()) {
            startWebView(context, answerUrl, needShowCameraButton = true)
        }

    }

    /**
     * These values are read once from the launching intent; onNewIntent does not refresh them, so
     * the onStart and onStop tracking keeps the first URL.
     */
    protected open val originTitle: String? by lazy { intent.getStringExtra(EXTRA_TITLE) }

    protected open val originUrl: String? by lazy { getUrlFromIntentExtra() }

    /**
     * startWebView never writes this extra or the login one, so its launches always get the
     * defaults: title bar shown and login not needed.
     */
    private val needShowTitleBar: Boolean by lazy {
        intent.getBooleanExtra(EXTRA_SHOW_TITLE_BAR, true)
    }

    private val needLogin: Boolean by lazy {
        intent.getBooleanExtra(EXTRA_NEED_LOGIN, false)
    }

    private val needCamera: Boolean by lazy {
        intent.getBooleanExtra(EXTRA_NEED_SHOW_CAMERA_BUTTON, false)
    }

    private val showDestroyAccount: Boolean by lazy {
        intent.getBooleanExtra(EXTRA_SHOW_DESTROY_ACCOUNT, false)
    }

    /**
     * The controller is built on first access, which needs the inflated webView; onCreate touches
     * it right after configBar for that reason.
     */
    private val webViewController: WebViewController by lazy { WebViewController(this, webView) }

    private fun configBar() {
        webViewBar.setViewVisibleOrGone(needShowTitleBar)
        setNewTitle(originTitle)
        barBackIv.setOnClickListener {
            finish()
        }
        iv_titleRight.setViewVisibleOrGone(needCamera)
        iv_titleRight.setOnClickListener {
            CameraActivity.from(this)
            TrackerReporter.reportEvent(pageInfo(), TrackEvent.photobuttonclick)
        }
    }

    /**
     * This sets the plain text, while the page-driven setTitle below applies bold styling.
     */
    private fun setNewTitle(originTitle: String?) {
        barTitleTv.text = originTitle
    }

    /**
     * This holds the page's pending file request between setImageRequestCallback and
     * onActivityResult, and it is cleared after one answer.
     */
    private var mImageCallback: ValueCallback<Array<Uri>>? = null

    /**
     * The page receives an empty array rather than no reply, and then the reference is dropped so
     * it cannot be answered twice.
     */
    private fun clearImageCallback() {
        mImageCallback?.onReceiveValue(arrayOf())
        mImageCallback = null
    }

    override fun getActivity(): Activity = this

    override fun getContentId(): Int = R.layout.acty_webview_layout

    /**
     * Whatever V a subclass declares, the class returned is NullViewModel's.
     */
    override fun getViewModelClazz(): Class<V> = NullViewModel::class.java as Class<V>

    /**
     * 实时设置标题栏标题
     */
    override fun setTitle(title: String) {
        barTitleTv.setTextWithBold(title, true)
    }

    private fun getUrlFromIntentExtra(intent: Intent? = null): String? {
        var url = (intent ?: getIntent()).getStringExtra(EXTRA_URL) ?: return null
        // A url that already carries a "ver" parameter is left untouched; otherwise the version is
        // appended with "&" when a query exists, e.g. "a?x=1" becomes "a?x=1&ver=1.8.0" and "a"
        // becomes "a?ver=1.8.0".
        if (!Regex("[?&]ver=").containsMatchIn(url)) {
            url = if (url.contains("?")) {
                "$url&ver=${BuildConfig.VERSION_NAME}"
            } else {
                "$url?ver=${BuildConfig.VERSION_NAME}"
            }
        }
        return url
    }

    override fun setImageRequestCallback(callback: ValueCallback<Array<Uri>>?) {
        mImageCallback = callback
    }

    private val webShare by lazy { WebShare(this, this) }

    private var shareData: ShareInfo.ShareContent? = null

    override fun launchShare(content: ShareInfo.ShareContent): MutableLiveData<Int> = webShare.launchShare(content)

    override fun setShareData(content: ShareInfo.ShareContent) {
        shareData = content
    }

    override fun showShareButton(show: Boolean) {
        barShareIv.setViewVisibleOrGone(show)
        // The listener reads shareData when the button is clicked, so a later setShareData changes
        // what is shared; while shareData is null, a click does nothing.
        barShareIv.setOnClickListener { shareData?.let { launchShare(it) } }
    }

    override fun launchShareToPlatform(content: ShareInfo.ShareContent): Boolean {
        // The platform is found by comparing content.platform as a string with each SHARE_MEDIA
        // channel name; the first match wins, and with no match the method returns false without
        // sharing.
        val platform = SHARE_MEDIA.values().firstOrNull { PlatformItem.channelName(it) == content.platform.toString() }
            ?: return false
        return webShare.shareWebByPlatform(content, platform)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FileChooserChromeClient.fileChooserRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The chooser result is read only as a "select_result" string list; without it
                    // no image survives, and the page gets an empty answer below.
                    val images = data.getStringArrayListExtra("select_result") ?: arrayListOf()
                    val imageFiles = ArrayList<Uri>()
                    // Paths whose files do not exist are skipped, and only the first remaining
                    // image is sent to the page.
                    images.forEach {
                        val file = File(it)
                        if (!file.exists()) return@forEach
                        imageFiles.add(Uri.fromFile(file))
                    }
                    try {
                        // When every path was skipped, imageFiles[0] throws, and the catch answers
                        // the page with an empty array instead.
                        mImageCallback?.onReceiveValue(arrayOf(imageFiles[0]))
                        mImageCallback = null
                    } catch (e1: Exception) {
                        clearImageCallback()
                    }
                }
            } else {
                clearImageCallback()
            }
        } else if (requestCode == CameraActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // 拍照页面返回的图片
            val cameraUri = data.getStringExtra("CAMERA_URI")
            if (cameraUri != null) {
                val uri = Uri.parse(cameraUri)
                // The camera image is turned into base64 text and passed, inside single quotes, to
                // the page's JSBridgeSendImage function through a javascript: URL.
                val base64 = uriToBase64(uri).toString()
                webViewController.loadUrl("javascript:JSBridgeSendImage('$base64')")
            }
        }
        // Runs for every result, after the chooser and camera handling; only the login request
        // code reaches the login branch.
        handleNeedLogin(requestCode)
    }

    private var loginRequested = false
    private var loginSuccessUrl = ""
    private var loginFailUrl = ""

    override fun setLoginResultUrl(successUrl: String, failUrl: String) {
        loginSuccessUrl = successUrl
        loginFailUrl = failUrl
    }

    private fun handleNeedLogin(req: Int) {
        // 登录页面的请求码
        if (req == WebConstants.LOGIN_REQUEST_CODE) {
            // The result code is ignored here; only the current token state decides which of the
            // two URLs from setLoginResultUrl is loaded.
            if (!TokenManager.isLoggedIn()) {
                // 登录失败
                webView.loadUrl(loginFailUrl)
            } else {
                webView.loadUrl(loginSuccessUrl)
            }
            loginRequested = false
        }
    }


    override fun onBackPressed() {
        // The activity closes only when the controller reports that it could not step back in the
        // page history.
        if (!webViewController.goBack()) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configBar()
        webViewController
        // Restored history is kept as it is; only a fresh start loads originUrl, and without one
        // there is no page to wait for.
        if (savedInstanceState != null) {
            // This pairs with saveState in onSaveInstanceState, which writes the page history into
            // the same bundle.
            webView.restoreState(savedInstanceState)
        } else if (originUrl != null) {
            webViewController.loadUrl(originUrl!!)
        } else {
            showErrorPage()
        }
        // The right-hand title text is set up only when the launch asked for the destroy-account
        // entry, and tapping it opens another instance of this web screen.
        if (showDestroyAccount) {
            barTitleRight.setViewVisibleOrGone()
            barTitleRight.setTextWithBold("注销账户")
            barTitleRight.setOnClickListener {
                //点击跳转到H5页面
                startWebView(this, "https://www.app-portal.example/account/destroy.html")
            }
        }

    }


    override fun onDestroy() {
        // The controller is released before the base teardown runs.
        webViewController.release()
        super.onDestroy()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key goes to the controller's handleBack and is reported as consumed, so the
        // base onKeyDown is skipped for it.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            webViewController.handleBack()
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // When the activity is reused, the new URL goes through the same version tagging as the
        // first one; an intent without a URL leaves the page and the title bar unchanged.
        val justUrl = getUrlFromIntentExtra(intent)
        if (justUrl != null) {
            webViewController.loadUrl(justUrl)
            // The bar's visibility is read again from the new intent and falls back to shown when
            // the intent or the extra is missing.
            webViewBar.setViewVisibleOrGone(intent?.getBooleanExtra(EXTRA_SHOW_TITLE_BAR, true)?:true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView.saveState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Enter and leave events are sent in pairs from onStart and onStop, so every return to the
        // foreground counts as a new visit.
        TrackerReporter.reportEnter(this, TrackEvent.h5_kdaPageView, EventParams.buildParams(originUrl?:""))
    }

    override fun onStop() {
        super.onStop()
        TrackerReporter.reportLeave(this, TrackEvent.h5_kdaPageView, EventParams.buildParams(originUrl?:""))
    }

    override fun showErrorPage() {
        // The retry action shows the loading page first and then reloads the current page through
        // the controller.
        showErrorPage(View.OnClickListener {
            showLoadingPage()
            webViewController.reload()
        })
    }

    override fun webViewController(): WebViewController = webViewController

}
