/*
 * Routes launch requests to registered action handlers. An input is an action URL carrying
 * URL-encoded JSON after ACTION_PREFIX, a web address opened in WebViewActivity, or raw JSON.
 * dispatchUrl decodes URLs and hands them to dispatchJson. dispatchJson parses a PushActionModel,
 * looks up the handler by action name and lets that handler decode extra. Handlers are registered
 * once into a shared map when the object initialises. Unmatched actions fall back to defaultUrl
 * and report NO_ACTION_ERROR.
 */
package app.navigation

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.Fragment
import app.push.launch.CancelNoIdCardLauncher
import app.push.launch.DetailLauncher
import app.push.launch.ImagePreviewLauncher
import app.push.launch.InviteCodeLauncher
import app.push.launch.JsBridgeLauncher
import app.push.launch.LoginWebViewLauncher
import app.push.launch.MainLauncher
import app.push.launch.OtherAppLauncher
import app.push.launch.PlainWebViewLauncher
import app.push.launch.SearchLauncher
import app.push.launch.UrlLauncher
import app.push.launch.WebViewLauncher
import app.ui.feedback.LogUtils
import app.ui.feedback.showError
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.mivaza.app.base.KdaApplication
import com.mivaza.app.webview.WebViewActivity
import java.net.URLDecoder
import kotlin.jvm.JvmStatic

/**
 * 页面启动分发器
 * 负责整个App页面启动逻辑的处理工作
 */
object PushDispatcher {
    /** 页面启动协议头 */
    const val SCHEME = "mivaza://"
    /** 默认页面启动协议头 */
    const val ACTION_PREFIX = "${SCHEME}mivaza?action="
    /** WebViewMessage页面启动协议头 */
    const val WEBVIEW_ACTION_PREFIX = "${SCHEME}webviewmessage?action="

    /**
     * Used only by buildResponse; dispatchJson creates its own Gson.
     */
    private val gson by lazy { Gson() }

    /**
     * Maps action name to handler. Registering the same name again replaces the earlier handler.
     */
    private val handlers = HashMap<String, PushActionHandler<*>>()

    private fun <T> register(actionName: String, handler: PushActionHandler<T>) {
        if (TextUtils.isEmpty(actionName)) {
            throw IllegalArgumentException("\"action\" can not be null or empty!")
        }
        handlers[actionName] = handler
    }

    /**
     * Runs on first access to the object, so the map is filled before any dispatch.
     */
    init {
        registerActions()
    }

    /**
     * Builds JSON from the action and extra serialized by Gson, with a fixed response value. For
     * example, buildResponse("tabbar") gives {"action": "tabbar", "response": "response","extra":
     * {}}, because a plain Any serializes to {}.
     */
    fun buildResponse(action: String, extra: Any = Any()): String {
        return "{\"action\": ${gson.toJson(action)}, \"response\": \"response\",\"extra\": ${gson.toJson(extra)}}"
    }

    /**
     * A null defaultUrl does nothing. A URL starting with "http" opens in the web view. Any other
     * URL, when response is empty, shows an error asking the user to upgrade the app.
     */
    private fun handleDefaultUrl(model: PushActionModel, activity: Activity) {
        model.getDefaultUrlString()?.let {
            if (it.startsWith("http")) {
                WebViewActivity.startWebView(activity, it)
            } else {
                if (TextUtils.isEmpty(model.getResponseText())) {
                    KdaApplication.instance.showError("当前版本过低，请升级APP至最新版本")
                }
            }
        }
    }

    /**
     * launchEvaluation and launchAppStore each get their own JsBridgeLauncher instance.
     */
    private fun registerActions() {
        register("link", LoginWebViewLauncher())
        register("tabbar", MainLauncher())
        register("externalBrowser", UrlLauncher())
        register("launchEvaluation", JsBridgeLauncher())
        register("launchAppStore", JsBridgeLauncher())
        register("launchOtherApp", OtherAppLauncher())
        register("inviteCode", InviteCodeLauncher())
        register("webviewWithoutTitleBar", PlainWebViewLauncher())
        register("previewImage", ImagePreviewLauncher())
        register("cameraSearchPage", WebViewLauncher())
        register("searchPage", SearchLauncher())
        register("materialDetailPage", DetailLauncher())
        register("logoffSuccessPage", CancelNoIdCardLauncher())
    }

    @JvmStatic
    fun dispatchJson(json: String, delegate: PushDelegate): PushResult {
        try {
            val gson = Gson()
            val model = gson.fromJson<PushActionModel>(json, PushActionModel::class.java)
            val handler = handlers[model.getActionName()]
            // The result is NO_ACTION_ERROR whenever no handler matches, whatever the fallback
            // did.
            val state = handler?.invoke(delegate, gson, model.getActionName(), model.getExtraElement()) ?: run {
                // getActivity may throw here; the generic catch turns that into UNKNOW_ERROR.
                handleDefaultUrl(model, delegate.getActivity())
                PushResultCode.NO_ACTION_ERROR
            }
            return PushResult(model.getResponseText(), model.getActionName(), state)
        } catch (e: JsonSyntaxException) {
            return PushResult(null, null, PushResultCode.INTERNAL_ERROR)
        } catch (e: Exception) {
            // An empty json string makes Gson return a null model, which ends here.
            return PushResult(null, null, PushResultCode.UNKNOW_ERROR)
        }
    }

    @JvmStatic
    fun dispatchUri(uri: Uri, delegate: PushDelegate): PushResult {
        return dispatchUrl(uri.toString(), delegate)
    }

    @JvmStatic
    fun dispatchUrl(uri: String, delegate: PushDelegate): PushResult {
        if (!TextUtils.isEmpty(uri) && uri.startsWith(ACTION_PREFIX)) {
            val json = uri.substring(ACTION_PREFIX.length)
            try {
                // URLDecoder also turns '+' into a space. A malformed escape throws, is logged,
                // and falls through to INTERNAL_ERROR.
                val decodeUrl = URLDecoder.decode(json, "UTF-8")
                return dispatchJson(decodeUrl, delegate)
            } catch (e: Throwable) {
                LogUtils.errorWithException("PushDispatcher", "推送启动错误", e)
            }
        }
        // Reached for empty or non-prefixed input, and after a decoding failure.
        return PushResult(null, "", PushResultCode.INTERNAL_ERROR)
    }

    /**
     * Fire-and-forget: the PushResult is dropped and failures are only logged.
     */
    fun launch(action: String?, activity: Activity? = null, fragment: Fragment? = null) {
        if (action == null || TextUtils.isEmpty(action)) {
            return
        }
        try {
            // Links come as action URLs or web addresses; anything else is the action's JSON.
            val delegate = PushDelegate(activity, fragment)
            when {
                action.startsWith(ACTION_PREFIX) -> dispatchUrl(action, delegate)
                // The prefix check comes first because the action scheme is not "http".
                action.startsWith("http") -> WebViewActivity.startWebView(delegate.getActivity(), action)
                else -> dispatchJson(action, delegate)
            }
        } catch (e: Throwable) {
            LogUtils.errorWithException("PushDispatcher", "推送启动错误", e)
        }
    }

}
