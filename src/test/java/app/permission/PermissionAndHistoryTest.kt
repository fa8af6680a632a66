/*
 * Tests two helpers. PermissionRequester hands a request to a PermissionFragment added under
 * FRAGMENT_TAG and gets the results back through it. SearchHistory persists its entries per key
 * and reads them back newest first, in pages.
 */
package app.permission

import android.Manifest
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import app.permission2.PermissionRequester
import com.mivaza.app.common.permission.PermissionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PermissionAndHistoryTest {

    @Test
    fun permissionResultReachesTheCallbackAndAnInterruptedRequestIsNoGrant() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val results = ArrayList<String>()
        PermissionRequester(activity).withCallback(object : PermissionRequester.Callback() {
            override fun onGranted() { results.add("granted") }
            override fun onDenied(permissions: Array<out String>?) { results.add("denied:" + permissions!!.joinToString()) }
        }).requestPermissions(Manifest.permission.CAMERA)
        // The fragment is looked up by its tag so the test can feed it results directly.
        val fragment = activity.supportFragmentManager.findFragmentByTag(PermissionFragment.FRAGMENT_TAG) as PermissionFragment

        fragment.onRequestPermissionsResult(10, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        fragment.onRequestPermissionsResult(10, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        // An empty result, as from an interrupted request, must count as a denial with no
        // permissions, giving "denied:".
        fragment.onRequestPermissionsResult(10, arrayOf(), intArrayOf())
        assertEquals(listOf("granted", "denied:" + Manifest.permission.CAMERA, "denied:"), results)
    }

    @Test
    fun searchHistoryIsKeptNewestFirstAndPaged() {
        val context = RuntimeEnvironment.getApplication()
        SearchHistory("KEY_HISTORY", context).apply {
            add("高数")
            add("英语")
            add("高数")
        }
        // A new instance with the same key reads the saved list: the repeated entry has moved to
        // the front and is kept only once.
        val history = SearchHistory("KEY_HISTORY", context)
        assertEquals(listOf("高数", "英语"), history.history)
        assertTrue(history.contains("英语"))

        // Traced: 25 adds with a limit of 22 keep t25 down to t4; the first page holds 20 of them,
        // the next page t5 and t4, and the one after that nothing.
        for (i in 1..25) history.addLimited("t$i", limit = 22)
        assertEquals(22, history.history.size)
        assertEquals(20, history.reloadFirstPage().split(",").size)
        assertEquals("t5,t4", history.nextPage())
        assertEquals("", history.nextPage())

        history.clear()
        assertFalse(SearchHistory("KEY_HISTORY", context).contains("高数"))
    }
}
