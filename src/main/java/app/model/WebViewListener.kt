package app.model

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData

/**
 * Host side of a WebViewController. It supplies the activity, which may be null, and receives page
 * events.
 */
interface WebViewListener {

    val activity: Activity?

    fun onPageLoaded()

    /**
     * Received page title
     *
     * @param title Page title
     */
    fun onReceivedTitle(title: String) {}

    /**
     * The default false lets the WebView load every URL itself.
     */
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false


    /**
     * The default null gives no loading LiveData to observe.
     */
    fun getLoadingLiveData(isLoading: Boolean): MutableLiveData<Int>? = null

    fun handlePermission(content: ShareInfo.ShareContent)
    fun observePermission(content: ShareInfo.ShareContent):MutableLiveData<Int>
    fun checkPermission(content: ShareInfo.ShareContent):Boolean

    fun showContentPage()

    /**
     * Sets callback responsible for returning file path when file chooser closes
     *
     * @param callback Callback function
     *
     * @see android.webkit.WebChromeClient.onShowFileChooser
     */
    fun setFileChooserCallback(callback: ValueCallback<Array<Uri>>?)

    fun getWebViewController(): WebViewController

    fun showMessage(title: String, message: String)
}
