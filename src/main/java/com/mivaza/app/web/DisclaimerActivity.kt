package com.mivaza.app.web

import app.tracking.PageNameRegistry
import com.ixtarex.daan.library.base.viewmodel.NullViewModel
import com.mivaza.app.webview.WebViewActivity

/**
 * The disclaimer page: a web page tracked under its own page name.
 */
class DisclaimerActivity : WebViewActivity<NullViewModel>() {
    /**
     * Looked up by this class, so tracking reports the page under its own name.
     */
    override fun createWebPageName(): String = PageNameRegistry.getPageName(DisclaimerActivity::class.java)
}
