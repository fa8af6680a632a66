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

    fun getActivity(): Activity?

    fun onPageLoaded() {}

    /**
     * Received page title
     *
     * @param title Page title
     */
    fun setTitle(title: String) {}

    /**
     * The default false lets the WebView load every URL itself.
     */
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false


    /**
     * The default null gives no loading LiveData to observe.
     */
    fun getLoadingLiveData(isLoading: Boolean): MutableLiveData<Int>? = null

    /** Keeps what the page's share button shares. */
    fun setShareData(content: ShareInfo.ShareContent)
    /** Offers the share sheet; the LiveData gets a value once a platform is chosen. */
    fun launchShare(content: ShareInfo.ShareContent):MutableLiveData<Int>
    /** Shares straight to content.platform; false when it could not be opened. */
    fun launchShareToPlatform(content: ShareInfo.ShareContent):Boolean
    /** Shows or hides the share button. */
    fun showShareButton(show: Boolean)

    fun showErrorPage()

    fun showContentPage()

    /**
     * Sets callback responsible for returning file path when file chooser closes
     *
     * @param callback Callback function
     *
     * @see android.webkit.WebChromeClient.onShowFileChooser
     */
    fun setImageRequestCallback(callback: ValueCallback<Array<Uri>>?)

    fun webViewController(): WebViewController

    /** Where the page goes after the login it asked for succeeds or fails. */
    fun setLoginResultUrl(successUrl: String, failUrl: String)
}
