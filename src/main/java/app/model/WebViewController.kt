/*
 * Sets up a WebView for a host and gives the host and page-side objects one place to steer it. The
 * constructor applies settings, installs AppWebViewClient with a JsBridge and
 * FileChooserChromeClient, and adds the page-facing interface only for WebViewActivity hosts. The
 * ready flag is cleared by loadUrl, reload and goBack and set only by logUserAgent; the load-error
 * flag is cleared by loadUrl and reload and set only by markLoadError. release destroys the view,
 * so it must be the last call.
 */
package app.model

import android.os.Build
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import app.ui.helper.KeyboardUtils
import app.ui.feedback.LogUtils
import com.mivaza.app.webview.JsBridge
import com.mivaza.app.webview.WebViewActivity

class WebViewController(private val webViewHost: WebViewListener, private val webView: WebView) {

    /**
     * False after loadUrl, reload or goBack until logUserAgent runs.
     */
    private var _isReady = false
    val isReady
        get() = _isReady

    /**
     * Fixed at construction; a host with no activity counts as false.
     */
    val isWebViewActivity: Boolean = webViewHost.getActivity() is WebViewActivity<*>

    private var loadError = false

    init {
        val webSettings = this.webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.setGeolocationEnabled(true)
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

        webSettings.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.userAgentString = WebUrls.appendUserAgent(webSettings.userAgentString)

        webSettings.mediaPlaybackRequiresUserGesture = false

        val jsBridge = JsBridge(this, webViewHost)

        webView.webViewClient = AppWebViewClient(this, webViewHost, jsBridge)
        webView.webChromeClient = FileChooserChromeClient(webViewHost)
        // The "mivaza" JavaScript object is exposed only when the host is a WebViewActivity. The
        // JsBridge goes to the client for every host.
        if (isWebViewActivity) {
            webView.addJavascriptInterface(WebJsInterface(this, webViewHost), "mivaza")
        }

        // A static switch that applies to every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(false)
        webView.setOnLongClickListener(LongClickIgnorer)
    }

    val pageTitle: String?
        get() = webView.title

    val pageUrl: String?
        get() = webView.url


    /** Whether the page being shown failed to load; cleared by the next load or reload. */
    fun hasLoadError() = loadError

    fun markLoadError() {
        loadError = true
    }

    /** A web view laid out to its own content height is resized by the page; others are fixed. */
    fun isFixedHeight() = webView.layoutParams?.height != ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Posted to the view's queue, so it may be called from any thread; the script's result is
     * dropped.
     */
    fun evaluateJavascript(script: String) {
        webView.post { webView.evaluateJavascript(script, null) }
    }

    fun currentUrl(): String? = webView.url

    fun handleBack(force: Boolean = false) {
        // If the page's closeWebview returns exactly true, the page has handled the back press and
        // nothing else happens; any other result, such as null when the function is missing, steps
        // back in history when possible and force is false, and otherwise the keyboard is hidden
        // and close finishes the activity.
        webView.evaluateJavascript("javascript:closeWebview()",
                object : ValueCallback<String> {
                    override fun onReceiveValue(s: String?) {
                        if (s.isNullOrEmpty() || s != "true") {
                            if (!force && goBack()) return
                            KeyboardUtils.hideKeyboardFromView(webView)
                           close()
                        }
                    }
                })
    }

     fun loadUrl(url: String) {
        this._isReady = false
        loadError = false
        // On the main thread the load starts at once; from other threads it is posted to the view.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            webView.loadUrl(url)
        } else {
            webView.post(object : Runnable {
                override fun run() {
                    webView.loadUrl(url)
                }
            })
        }
    }

    internal object LongClickIgnorer : View.OnLongClickListener {

        /**
         * Returns false, so the long click is not consumed and default handling still runs.
         */
        override fun onLongClick(v: View): Boolean {
            return false
        }
    }

    /**
     * True when a history step was taken; with no history the host activity is finished and false
     * returned.
     */
    fun goBack(): Boolean {
        this._isReady = false
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            webViewHost.getActivity()?.finish()
            false
        }
    }

    fun close() {
        webViewHost.getActivity()?.finish()
    }

    /**
     * Cleans [webView] before destroy (clear cache, all traces of links etc.)
     */
    fun release() {
        webView.onPause()
        // Loads an empty page first so the current page stops, then history and cache, including
        // disk files, are cleared and the view is detached from its parent before destroy.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView.clearHistory()
        webView.clearCache(true)
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }

    fun logUserAgent() {
        val webSettings = this.webView.settings
        LogUtils.log("WebView", webSettings.userAgentString)
        this._isReady = true
    }


    /**
     * Reloads currently opened page
     */
    fun reload() {
        this._isReady = false
        loadError = false
        if (Looper.getMainLooper() == Looper.myLooper()) {
            webView.reload()
        } else {
            webView.post(object : Runnable {
                override fun run() {
                    webView.reload()
                }
            })
        }
    }
}
