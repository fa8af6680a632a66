/*
 * Hosts a WebView through a WebViewController and loads the URL passed in the fragment's "url"
 * argument once its view exists. The controller is created in onViewCreated and released in
 * onDestroy. Calls that reach it, such as setWebUrl, the error-page retry and webViewController,
 * therefore only work between those two points. Share requests from the page go to a lazily built
 * WebShare, and login result URLs are only stored.
 */
package com.mivaza.app.webview

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import androidx.lifecycle.MutableLiveData
import app.model.ShareInfo
import app.model.WebViewController
import app.model.WebViewListener
import app.state.viewmodel.createFragmentViewModel
import api.tracker.event.PageAware
import app.upload.PageInfo
import com.ixtarex.daan.library.base.viewmodel.NullViewModel
import com.mivaza.app.R
import app.share2.PlatformItem
import com.umeng.socialize.bean.SHARE_MEDIA
import com.mivaza.app.base.BaseAnswerFragment
import kotlinx.android.synthetic.main.webview_fragment.webView

open class WebViewFragment : BaseAnswerFragment<NullViewModel>(), WebViewListener, PageAware {
    /**
     * Lateinit, so any access before onViewCreated assigns it throws.
     */
    lateinit var webviewController: WebViewController
    var successUrl: String = ""
    var failUrl: String = ""

    override fun createViewModel(): NullViewModel =
        createFragmentViewModel(NullViewModel::class.java)

    override fun getContentId(): Int = R.layout.webview_fragment

    /**
     * Lazy, so requireActivity runs on the first share, when the fragment is attached, rather than
     * at construction.
     */
    private val webShare by lazy { WebShare(requireActivity(), this) }

    override fun pageInfo(): PageInfo? = (activity as? PageAware)?.pageInfo()

    override fun launchShare(content: ShareInfo.ShareContent): MutableLiveData<Int> = webShare.launchShare(content)

    override fun launchShareToPlatform(content: ShareInfo.ShareContent): Boolean {
        // Picks the first platform whose channel name equals the requested platform's string form;
        // with no match it returns false and nothing is shared.
        val platform = SHARE_MEDIA.values().firstOrNull { PlatformItem.channelName(it) == content.platform.toString() }
            ?: return false
        return webShare.shareWebByPlatform(content, platform)
    }

    /** The fragment has no share button of its own, so there is nothing to keep or show. */
    override fun setShareData(content: ShareInfo.ShareContent) {
    }

    override fun showShareButton(show: Boolean) {
    }

    fun setWebUrl(url: String?) {
        // Asking for the URL already shown does nothing, so the page is not reloaded.
        if (webviewController.currentUrl() == url) {
            return
        }
        // A null or empty URL shows the empty page with a fixed message instead of loading.
        if (url.isNullOrEmpty()) {
            showEmptyPage(arrayListOf("这里啥也没有"))
        } else {
            webviewController.loadUrl(url)
        }
    }

    override fun setLoginResultUrl(successUrl: String, failUrl: String) {
        this.successUrl = successUrl
        this.failUrl = failUrl
    }

    override fun setImageRequestCallback(callback: ValueCallback<Array<Uri>>?) {
    }

    override fun onDestroy() {
        // The controller is released before the base class is torn down.
        webviewController.release()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webviewController = WebViewController(this, webView)
        setWebUrl(arguments?.getString("url"))
    }

    override fun showErrorPage() {
        showErrorPage(View.OnClickListener {
            // The retry button reloads the controller's current page.
            webviewController.reload()
        })
    }

    override fun webViewController(): WebViewController = this.webviewController

    companion object {
        fun newInstance(url: String?): WebViewFragment {
            val fragment = WebViewFragment()
            val bundle = Bundle()
            // Written under the same "url" key that onViewCreated reads back.
            bundle.putString("url", url)
            fragment.arguments = bundle
            return fragment
        }
    }
}
