package com.mivaza.app.webview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.mivaza.app.R
import com.mivaza.app.camera.CameraActivity
import org.junit.Assert.assertFalse
import org.robolectric.RuntimeEnvironment
import java.io.File
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import app.navigation.PushDispatcher
import com.mivaza.app.account.LoginActivity
import com.mivaza.app.base.TestKdaApplication.Companion.server
import com.ixtarex.library.fullimageview.FullImageActivity
import com.mivaza.app.detail.DetailActivity
import com.mivaza.app.main.MainActivity
import com.mivaza.app.search.SearchActivity
import com.mivaza.app.spread.InviteCodeActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URLEncoder
import app.model.WebUrls
import okhttp3.OkHttpClient
import okhttp3.Request

@RunWith(RobolectricTestRunner::class)
class WebShareAndPushTest {

    /**
     * Walks the view tree depth first and keeps each view that is an instance of type, the parent
     * before its children.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
            ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all(type) } } ?: emptyList())

    /**
     * Starting through startWebView makes the intent carry what that launcher puts in. single()
     * fails if the screen holds no WebView or more than one.
     */
    private fun page(url: String): Pair<Activity, WebView> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebViewActivity.startWebView(host, url, "测试页")
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get() as Activity
        return activity to activity.window.decorView.all(WebView::class.java).single()
    }

    /**
     * The JSON always names reply as the response function, so replies read as
     * javascript:reply("status","action"). extra must already be JSON text, since it is inserted
     * unquoted.
     */
    private fun WebView.call(action: String, extra: String): String? {
        val json = """{"action":"$action","response":"reply","extra":$extra}"""
        // UTF-8 URL encoding keeps braces, quotes and Chinese text intact inside the query
        // parameter.
        shadowOf(this).webViewClient.shouldOverrideUrlLoading(this, "mivaza://webviewmessage?action=" + URLEncoder.encode(json, "UTF-8"))
        return shadowOf(this).lastLoadedUrl
    }

    @Test
    fun pageLoadsAndBridgeActionsReplyToThePage() {
        val (activity, web) = page(server.baseUrl() + "feedback/index.html")
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith(server.baseUrl() + "feedback/index.html"))
        assertTrue(activity.window.decorView.all(android.widget.TextView::class.java).any { it.isShown && it.text == "测试页" })

        assertEquals("javascript:reply(\"0\",\"getAppInfo\")", web.call("getAppInfo", """{"callback":"onAppInfo"}"""))
        assertEquals("javascript:reply(\"2\",\"getAppInfo\")", web.call("getAppInfo", "{}"))
        // A callback that is not a plain function name is not run as script, through either bridge.
        assertEquals("javascript:reply(\"2\",\"getAppInfo\")", web.call("getAppInfo", """{"callback":"x);steal("}"""))
        // Sends the same request through the interface registered as mivaza, calling getData by
        // reflection and idling after each call so posted script runs.
        val exposed = shadowOf(web).getJavascriptInterface("mivaza")
        for (link in listOf("onAppInfo", "x);steal(")) {
            exposed.javaClass.getMethod("getData", String::class.java).invoke(exposed, """{"code":"getAppInfo","link":"$link"}""")
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // The rejected link was sent last, so the last evaluated script still starting with
        // onAppInfo shows that only the plain name ran.
        assertTrue(shadowOf(web).lastEvaluatedJavascript.startsWith("javascript:onAppInfo("))
        assertEquals("javascript:reply(\"1\",\"noSuchAction\")", web.call("noSuchAction", "{}"))
        // share with only a title replies status 2.
        assertEquals("javascript:reply(\"2\",\"share\")", web.call("share", """{"title":"t"}"""))
        // shareToPlatform runs the given callback directly with 1 instead of replying through
        // reply.
        assertEquals("javascript:done(1)", web.call("shareToPlatform", """{"title":"t","url":"u","content":"c","platform":1,"callback":"done"}"""))

        // login starts LoginActivity for a result, passing a success URL on the test server and an
        // empty failure URL.
        web.call("login", """{"successUrl":"${server.baseUrl()}ok","failUrl":""}""")
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)

        // goBack with type "2" finishes the screen.
        web.call("goBack", """{"type":"2"}""")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun everyPageOfTheAppIsServedWithItsTitle() {
        // Each WebUrls address must answer 200 with the matching HTML title. The URL is passed as
        // the assertion message, so a failure names the page.
        val pages = mapOf(WebUrls.disclaimerUrl to "免责申明", WebUrls.feedbackUrl to "意见反馈", WebUrls.buildSearchAnswerUrl() to "搜题",
            WebUrls.privacyUrl to "隐私政策", WebUrls.regAgreementUrl to "用户协议", WebUrls.inputBarcodeUrl to "输入条形码",
            WebUrls.noResultUrl to "未找到结果", WebUrls.downloadUrl to "下载")
        for ((url, title) in pages) {
            // use closes the response and its body even when an assertion fails.
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
                assertEquals(url, 200, it.code())
                assertTrue(url, it.body()!!.string().contains("<title>$title</title>"))
            }
        }
    }

    @Test
    fun pageShareButtonShowsInThePagesBarAndOpensTheSheet() {
        val (activity, web) = page(server.baseUrl() + "feedback/index.html")
        val button = activity.findViewById<View>(R.id.barShareIv)
        // The share button stays hidden until the page sends setShareData and then showShare with
        // true.
        assertFalse(button.isShown)
        web.call("setShareData", """{"title":"题目","url":"${server.baseUrl()}s","content":"答案"}""")
        web.call("showShare", """{"show":true}""")
        assertTrue(button.isShown)
        button.performClick()
        // Runs the posted work that shows the share sheet.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        assertTrue(sheet.window!!.decorView.all(android.widget.TextView::class.java).any { it.text == "微信好友" })
    }

    @Test
    fun backGoesThroughHistoryThenCloses() {
        val (activity, web) = page(server.baseUrl() + "feedback/index.html")
        // Robolectric's WebView keeps no history of its own: the two pages visited are entered.
        shadowOf(web).pushEntryToHistory(server.baseUrl() + "feedback/index.html")
        shadowOf(web).pushEntryToHistory(server.baseUrl() + "privacy/index.html")
        // With two entries, the first back goes back in history and the second finds nothing to go
        // back to and finishes.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cameraPhotoAndChosenFileReachThePage() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebViewActivity.startAnswer(host)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get() as Activity
        val web = activity.window.decorView.all(WebView::class.java).single()

        // iv_titleRight starts CameraActivity for a result.
        activity.findViewById<View>(R.id.iv_titleRight).performClick()
        val toCamera = shadowOf(activity).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(CameraActivity::class.java, toCamera.intent).setup().get()
        // The camera screen asks at once for a capture, which is answered with a 4 by 4 bitmap
        // under "data".
        val capture = shadowOf(camera).nextStartedActivityForResult
        val photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        assertTrue(camera.isFinishing)
        // Forwards the camera's result to the web screen, which then loads JSBridgeSendImage with
        // the image.
        shadowOf(activity).receiveResult(toCamera.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("javascript:JSBridgeSendImage('"))

        var chosen: Array<Uri>? = null
        // The lambda serves as the ValueCallback with null chooser parameters, and a picker is
        // started for a result.
        shadowOf(web).webChromeClient.onShowFileChooser(web, { chosen = it }, null)
        val toPicker = shadowOf(activity).nextStartedActivityForResult
        val file = File(app.cacheDir, "page.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The picker's result lists one path under select_result, and the callback must receive
        // that file's Uri.
        shadowOf(activity).receiveResult(toPicker.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("select_result", arrayListOf(file.path)))
        assertEquals(Uri.fromFile(file), chosen!!.single())
    }

    @Test
    fun shareSheetSharesThePageToEachPlatform() {
        val app = RuntimeEnvironment.getApplication()
        // Installs two share-app packages, so their rows in the sheet can act.
        listOf("com.tencent.mm", "com.tencent.mobileqq").forEach { name ->
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = name })
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (_, web) = page(server.baseUrl() + "feedback/index.html")
        val platforms = mapOf("微信好友" to SHARE_MEDIA.WEIXIN, "微信朋友圈" to SHARE_MEDIA.WEIXIN_CIRCLE,
            "QQ好友" to SHARE_MEDIA.QQ, "QQ空间" to SHARE_MEDIA.QZONE)
        for ((label, platform) in platforms) {
            // ShareAction.shared records each share. Every label click must add exactly one entry
            // with the mapped platform and a media item carrying the page's URL and title.
            val before = ShareAction.shared.size
            web.call("share", """{"title":"题目","url":"${server.baseUrl()}s","content":"答案","callback":"shared"}""")
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val sheet = ShadowDialog.getLatestDialog()
            assertTrue(sheet.isShowing)
            val item = sheet.window!!.decorView.all(android.widget.TextView::class.java).first { it.text == label }
            (item.parent as View).let { if (it.hasOnClickListeners()) it.performClick() else item.performClick() }
            assertEquals(before + 1, ShareAction.shared.size)
            assertEquals(platform, ShareAction.shared.last().platform)
            assertTrue(ShareAction.shared.last().media.any { it.toUrl() == "${server.baseUrl()}s" && it.title == "题目" })
        }
    }

    @Test
    fun everyRegisteredActionOpensItsScreenAndUnknownOnesFallBackToTheirUrl() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Hands a push payload with action, extra and a fallback defaultUrl to
        // PushDispatcher.launch, then returns the started activity's class name or null.
        fun open(action: String, extra: String): String? {
            PushDispatcher.launch("""{"action":"$action","extra":$extra,"defaultUrl":"${server.baseUrl()}fallback"}""", host)
            return shadowOf(host).nextStartedActivity?.component?.className
        }
        assertEquals(DetailActivity::class.java.name, open("materialDetailPage", """{"id":"101","type":1}"""))
        assertEquals(SearchActivity::class.java.name, open("searchPage", """{"keyword":"线性代数"}"""))
        assertEquals(InviteCodeActivity::class.java.name, open("inviteCode", "{}"))
        assertEquals(MainActivity::class.java.name, open("tabbar", "{}"))
        assertEquals(FullImageActivity::class.java.name, open("previewImage", """{"images":["${server.baseUrl()}images/a.png"]}"""))
        assertEquals(WebViewActivity::class.java.name, open("cameraSearchPage", "{}"))
        // An unregistered action still opens WebViewActivity, the same class that cameraSearchPage
        // opens.
        assertEquals(WebViewActivity::class.java.name, open("noSuchAction", "{}"))
    }
}
