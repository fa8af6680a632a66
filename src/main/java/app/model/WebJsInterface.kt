/*
 * Exposes methods that page script can call on the WebView. getData parses a JSON envelope on the
 * main thread and then either calls a named page function with device info or starts sharing.
 * launchEvaluation opens the app store page.
 */
package app.model

import android.webkit.JavascriptInterface
import app.device.DeviceInfo
import app.ui.helper.MainHandler
import com.google.gson.Gson
import com.mivaza.app.webview.JsBridge

/**
 * JS交互与Android交互
 */
internal class WebJsInterface constructor(
        private val webViewController: WebViewController,
        private val webviewInterface: WebViewListener) {

    @JavascriptInterface
    fun getData(data: String) {
        // JavascriptInterface methods are called off the main thread, so the work is posted to it.
        MainHandler.post {
            val gson = Gson()
            val envelope = gson.fromJson(data, Envelope::class.java)
            when (envelope.code) {
                WebConstants.GET_APP_INFO -> {
                    val link = envelope.link
                    // The link is used only when it is a plain, maybe dotted, function name;
                    // otherwise nothing is evaluated.
                    if (WebConstants.isCallbackName(link)) webViewController.evaluateJavascript("javascript:$link(${DeviceInfo.obtain()})")
                }
                WebConstants.SHARE -> {
                    // 分享卡片
                    val shareBean = gson.fromJson(data, ShareInfo::class.java)
                    shareBean.data?.also {
                        webviewInterface.launchShare(it)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * 点“去评价”
     */
    @JavascriptInterface
    fun launchEvaluation() {
        webviewInterface.getActivity()?.also {
            JsBridge.openAppStore(it)
        }
    }
}
