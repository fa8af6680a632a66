/*
 * Robolectric tests for the faking ad flow. Each test builds a real Activity and a FakeListener
 * that records callbacks into events, so their order can be asserted. The first test drives an ad
 * through AdLoadRunnable and AdShowRunnable, then taps the view and its first child. The second
 * checks that showRule 1 lets only the first of two shows attach, and that a null bean leaves the
 * view detached. The third checks that MagnetAnimator reaches both coordinates.
 */
package app.ad.faking

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ad.AdBean
import app.ad.request.AdCallback
import app.ad.request.AdRequester
import app.device3.FrequencyChecker
import com.google.gson.Gson
import com.xyz.newad.hudong.widgets.FakeListener
import com.xyz.newad.hudong.widgets.faking.FakeAD
import com.xyz.newad.hudong.widgets.faking.FakingMagnetView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdFakingTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()
    private val listener = object : FakeListener {
        override fun onShow() { events += "show" }
        override fun onClick() { events += "click" }
        override fun onClose() { events += "close" }
        override fun onDismiss() { events += "dismiss" }
    }

    /**
     * Returns whatever onSuccess delivered before requestAd returned. A failure, or a callback
     * that arrives later, leaves null.
     */
    private fun load(adId: String): AdBean? {
        var loaded: AdBean? = null
        AdRequester.getInstance(activity).requestAd(adId, object : AdCallback {
            override fun onFailure() {}
            override fun onSuccess(ad: AdBean?) { loaded = ad }
        })
        return loaded
    }

    @Test
    fun adIsLoadedShownClickedAndClosedThroughItsListener() {
        val ad = FakeAD("a1", FakeAD.Config(0))
        AdLoadRunnable(ad, "a1", activity, listener).run()
        val view = FakingView(activity)
        AdShowRunnable(ad, view, load("a1"), AdListenerHolder(), listener, activity, "a1").run()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertEquals(content, view.parent)
        assertEquals("placeholder", FakeAD.getCurrentItem(ad).content)
        // As the asserted events show, tapping the view and then its first child yields click and
        // then close.
        view.performClick()
        view.getChildAt(0).performClick()
        // Runs queued main-thread work so the view's removal and the dismiss callback happen
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(view.parent)
        assertEquals(listOf("show", "click", "close", "dismiss"), events)
    }

    @Test
    fun showRuleLimitsShowsPerDayAndMissingBeanFailsWithoutTouchingTheView() {
        // The JSON gives one item and showRule 1, which the test expects to allow a single show
        // for b1.
        val limited = Gson().fromJson("""{"showRule":1,"items":[{"content":"x"}]}""", AdBean::class.java)
        val first = FakingView(activity)
        AdShowRunnable(FakeAD("b1", FakeAD.Config(0)), first, limited, AdListenerHolder(), listener, activity, "b1").run()
        val second = FakingView(activity)
        AdShowRunnable(FakeAD("b1", FakeAD.Config(0)), second, limited, AdListenerHolder(), listener, activity, "b1").run()
        assertTrue(first.parent != null)
        assertNull(second.parent)
        assertTrue(FrequencyChecker.isAllowed(0, "b1"))

        val untouched = FakingView(activity)
        AdShowRunnable(FakeAD("c1", FakeAD.Config(0)), untouched, null, AdListenerHolder(), listener, activity, "c1").run()
        // A null bean must leave the view unshown and detached.
        assertFalse(untouched.isShown)
        assertNull(untouched.parent)
    }

    @Test
    fun magnetMovesToBothTargetCoordinates() {
        val view = FakingMagnetView(activity)
        activity.findViewById<FrameLayout>(android.R.id.content).addView(view)
        MagnetAnimator(view).animateTo(120f, 80f)
        // Moves the fake clock one second ahead so the animation can finish before the looper
        // runs.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(120f, view.x)
        assertEquals(80f, view.y)
    }
}
