/*
 * Maps push actions to screens. Each handler reads its typed arguments, starts a screen through
 * the delegate or its activity, and returns a result code. Handlers that need a link, image list
 * or id return ILLEGAL_ARGS when it is null or empty, before starting anything. Handlers typed on
 * JsonObject ignore their arguments. The shared openMain reuses an existing main screen instead of
 * stacking a new one.
 */
package app.push.launch

import android.content.Intent
import android.net.Uri
import app.account.TokenManager
import app.navigation.PushActionHandler
import app.navigation.PushDelegate
import app.navigation.PushResultCode
import com.google.gson.JsonObject
import com.ixtarex.library.fullimageview.FullImageActivity
import com.mivaza.app.account.LoginActivity
import com.mivaza.app.detail.DetailActivity
import com.mivaza.app.main.MainActivity
import com.mivaza.app.search.SearchActivity
import com.mivaza.app.spread.InviteCodeActivity
import com.mivaza.app.webview.JsBridge
import com.mivaza.app.webview.WebViewActivity

/** The extra of the actions that open a link. */
data class LinkArgs(val url: String? = null, val title: String? = null, val needLogin: Boolean = false)

/**
 * The package is tried first, and the link is used when the package is missing or has no launch
 * intent.
 */
data class OtherAppArgs(val packageName: String? = null, val url: String? = null)

/**
 * The images to preview and the position to start from, 0 when absent.
 */
data class ImageArgs(val images: List<String>? = null, val index: Int = 0)

data class SearchArgs(val keyword: String? = null)

/**
 * The item's id, with type 1 when no type is given.
 */
data class DetailArgs(val id: String? = null, val type: Int = 1)

/** "link": a web page, after login when the link needs it. */
class LoginWebViewLauncher : PushActionHandler<LinkArgs>() {
    override fun handle(delegate: PushDelegate, action: String, args: LinkArgs?): PushResultCode {
        val url = args?.url
        if (url.isNullOrEmpty()) return PushResultCode.ILLEGAL_ARGS
        // A logged-out user with a login-only link gets the login screen instead, and this handler
        // does not open the page afterwards.
        if (args.needLogin && !TokenManager.isLoggedIn()) {
            LoginActivity.start(delegate.getActivity())
            return PushResultCode.NEED_PRE_CONDITION
        }
        WebViewActivity.startWebView(delegate.getActivity(), url, args.title)
        return PushResultCode.SUCCESS
    }
}

/** "tabbar": back to the main screen, on its home tab. */
class MainLauncher : PushActionHandler<JsonObject>() {
    override fun handle(delegate: PushDelegate, action: String, args: JsonObject?): PushResultCode {
        openMain(delegate)
        return PushResultCode.SUCCESS
    }
}

/** "externalBrowser": the link in the device's browser. */
class UrlLauncher : PushActionHandler<LinkArgs>() {
    override fun handle(delegate: PushDelegate, action: String, args: LinkArgs?): PushResultCode {
        val url = args?.url
        if (url.isNullOrEmpty()) return PushResultCode.ILLEGAL_ARGS
        delegate.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        return PushResultCode.SUCCESS
    }
}

/** "launchEvaluation", "launchAppStore": the app's page in the app store. */
class JsBridgeLauncher : PushActionHandler<JsonObject>() {
    override fun handle(delegate: PushDelegate, action: String, args: JsonObject?): PushResultCode {
        JsBridge.openAppStore(delegate.getActivity())
        return PushResultCode.SUCCESS
    }
}

/** "launchOtherApp": another app by its package, else by its link. */
class OtherAppLauncher : PushActionHandler<OtherAppArgs>() {
    override fun handle(delegate: PushDelegate, action: String, args: OtherAppArgs?): PushResultCode {
        val activity = delegate.getActivity()
        // With a package that is not installed, getLaunchIntentForPackage gives null and a
        // non-empty url is used instead. With neither, the handler returns ILLEGAL_ARGS without
        // starting anything.
        val intent = args?.packageName?.let { activity.packageManager.getLaunchIntentForPackage(it) }
            ?: args?.url?.takeIf { it.isNotEmpty() }?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
            ?: return PushResultCode.ILLEGAL_ARGS
        delegate.startActivity(intent)
        return PushResultCode.SUCCESS
    }
}

/** "inviteCode": the invite code screen. */
class InviteCodeLauncher : PushActionHandler<JsonObject>() {
    override fun handle(delegate: PushDelegate, action: String, args: JsonObject?): PushResultCode {
        InviteCodeActivity.start(delegate.getActivity())
        return PushResultCode.SUCCESS
    }
}

/** "webviewWithoutTitleBar": a web page without the title bar. */
class PlainWebViewLauncher : PushActionHandler<LinkArgs>() {
    override fun handle(delegate: PushDelegate, action: String, args: LinkArgs?): PushResultCode {
        val url = args?.url
        if (url.isNullOrEmpty()) return PushResultCode.ILLEGAL_ARGS
        // Builds the intent by hand so EXTRA_SHOW_TITLE_BAR can be set to false.
        delegate.startActivity(
            Intent(delegate.getActivity(), WebViewActivity::class.java)
                .putExtra(WebViewActivity.EXTRA_URL, url)
                .putExtra(WebViewActivity.EXTRA_SHOW_TITLE_BAR, false)
        )
        return PushResultCode.SUCCESS
    }
}

/** "previewImage": the images full screen, from the given one. */
class ImagePreviewLauncher : PushActionHandler<ImageArgs>() {
    override fun handle(delegate: PushDelegate, action: String, args: ImageArgs?): PushResultCode {
        val images = args?.images
        if (images.isNullOrEmpty()) return PushResultCode.ILLEGAL_ARGS
        // The index comes from the args as given, 0 when absent.
        FullImageActivity.launch(delegate.getActivity(), images, args.index, fromSd = false)
        return PushResultCode.SUCCESS
    }
}

/** "cameraSearchPage": the answer search page, with its camera button. */
class WebViewLauncher : PushActionHandler<JsonObject>() {
    override fun handle(delegate: PushDelegate, action: String, args: JsonObject?): PushResultCode {
        WebViewActivity.startAnswer(delegate.getActivity())
        return PushResultCode.SUCCESS
    }
}

/** "searchPage": search, with the keyword filled in. */
class SearchLauncher : PushActionHandler<SearchArgs>() {
    override fun handle(delegate: PushDelegate, action: String, args: SearchArgs?): PushResultCode {
        // A missing keyword opens search with an empty one rather than failing.
        SearchActivity.launch(delegate.getActivity(), args?.keyword ?: "")
        return PushResultCode.SUCCESS
    }
}

/** "materialDetailPage": a textbook's (type 1) or course's detail. */
class DetailLauncher : PushActionHandler<DetailArgs>() {
    override fun handle(delegate: PushDelegate, action: String, args: DetailArgs?): PushResultCode {
        val id = args?.id
        // A null or empty id stops here, so DetailActivity only ever gets a real id.
        if (id.isNullOrEmpty()) return PushResultCode.ILLEGAL_ARGS
        DetailActivity.start(delegate.getActivity(), id, args.type)
        return PushResultCode.SUCCESS
    }
}

/** "logoffSuccessPage": the account is gone, so the user is logged out and sent home. */
class CancelNoIdCardLauncher : PushActionHandler<JsonObject>() {
    override fun handle(delegate: PushDelegate, action: String, args: JsonObject?): PushResultCode {
        // Logs out before going home, so the main screen opens already logged out.
        TokenManager.logout()
        openMain(delegate)
        return PushResultCode.SUCCESS
    }
}

/**
 * CLEAR_TOP closes the screens above an existing main screen, and SINGLE_TOP reuses that screen
 * instead of creating another; with no main screen in the task, a new one starts.
 */
private fun openMain(delegate: PushDelegate) {
    delegate.startActivity(
        Intent(delegate.getActivity(), MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    )
}
