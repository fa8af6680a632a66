/*
 * Routes requests from web pages to native features. Each request arrives as URL-encoded JSON with
 * an action name, an optional response callback name and an extra object. The request is
 * dispatched on the action name, and results are pushed back to the page by loading javascript:
 * URLs through the WebViewController. Host-side work, such as sharing, showing the share button,
 * login and supplying the activity, goes through the WebViewListener. Any callback name is checked
 * with WebConstants.isCallbackName before it is placed into script.
 */
package com.mivaza.app.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mivaza.app.account.LoginActivity
import com.mivaza.app.base.KdaApplication
import app.device.DeviceInfo
import app.ui.feedback.ToastHelper
import app.model.ShareInfo
import app.model.WebConstants
import app.model.WebViewController
import app.model.WebViewListener
import app.ui.helper.clearClipboard
import app.ui.helper.getClipboardStr
import org.json.JSONObject
import java.net.URLDecoder

class JsBridge(
    private val webViewController: WebViewController,
    private val webViewInterface: WebViewListener
){

    private var onceWechatFunName:String? = null

    companion object{
        fun openAppStore(context: Context, packageName: String = KdaApplication.instance.packageName) {
            val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            if (marketIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(marketIntent)
            } else {
                ToastHelper.show(msg = "您未安装应用商店")
            }
        }

    }

    private fun launchAppStore() {
        webViewInterface.getActivity()?.let { openAppStore(it) }
    }
    
    /**
     * Decodes actionJson and reads action, response and extra. It then runs one branch per action.
     * Result codes reported through response2Js are 0 for success, 2 for missing or invalid
     * parameters and 1 for an unknown action.
     */
    fun onCall(actionJson: String){
        val decodedString = URLDecoder.decode(actionJson, "UTF-8")
        val actionObject = Gson().fromJson(decodedString, JsonObject::class.java)
        val action = actionObject.get("action")?.asString
        val response = actionObject.get("response")?.asString
        val extra = actionObject.getAsJsonObject("extra")

        // The login and getPasteboard branches never call response2Js, and neither does the empty
        // onceWechat branch.
        when (action) {
            "shareToPlatform" -> {
                val title = extra?.get("title")?.asString
                val url = extra?.get("url")?.asString
                val content = extra?.get("content")?.asString
                if (title.isNullOrEmpty() || url.isNullOrEmpty() || content.isNullOrEmpty()){
                    // Returning here skips the share entirely when any of the three required
                    // fields is null or empty.
                    return response2Js(response, 2, action)
                }
                // The response is reported before the share starts, so 0 here means only that the
                // parameters were valid. The share outcome goes to callback instead.
                response2Js(response, 0, action)

                val requestParams = ShareInfo.ShareContent()
                val callback = extra?.get("callback")?.asString
                val icon = extra?.get("icon")?.asString ?: ""
                requestParams.title = title
                requestParams.url = url
                requestParams.icon = icon
                requestParams.content = content
                // If platform is missing, it defaults to 1.
                requestParams.platform = extra?.get("platform")?.asInt ?: 1
                val open = webViewInterface.launchShareToPlatform(requestParams)
                // The page expects 0 on success and 1 on failure
                val result = if (open) 0 else 1
                if (WebConstants.isCallbackName(callback)) webViewController.loadUrl("javascript:$callback($result)")
            }

            "goBack" -> {
                val type = extra?.get("type")?.asString
                // A numeric type also matches, because Gson's asString renders the number 1 as
                // "1". Type "1" steps back in history, "2" closes the page, and anything else,
                // including a missing type, reports 2.
                if (type == "1") {
                    response2Js(response, 0, action)
                    webViewController.goBack()
                } else if (type == "2") {
                    response2Js(response, 0, action)
                    webViewController.close()
                } else response2Js(response, 2, action)
            }

            "setShareData" -> {
                val title = extra?.get("title")?.asString
                val url = extra?.get("url")?.asString
                val content = extra?.get("content")?.asString
                val platformList = extra?.getAsJsonArray("platformList")
                val callback = extra?.get("callback")?.asString
                val icon = extra?.get("icon")?.asString ?: ""

                // Unlike share, this branch does no validation. Null fields are stored as they
                // are, and the result is always 0.
                val requestParams = ShareInfo.ShareContent()
                requestParams.title = title
                requestParams.url = url
                requestParams.icon = icon
                requestParams.content = content
                requestParams.callback = callback
                requestParams.platformList = platformList?.map { it.asInt }?.toIntArray()

                webViewInterface.setShareData(requestParams)
                response2Js(response, 0, action)
            }

            "login" -> {
                val successUrl = extra?.get("successUrl")?.asString ?: ""
                val failUrl = extra?.get("failUrl")?.asString ?: ""
                // The page gets its login result through these stored URLs rather than through
                // response2Js. The login screen is started only if an activity is available.
                webViewInterface.setLoginResultUrl(successUrl, failUrl)
                webViewInterface.getActivity()?.let { LoginActivity.start(it, WebConstants.LOGIN_REQUEST_CODE) }
            }

            "share" -> {
                val title = extra?.get("title")?.asString
                val url = extra?.get("url")?.asString
                val content = extra?.get("content")?.asString
                val icon = extra?.get("icon")?.asString ?: ""
                val source = extra?.get("source")?.asString ?: ""
                if (title.isNullOrEmpty() || url.isNullOrEmpty() || content.isNullOrEmpty()){
                    return response2Js(response, 2, action)
                }
                response2Js(response, 0, action)
                val callback = extra?.get("callback")?.asString
                val requestParams = ShareInfo.ShareContent()

                requestParams.title = title
                requestParams.url = url
                requestParams.icon = icon
                requestParams.content = content
                requestParams.callback = callback
                requestParams.source = source
                requestParams.platformList = extra?.getAsJsonArray("platformList")?.map { it.asInt }?.toIntArray()
                // launchShare returns an observable Int result, and only a non-negative code
                // counts as success. For example, 0 becomes 0, while -1 or null becomes 1.
                val observeShare = webViewInterface.launchShare(requestParams)
                observeShare.observe(webViewInterface.getActivity() as LifecycleOwner, object : Observer<Int> {
                    override fun onChanged(code: Int?) {
                        val result = if (code != null && code > -1) 0 else 1
                        // The observer removes itself on the first value, so the page callback
                        // runs at most once per share.
                        observeShare.removeObserver(this)
                        if (WebConstants.isCallbackName(callback)) webViewController.loadUrl("javascript:$callback($result)")
                    }
                })
            }

            "getAppInfo" -> {
                val callback = extra?.getAsJsonPrimitive("callback")?.asString
                // Without a usable callback there is nowhere to send the info, so the request
                // fails with 2.
                if (!WebConstants.isCallbackName(callback)) {
                    response2Js(response, 2, action)
                    return
                }
                val json = DeviceInfo.appInfoJson()
                // The JSON is inserted unquoted, so the callback receives an object literal rather
                // than a string.
                webViewController.loadUrl("javascript:$callback($json)")
                response2Js(response, 0, action)
            }

            "showShare" -> {
                // If show is absent, the button is shown.
                val show = extra?.get("show")?.asBoolean ?: true
                webViewInterface.showShareButton(show)
                response2Js(response, 0, action)
            }
            "onceWechat"->{

            }
            "getPasteboard" -> {
                val callback = extra?.get("callback")?.asString
                val clipboardText = KdaApplication.instance.getClipboardStr()
                // The text is Base64-encoded so that quotes in the clipboard cannot break the
                // quoted string argument below.
                val base64Str = Base64.encodeToString(clipboardText.toByteArray(), Base64.DEFAULT)
                if (WebConstants.isCallbackName(callback)) webViewController.loadUrl("javascript:$callback(\"$base64Str\")")
                // The clipboard is cleared after every read, even when no valid callback was
                // given.
                KdaApplication.instance.clearClipboard()
            }
            else -> response2Js(response, 1, action)
        }

    }

    // Reports the result code of an action to the page's response callback, if one was given; the
    // action's name goes in as a quoted string
    internal fun response2Js(response: String?, data: Int, actionName: String?){
        // data is sent as a quoted string. For example, response "cb", data 2 and action "share"
        // load javascript:cb("2","share"). A null action name becomes the string "null".
        if (WebConstants.isCallbackName(response)) webViewController.loadUrl("javascript:$response(\"$data\",${JSONObject.quote("$actionName")})")
    }

}
