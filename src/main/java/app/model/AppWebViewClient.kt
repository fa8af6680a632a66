/*
 * Steers a WebView's navigation and load results. A failure of the page itself sets the
 * controller's error flag and shows the error page. onLoadResource and onPageFinished read that
 * flag, so a failed page stays on the error view instead of the content. Clicked links go first to
 * the listener. If it does not take them, they go to another app, an APK viewer, the JS bridge or
 * the push dispatcher, and otherwise load in the WebView.
 */
package app.model

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import app.navigation.PushDelegate
import app.navigation.PushDispatcher
import app.ui.feedback.LogUtils
import app.ui.feedback.ToastHelper
import com.mivaza.app.webview.JsBridge

/**
 * A web view client
 */
internal class AppWebViewClient constructor(
        private val webViewController: WebViewController,
        private val webviewInterface: WebViewListener,
        private val jsBridge: JsBridge
) : WebViewClient() {

    companion object {

        /**
         * Everything after this prefix, meaning the action value and any text after it, is handed
         * unchanged to JsBridge.onCall.
         */
        const val WEB_VIEW_MESSAGE = "mivaza://webviewmessage?action="

        @Suppress("SpellCheckingInspection")
        val externalSchemes: ArrayList<String> = arrayListOf(
                "mqqapi://",
                "mqqopensdkapi://",
                "mqq://",
                "mqqflyticket://",
                "alipays://",
                "mqqiapi://",
                "sinaweibo://",
                "weibo://",
                "weixin://",
                "wechat://",
                "dingtalk://",
                "mqqwpa://",
                "tbopen://",
                "tmall://"
        )

    }

    /**
     * 处理加载进度
     */
    private fun handleLoadProgress() {
        // Runs for every loaded resource, so once the error flag is set, each later resource shows
        // the error page again.
        if (webViewController.hasLoadError()) {
            webviewInterface.showErrorPage()
        }
    }

    /**
     * 处理加载失败
     * @param errorCode Int
     * @param url String?
     * @param failingUrl String?
     */
    private fun handleLoadError(errorCode: Int, url: String?, failingUrl: String? = "") {
        LogUtils.errorWithTag("WebView", "errorCode = $errorCode")

        // Only a main-page failure counts: the failing URL must equal the WebView's current URL.
        // Unsupported-scheme errors never set the flag. A null current URL never matches either.
        if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME && url != null && url == failingUrl) {
            // 忽略不支持的协议；只处理页面本身的加载失败
            webViewController.markLoadError()
            webviewInterface.showErrorPage()
        }
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        handleLoadProgress()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (webViewController.hasLoadError()) return

        webviewInterface.showContentPage()
        if (!webViewController.isFixedHeight()) {
            // Asks the page script to call resize with the body's rendered height.
            webViewController.evaluateJavascript("javascript:mivaza.resize(document.body.getBoundingClientRect().height)")
        }
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        handleLoadError(errorCode, view?.url, failingUrl)
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        super.onReceivedSslError(view, handler, error)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (webviewInterface.shouldOverrideUrlLoading(view, url)) {
            return true
        }

        when {
            externalSchemes.any { url.startsWith(it) } -> {
                // 以外链协议开头
                val activity = webviewInterface.getActivity()!!
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // A null result means no installed app handles the URL, which leads to the
                // not-installed toast; the URL is consumed either way.
                val info = intent.resolveActivityInfo(activity.baseContext.packageManager, 0)
                if (info != null) {
                    if (url.startsWith("dingtalk://")) {
                        // For this one scheme the resolved package's launch intent is started
                        // instead of the URL itself. With no launch intent the URL is consumed and
                        // nothing opens. NEW_TASK is set because the start goes through the base
                        // context rather than the activity.
                        val appIntent = activity.baseContext.packageManager.getLaunchIntentForPackage(info.packageName)
                                ?: return true
                        appIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.baseContext.startActivity(appIntent)
                    } else {
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.baseContext.startActivity(intent)
                    }
                } else {
                    ToastHelper.show(msg = "您的手机没有安装相关应用")
                }
                return true
            }
            // An .apk link opens in a resolving viewer and is consumed. With no activity or no
            // viewer it falls through, matches neither internal prefix, and returns false so the
            // WebView loads it.
            url.endsWith(".apk") -> {
                // 是APK文件
                webviewInterface.getActivity()?.packageManager?.also { pm ->
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    if (intent.resolveActivityInfo(pm, 0) != null) {
                        webviewInterface.getActivity()?.startActivity(intent)
                        return true
                    }
                }
            }
        }

        when {
            url.startsWith(WEB_VIEW_MESSAGE) -> {
                // 内部协议调用
                jsBridge.onCall(url.substring(WEB_VIEW_MESSAGE.length))
                return true
            }
            url.startsWith("mivaza://mivaza?action=") -> {
                // 内部协议调用
                PushDispatcher.dispatchUrl(url, if (webviewInterface is Fragment) {
                    PushDelegate(fragment = webviewInterface)
                } else {
                    PushDelegate(webviewInterface.getActivity())
                })
                return true
            }
        }

        return false
    }

    /**
     * This overload passes the request URL as the failing URL, so a failed subresource differs
     * from the page URL and does not set the error flag.
     */
    @TargetApi(23)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError) {
        val errorCode = error.errorCode
        handleLoadError(errorCode, view?.url, request?.url.toString())
    }

}
