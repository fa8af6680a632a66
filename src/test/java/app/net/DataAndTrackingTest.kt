/*
 * Robolectric tests that drive the app's networking, tracking, clock, quota, upgrade and account
 * code against the local server that TestKdaApplication starts. Tests that depend on background
 * threads poll with await, which idles the main looper between checks. Tests that need a user log
 * in through TokenManager.onLoginSuccess with a Gson-built UserEntity. TokenManager, DuidStore,
 * ServerClock and UpgradeDialogManager are called as singletons, so the tests set their state
 * directly rather than through screens.
 */
package app.net

import android.os.SystemClock
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import api.tracker.dao.TrackerDao
import api.tracker.event.TrackerReporter
import app.account.TokenManager
import app.crypto.DuidStore
import app.evtevex.EvteVex
import app.net.interceptor.QueryParamInterceptor
import app.net.interceptor.UserAgentInterceptor
import app.network.address.NetworkAddressHelper
import android.app.Activity
import android.app.Dialog
import android.os.Looper
import app.device.DeviceInfo
import app.upgrade.UpgradeBean
import app.upgrade.UpgradeDialogManager
import app.upgrade.UpgradeManager
import com.ixtarex.daan.library.tracker.database.TrackerDatabase
import com.mivaza.app.BuildConfig
import com.mivaza.app.R
import com.mivaza.app.base.TestKdaApplication.Companion.await
import com.mivaza.app.base.TestKdaApplication.Companion.server
import com.mivaza.app.main.MainActivity
import com.mivaza.app.setting.SettingActivity
import com.mivaza.app.webview.WebViewActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import app.upload.PageInfo
import app.time.readSpByKey
import app.tracking.TrackEvent

@RunWith(RobolectricTestRunner::class)
class DataAndTrackingTest {

    @Test
    fun requestsCarryTheDeviceParamsAndUserAgent() {
        // Both interceptors are added as application interceptors; the request read back from the
        // response below is the one that reached the network, so it shows what they added.
        val client = OkHttpClient.Builder().addInterceptor(QueryParamInterceptor()).addInterceptor(UserAgentInterceptor()).build()
        val sent = client.newCall(Request.Builder().url(server.baseUrl() + "api/hot/terms").build()).execute().use { it.request() }
        val duid = DuidStore.loadDuid()
        assertNotNull(duid)
        assertEquals(duid, sent.url().queryParameter("duid"))
        // This is the Android id that TestKdaApplication writes into the device settings before
        // the app sets up.
        assertEquals("9774d56d682e549c", sent.url().queryParameter("androidId"))
        assertNotNull(sent.url().queryParameter("ver"))
        assertTrue(sent.header("User-Agent")!!.isNotEmpty())

        // Passing null must not clear the stored id: the next load still returns the value read
        // above.
        DuidStore.setDuid(null)
        assertEquals(duid, DuidStore.loadDuid())
    }

    @Test
    fun apiRepliesAreUnwrappedByTheEnvelopeRules() {
        // runBlocking calls the suspend API on this thread and waits for the server's reply.
        val reply = kotlinx.coroutines.runBlocking { app.data.remote.userApi.getHotTerms() }!!
        assertTrue(reply.isSuccess())
        assertTrue(reply.data!!.list!!.contains("高等数学"))
        val gson = com.google.gson.Gson()
        // An envelope with code 30004 counts as an expired token and not as success, while code 0
        // below counts as success.
        val expired = gson.fromJson("""{"code":30004,"errorCode":30004}""", app.net.model.BaseApi::class.java)
        assertTrue(expired.isTokenExpired())
        assertFalse(expired.isSuccess())
        assertTrue(gson.fromJson("""{"code":0,"errorCode":0}""", app.net.model.BaseApi::class.java).isSuccess())
        // The conversion depends on the key: a value under pageNum comes back as the Int 2, while
        // one under keyword stays the String "2".
        assertEquals(2, app.data.remote.ParamConverter.parseValue("pageNum", "2"))
        assertEquals("2", app.data.remote.ParamConverter.parseValue("keyword", "2"))

        // A payload carried in results, and a refusal's code and message from an HTTP error's body.
        val replies = ArrayList<String>()
        // The two replies below may arrive in either order, so the callback only records them and
        // the checks use contains rather than order.
        val callback = object : ResultCallback<String> {
            override fun onSuccess(result: String?) { replies.add("ok $result") }
            override fun onFail(errorCode: Int, errorMsg: String?) { replies.add("fail $errorCode $errorMsg") }
        }
        // The TypeToken keeps the generic argument, so Gson reads results into BaseApi<String>
        // rather than into an erased type.
        val inResults = gson.fromJson<app.net.model.BaseApi<String>>("""{"errorCode":0,"results":"r"}""",
            object : com.google.gson.reflect.TypeToken<app.net.model.BaseApi<String>>() {}.type)
        // A ready envelope with errorCode 0 and its payload under results must reach onSuccess as
        // "ok r".
        app.net.rx.KCSuperRetrofit.subscribeWithCallback(io.reactivex.Observable.just(inResults), callback)
        // The server has no api/missing route, so this call gets an HTTP 404 whose body supplies
        // the message expected below.
        app.net.rx.KCSuperRetrofit.subscribeWithCallback(createRetrofit(app.device2.EnvConfig.ClientSession.getBaseUrl())
            .create(MissingApi::class.java).missing(), callback)
        await { replies.size == 2 }
        assertTrue(replies.contains("ok r"))
        assertTrue(replies.contains("fail 404 not found: /api/missing"))
    }

    /**
     * Retrofit resolves this relative path against the base URL of the instance that creates the
     * interface.
     */
    interface MissingApi {
        @retrofit2.http.GET("api/missing")
        fun missing(): io.reactivex.Observable<app.net.model.BaseApi<String>>
    }

    @Test
    fun dateRangesShortenWithinOneYearAndOneDay() {
        // Calendar months are zero-based, hence m - 1; minutes and seconds are set to zero.
        fun at(y: Int, m: Int, d: Int, h: Int) = java.util.Calendar.getInstance().apply { set(y, m - 1, d, h, 0, 0) }.timeInMillis
        // Same day: the date is shown once, followed by both times.
        assertEquals("2024.01.02 10:00 - 12:00", app.time.formatDateRange(at(2024, 1, 2, 10), at(2024, 1, 2, 12)))
        // Same year but another day: the end drops its year and its time, giving 01.05.
        assertEquals("2024.01.02 - 01.05", app.time.formatDateRange(at(2024, 1, 2, 10), at(2024, 1, 5, 10)))
        // Across a year boundary both dates keep their year, even though the span is only two
        // days.
        assertEquals("2023.12.31 - 2024.01.02", app.time.formatDateRange(at(2023, 12, 31, 10), at(2024, 1, 2, 10)))
    }

    @Test
    fun wifiAddressIsReadFromTheWifiConnection() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(android.net.ConnectivityManager::class.java)
        // The capabilities report wifi and are attached to the active network, and the wifi
        // connection info carries the address the helper must return as text.
        val wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val info = org.robolectric.shadows.ShadowWifiInfo.newInstance()
        shadowOf(info).setInetAddress(java.net.InetAddress.getByName("192.168.1.23"))
        shadowOf(app.getSystemService(android.net.wifi.WifiManager::class.java)).setConnectionInfo(info)
        assertEquals("192.168.1.23", NetworkAddressHelper.getIpAddress(app))
    }

    @Test
    fun serverClockTakesOnlyValidFasterSamples() {
        val now = SystemClock.elapsedRealtime()
        // A first sample of 1000 ms since the epoch must be ignored, because the reading after the
        // next sync stays within a second of serverTime.
        ServerClock.syncWithServer(1_000L, now)
        val serverTime = 1_900_000_000_000L
        ServerClock.syncWithServer(serverTime, now)
        assertTrue(Math.abs(ServerClock.getServerTimeMillis() - serverTime) < 1_000)
        // This sample is an hour ahead and taken against a reference 60 s earlier, yet it must not
        // move the clock: the reading stays within 1000 ms of serverTime, a margin that covers the
        // time spent in the test.
        ServerClock.syncWithServer(serverTime + 3_600_000, now - 60_000)
        assertTrue(Math.abs(ServerClock.getServerTimeMillis() - serverTime) < 1_000)
    }

    @Test
    fun trackedEventsAreStoredThenUploadedAndRemoved() {
        // Logged in as the tracker reads the device, as an app started logged in does.
        TokenManager.onLoginSuccess(com.google.gson.Gson().fromJson("""{"token":"tracker-token","uid":1008}""", app.login.UserEntity::class.java))
        DeviceInfo.obtain().init()
        // Counting the server's events first lets the checks ignore events left by earlier calls.
        val before = server.events.size
        // Ten events are sent for the same page, and the await needs all ten to reach the server,
        // not only the first one.
        repeat(10) { TrackerReporter.reportEvent(PageInfo("tracker_test", "测试"), TrackEvent.barClick) }
        await { server.events.drop(before).count { it.toString().contains("tracker_test") } >= 10 }
        val event = server.events.drop(before).first { it.toString().contains("tracker_test") }
        val screen = org.robolectric.RuntimeEnvironment.getApplication().resources.displayMetrics
        // Screen sizes are sent as strings taken from the display metrics.
        assertEquals(screen.heightPixels.toString(), event.get("screen_height").asString)
        assertEquals(screen.widthPixels.toString(), event.get("screen_width").asString)
        // The login token must not appear anywhere in the uploaded event.
        assertFalse(event.toString().contains("tracker-token"))
        val dao = TrackerDatabase.instance.trackerDao
        // Uploaded rows must be removed rather than kept with the UPLOADED status, and fewer than
        // ten may be left pending.
        await { dao.queryByStatus(TrackerDao.UPLOADED).isEmpty() && dao.countPending() < 10 }
    }

    @Test
    fun readQuotaStopsAtEachStageLimit() {
        // Traced with limits 2, 1, 1: in the first stage a and b are accepted and the repeated a
        // costs nothing, so the third distinct id c gets 1.
        val quota = EvteVex().apply { setLimits(2, 1, 1) }
        assertEquals(0, quota.addId("a"))
        assertEquals(0, quota.addId("a"))
        assertEquals(0, quota.addId("b"))
        assertEquals(1, quota.addId("c"))
        // Each advanceMode moves to the next stage; with a limit of 1, c is accepted here even
        // though the first stage refused it.
        quota.advanceMode()
        assertEquals(0, quota.addId("c"))
        quota.advanceMode()
        assertEquals(0, quota.addId("d"))
        // In the last stage d fills the limit of 1, so e gets 2.
        assertEquals(2, quota.addId("e"))
    }

    @Test
    fun upgradeDialogOffersTheStoreAndOnlyTheOptionalOneCloses() {
        // setup runs the activity to resumed, and checkVersion then asks the server; the await
        // waits until the dialog's layout holds the confirm button.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        UpgradeDialogManager.checkVersion()
        await { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.bt_confirm) != null }
        val dialog = ShadowDialog.getLatestDialog()
        // A dialog that is not forced shows bt_close and hides iv_upgradeClose.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.bt_close).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.iv_upgradeClose).visibility)
        // Confirming closes the optional dialog and opens the store page for the app's package id.
        dialog.findViewById<View>(R.id.bt_confirm).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("market://details?id=com.mivaza.app", shadowOf(main).nextStartedActivity.dataString)

        // A forced dialog hides bt_close, and clicking its simple confirm button leaves the dialog
        // showing.
        val forced = UpgradeDialogManager.createDialog(main, true, "必须升级")
        assertEquals(View.GONE, forced.findViewById<View>(R.id.bt_close).visibility)
        forced.findViewById<View>(R.id.bt_confirmSimple).performClick()
        assertTrue(forced.isShowing)
    }

    @Test
    fun oneStartChecksTheVersionOnceAndAFailedCheckIsRetried() {
        val replies = ArrayList<(UpgradeBean?) -> Unit>()
        var dialogs = 0
        // The subclass counts the dialogs it creates and keeps each version callback instead of
        // making a request, so the test chooses when and how each check answers.
        val manager = object : UpgradeManager() {
            override fun createDialog(activity: Activity, forceUpdate: Boolean, text: String?): Dialog = Dialog(activity).also { dialogs++ }
            override fun requestVersion(onVersionLoaded: (UpgradeBean?) -> Unit) { replies.add(onVersionLoaded) }
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).get()
        // Only the lifecycle callbacks are driven; the activity is built but never set up.
        manager.lifecycleCallbacks.onActivityCreated(main, null)
        // The launcher's resume, then the main screen's, while the first check is in flight.
        repeat(2) { manager.lifecycleCallbacks.onActivityResumed(main) }
        // Two resumes while the first check is unanswered start only one request.
        assertEquals(1, replies.size)
        // Answering null counts as a failed check, so the next resume must ask again.
        replies[0](null)
        manager.lifecycleCallbacks.onActivityResumed(main)
        assertEquals(2, replies.size)
        // A reply with upgrade 1 and forceUpdate 0 leads to exactly one dialog, and later resumes
        // make no third request.
        replies[1](UpgradeBean(forceUpdate = 0, summary = null, upgrade = 1, url = null))
        manager.lifecycleCallbacks.onActivityResumed(main)
        assertEquals(2, replies.size)
        assertEquals(1, dialogs)
    }

    @Test
    fun appInfoCarriesTheLoggedInUsersId() {
        TokenManager.onLoginSuccess(com.google.gson.Gson().fromJson("""{"token":"t4","uid":1007}""", app.login.UserEntity::class.java))
        // Idling the main looper lets work posted by the login reach the app info before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(DeviceInfo.appInfoJson().contains("\"u_id\":\"1007\""))
        TokenManager.logout()
        shadowOf(Looper.getMainLooper()).idle()
        // After logout the id is present but empty.
        assertTrue(DeviceInfo.appInfoJson().contains("\"u_id\":\"\""))
        // The default "?" is not returned, so logout leaves kc_token stored as an empty string
        // rather than removing it.
        assertEquals("", "kc_token".readSpByKey("?"))
    }

    @Test
    fun logoutHoldsWhileRequestsReadTheToken() {
        val reading = java.util.concurrent.atomic.AtomicBoolean(true)
        // The reader calls getToken on another thread the whole time, so every login and logout
        // below runs while the token is being read.
        val reader = Thread { while (reading.get()) TokenManager.getToken() }.apply { start() }
        repeat(200) {
            TokenManager.onLoginSuccess(com.google.gson.Gson().fromJson("""{"token":"t$it"}""", app.login.UserEntity::class.java))
            TokenManager.logout()
            // Each of the 200 rounds must end logged out, whatever the reader is doing.
            assertFalse(TokenManager.isLoggedIn())
        }
        reading.set(false)
        // The reader is stopped and joined before the looper is idled, so it does not outlive the
        // test.
        reader.join()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun settingsShowVersionKeepTheAdSwitchAndLogOutAfterConfirming() {
        TokenManager.onLoginSuccess(com.google.gson.Gson().fromJson("""{"token":"t1","nickName":"n"}""", app.login.UserEntity::class.java))
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // A release build shows v plus the version name; any other build type appends its name,
        // for example debug.
        assertEquals("v" + BuildConfig.VERSION_NAME + BuildConfig.BUILD_TYPE.takeIf { it != "release" }.orEmpty(),
            settings.findViewById<TextView>(R.id.setting_version_tv).text.toString())
        // Unchecking the switch must be reflected in isPersonalizedAdsAllowed.
        settings.findViewById<CompoundButton>(R.id.recommendSwitch).isChecked = false
        assertFalse(SettingActivity.isPersonalizedAdsAllowed(settings))

        // The version the app sends is the one it shows.
        assertEquals(app.device2.DeviceInfo.getParams()["ver"], BuildConfig.VERSION_NAME)

        // The privacy row opens WebViewActivity with the page URL as an extra; that URL is then
        // fetched directly to check that it answers 200 with the expected title.
        settings.findViewById<View>(R.id.setting_privacy_ll).performClick()
        val privacy = shadowOf(settings).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, privacy.component!!.className)
        OkHttpClient().newCall(Request.Builder().url(privacy.getStringExtra(WebViewActivity.EXTRA_URL)!!).build()).execute().use {
            assertEquals(200, it.code())
            assertTrue(it.body()!!.string().contains("<title>隐私政策</title>"))
        }

        // Logout goes through a confirmation dialog, and its right button must log out and finish
        // the screen.
        settings.findViewById<View>(R.id.setting_logout_tv).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_right_btn_tv).performClick()
        assertFalse(TokenManager.isLoggedIn())
        assertTrue(settings.isFinishing)
        // Idling drains any work the logout posted to the main looper.
        shadowOf(settings.mainLooper).idle()
    }
}
