/*
 * Handles browser-chrome events for a WebView. It shows the content page once progress reaches 100
 * with no recorded load error, and it passes page titles to the listener. It answers file-chooser
 * requests by asking for camera and storage permissions and opening a one-picture camera selector.
 * The chooser's callback is stored on the listener so the picked result can be delivered after the
 * selector returns.
 */
package app.model

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.mivaza.app.base.BaseAnswerActivity
import me.nereo.multi_image_selector.MultiImageSelector

internal class FileChooserChromeClient(private val webviewInterface: WebViewListener) : WebChromeClient() {

    companion object {

        val fileChooserRequestCode = 200
        /**
         * Evaluates to 201; the selector below is started with fileChooserRequestCode, not this
         * code.
         */
        val cameraRequestCode = fileChooserRequestCode + 1

        val signInCallbackKey = "KEY_SIGNIN_CALL_BACK"

        private const val permissionMessage = "当前状态无法同步，请尝试以下方案解决：" +
                "\n1、未开启存储权限：在设置应用权限中允许使用存储权限" +
                "\n2、如果您手机系统版本是Android6.0以上，请打开读取外置存储权限" +
                "\n3、未开启相机权限：在设置应用权限中允许使用相机权限"

    }

    private fun requestCameraPermissions(baseActivity: BaseAnswerActivity<*>?) {
        // With no BaseAnswerActivity or no permission delegate nothing opens, yet the callback is
        // still stored and true is returned.
        baseActivity?.also { activity ->
            activity.createPermissionDelegate()?.also {
                it.checkAndRequest(activity, arrayOf("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"), permissionMessage, { MultiImageSelector.create().showCamera(true).count(1).start(activity, fileChooserRequestCode) })
            }
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (newProgress == 100 && !webviewInterface.webViewController().hasLoadError()) {
            // 在onProgressChanged回调会回调多次，也有可能是是请求加载失败，因此在上述基础上确定
            webviewInterface.showContentPage()
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // Titles starting with http, such as a bare URL, are not shown.
        if (title != null && !title.startsWith("http")) {
            webviewInterface.setTitle(title)
        }
    }

    override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
    ): Boolean {
        requestCameraPermissions(webView?.context as? BaseAnswerActivity<*>)
        webviewInterface.setImageRequestCallback(filePathCallback)
        // Returning true tells the WebView the chooser is handled, so the stored callback has to
        // be invoked later with the result.
        return true
    }

}
