/*
 * Robolectric tests of the startup and account flows, run through real activities against the
 * local server. Each test starts logged out through loggedOut, which logs out and idles the main
 * looper, and tests that log in call it again before they end. The login helper walks the SMS
 * screen from phone number to code, using the code the server recorded. The login and invite tests
 * both use it.
 */
package com.mivaza.app.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.TokenManager
import app.login.UserEntity
import com.google.gson.Gson
import app.banner.BannerManager
import app.time.defaultPreferences
import com.mivaza.app.R
import com.mivaza.app.SplashActivity
import com.mivaza.app.account.LoginActivity
import com.mivaza.app.base.KdaApplication
import com.mivaza.app.base.TestKdaApplication.Companion.await
import com.mivaza.app.base.TestKdaApplication.Companion.server
import com.mivaza.app.setting.SettingActivity
import com.mivaza.app.spread.InviteCodeActivity
import com.mivaza.app.usercenter.collect.CollectActivity
import com.mivaza.app.spread.InviteSuccessActivity
import com.mivaza.app.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartAndAccountTest {

    @Before
    fun loggedOut() {
        TokenManager.logout()
        // Idling lets the logout's posted work finish before the test begins.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun launcherOpensMainWithHomeContentFromTheServer() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(KdaApplication.instance is KdaApplication)
        // The launcher must start MainActivity and finish itself.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // Clears the saved entry under bannerKey(21) so the first main screen can show the popup
        // dialog that is counted below.
        defaultPreferences!!.edit().remove(BannerManager.bannerKey(21)).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val materials = main.findViewById<RecyclerView>(R.id.home_material_rv)
        val courses = main.findViewById<RecyclerView>(R.id.home_course_rv)
        // Both home lists must be filled from the server.
        await { (materials.adapter?.itemCount ?: 0) > 0 && (courses.adapter?.itemCount ?: 0) > 0 }

        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        val popups = ShadowDialog.getShownDialogs().size
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await { (again.findViewById<RecyclerView>(R.id.home_material_rv).adapter?.itemCount ?: 0) > 0 }
        // A second main screen must show no further dialog.
        assertEquals(popups, ShadowDialog.getShownDialogs().size)

        // Laying out the list creates its row views, so the first one can be clicked.
        courses.measure(0, 0); courses.layout(0, 0, 1080, 1920)
        courses.getChildAt(0).performClick()
        // While logged out, the course opens login for a result; after a login and RESULT_OK the
        // course opens in the web view.
        val toLogin = shadowOf(main).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, toLogin.intent.component!!.className)
        TokenManager.onLoginSuccess(Gson().fromJson("""{"token":"t2"}""", UserEntity::class.java))
        shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_OK, Intent())
        assertEquals(WebViewActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        loggedOut()

        // Checking the tab switches to the user center, and idling lets the switch finish before
        // its views are read.
        main.findViewById<RadioGroup>(R.id.navigationBarLayout).check(R.id.ucenterTab)
        shadowOf(main.mainLooper).idle()
        val name = main.findViewById<TextView>(R.id.ucenter_user_name_tv)
        assertTrue(name.isShown)
        // While logged out, the name field shows the login prompt.
        assertEquals("立即登录", name.text.toString())
        // Clicks a view and returns the class of the activity it started.
        fun open(id: Int): String {
            main.findViewById<View>(id).performClick()
            return shadowOf(main).nextStartedActivity.component!!.className
        }
        assertEquals(CollectActivity::class.java.name, open(R.id.ucenter_collect_ll))
        assertEquals(WebViewActivity::class.java.name, open(R.id.ucenter_feedback_ll))
        assertEquals(SettingActivity::class.java.name, open(R.id.ucenter_setting_ll))
        // The invite code row needs a login, so while logged out it opens LoginActivity.
        assertEquals(LoginActivity::class.java.name, open(R.id.ucenter_invite_code_ll))

        main.findViewById<View>(R.id.iv_search_question).performClick()
        assertEquals(WebViewActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun mainScreenMadeAgainShowsItsOwnBannerAd() {
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The ad view in the new screen's container must be built with that screen as its context,
        // not with the destroyed one.
        assertSame(main, main.findViewById<FrameLayout>(R.id.home_ad_container).getChildAt(0).context)
    }

    private fun login(phone: String, wrongCode: Boolean = false): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val toasts = ShadowToast.shownToastCount()
        login.findViewById<EditText>(R.id.login_phone_et).setText(phone)
        login.findViewById<View>(R.id.login_get_code_tv).performClick()
        await { server.codeFor(phone) != null }
        // For a wrong code, 000000 is used unless it happens to be the real code, in which case
        // 111111 is used.
        val code = if (wrongCode) "000000".takeIf { it != server.codeFor(phone) } ?: "111111" else server.codeFor(phone)
        login.findViewById<EditText>(R.id.login_code_et).setText(code)
        login.findViewById<View>(R.id.login_button).performClick()
        // Success finishes the screen; a refusal shows up as more than one new toast since the
        // helper started.
        await { login.isFinishing || ShadowToast.shownToastCount() > toasts + 1 }
        return login
    }

    @Test
    fun smsLoginKeepsTheTokenAndAWrongCodeIsRefused() {
        val refused = login("13800000001", wrongCode = true)
        assertFalse(refused.isFinishing)
        assertFalse(TokenManager.isLoggedIn())

        val done = login("13800000002")
        assertTrue(done.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(done).resultCode)
        assertTrue(TokenManager.isLoggedIn())
        // The user data arrives after the login, so the test waits for it.
        await { TokenManager.userLiveData.value != null }

        loggedOut()
        assertFalse(TokenManager.isLoggedIn())
    }

    @Test
    fun inviteCodeAsksForLoginFirstThenSubmitsAndRefusesUnknownCodes() {
        val invite = Robolectric.buildActivity(InviteCodeActivity::class.java).setup().get()
        val field = invite.findViewById<EditText>(R.id.inviteCodeEditText)
        val button = invite.findViewById<View>(R.id.inviteCodeButton)
        // Spaces around the code still leave the button enabled.
        field.setText(" ABC 123 ")
        assertTrue(button.isEnabled)
        // While logged out, submitting first opens login for a result.
        button.performClick()
        val loginIntent = shadowOf(invite).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, loginIntent.intent.component!!.className)

        login("13800000003")
        // Returning RESULT_OK after the login submits the code, which finishes the screen and
        // opens InviteSuccessActivity.
        shadowOf(invite).receiveResult(loginIntent.intent, Activity.RESULT_OK, Intent())
        await { invite.isFinishing }
        assertEquals(InviteSuccessActivity::class.java.name, shadowOf(invite).nextStartedActivity.component!!.className)

        val again = Robolectric.buildActivity(InviteCodeActivity::class.java).setup().get()
        again.findViewById<EditText>(R.id.inviteCodeEditText).setText("NOPE99")
        val toasts = ShadowToast.shownToastCount()
        again.findViewById<View>(R.id.inviteCodeButton).performClick()
        // An unknown code is refused with a toast, and the screen stays open.
        await { ShadowToast.shownToastCount() > toasts }
        assertFalse(again.isFinishing)
    }
}
