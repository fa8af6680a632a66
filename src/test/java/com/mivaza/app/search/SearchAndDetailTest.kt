package com.mivaza.app.search

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.bingoogolapple.qrcode.zbar.ZBarView
import com.mivaza.app.R
import com.mivaza.app.base.TestKdaApplication.Companion.await
import com.mivaza.app.base.util.LabelsView
import com.mivaza.app.common.zbar.ZBarActivity
import com.mivaza.app.detail.DetailActivity
import com.mivaza.app.detail.answer.DetailAnswerActivity
import com.mivaza.app.search.all.SearchAllActivity
import com.mivaza.app.search.platform.PlatformActivity
import com.mivaza.app.search.result.SearchResultActivity
import app.evtevex.EvteVex
import org.robolectric.shadows.ShadowDialog
import com.mivaza.app.usercenter.collect.CollectActivity
import com.mivaza.app.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SearchAndDetailTest {

    private fun <T : View> View.all(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
            ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all(type) } } ?: emptyList())

    private fun Activity.lists() = window.decorView.all(RecyclerView::class.java).filter { it.isShown }

    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity.component!!.className

    @Test
    fun searchKeepsHistoryShowsHotWordsAndOpensResults() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val field = search.findViewById<EditText>(R.id.et_search)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(null, shadowOf(search).nextStartedActivity)
        field.setText("高等数学")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = shadowOf(search).nextStartedActivity
        assertEquals(SearchResultActivity::class.java.name, results.component!!.className)
        val history = search.findViewById<LabelsView>(R.id.labels)
        assertEquals(1, history.childCount)
        history.getChildAt(0).performClick()
        assertEquals(SearchResultActivity::class.java.name, started(search))
        await { search.findViewById<LabelsView>(R.id.cl_hot_words_labels).childCount > 0 }
        search.findViewById<View>(R.id.iv_delete).performClick()
        assertEquals(View.GONE, search.findViewById<View>(R.id.cl_history).visibility)

        val result = Robolectric.buildActivity(SearchResultActivity::class.java, results).setup().get()
        val tabs = result.findViewById<ViewPager>(R.id.viewPage)
        assertEquals(3, tabs.adapter!!.count)
        for (tab in listOf(2, 1, 0)) {
            tabs.currentItem = tab
            await { result.lists().any { (it.adapter?.itemCount ?: 0) > 0 } }
        }
        await { result.lists().any { (it.adapter?.itemCount ?: 0) > 0 } }
        val list = result.lists().first { (it.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).performClick()
        assertEquals(DetailActivity::class.java.name, started(result))
    }

    @Test
    fun allCoursesFollowTheChosenPlatform() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SearchAllActivity.startSearch(host, type = 2)
        val all = Robolectric.buildActivity(SearchAllActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        fun count() = all.lists().sumOf { it.adapter?.itemCount ?: 0 }
        await { count() > 0 }
        val everyCourse = count()
        all.findViewById<View>(R.id.cl_switch).performClick()
        val choose = shadowOf(all).nextStartedActivityForResult
        val platforms = Robolectric.buildActivity(PlatformActivity::class.java, choose.intent).setup().get()
        await { platforms.lists().any { (it.adapter?.itemCount ?: 0) > 1 } }
        val list = platforms.lists().first()
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.getChildAt(1).performClick()
        assertTrue(platforms.isFinishing)
        shadowOf(all).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(platforms).resultIntent)
        await { count() in 1 until everyCourse }
    }

    @Test
    fun emptyFavouritesShowTheirEmptyPage() {
        val favourites = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        await { favourites.window.decorView.all(TextView::class.java).any { it.isShown && it.text.contains("添加") } }
    }

    @Test
    fun readQuotaAsksToShareOnceTheDailyLimitIsReached() {
        EvteVex.save(EvteVex().apply { (1..15).forEach { addId("x$it") } })
        val detail = Robolectric.buildActivity(DetailActivity::class.java,
            android.content.Intent().putExtra("KEY_DETAIL_ID", "101").putExtra("KEY_DETAIL_TYPE", 1)).setup().get()
        await { detail.lists().any { (it.adapter?.itemCount ?: 0) > 1 } }
        val chapters = detail.lists().first { (it.adapter?.itemCount ?: 0) > 1 }
        chapters.measure(0, 0); chapters.layout(0, 0, 1080, 1920)
        chapters.getChildAt(1).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.tv_shareRecordConfirm).text.isNotEmpty())
        assertEquals(null, shadowOf(detail).nextStartedActivity)
    }

    @Test
    fun scannedIsbnOpensDetailOrTheNoResultPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val scanner = Robolectric.buildActivity(ZBarActivity::class.java).setup().get()
        val view = scanner.findViewById<ZBarView>(R.id.zbarview)
        view.handleResult("9787040396638")
        var next: android.content.Intent? = null
        await { shadowOf(scanner).nextStartedActivity?.also { next = it } != null }
        assertEquals(DetailActivity::class.java.name, next!!.component!!.className)

        view.startCamera()
        view.startSpot()
        view.handleResult("9780000000002")
        await { shadowOf(scanner).nextStartedActivity?.also { next = it } != null }
        assertEquals(WebViewActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun detailShowsChaptersTogglesFavouriteAndOpensAnswers() {
        val controller = Robolectric.buildActivity(DetailActivity::class.java,
            android.content.Intent().putExtra("KEY_DETAIL_ID", "101").putExtra("KEY_DETAIL_TYPE", 1))
        val detail = controller.setup().get()
        val name = detail.findViewById<TextView>(R.id.tv_name)
        await { name.text.isNotEmpty() }
        assertEquals("高等数学（第七版）上册", name.text.toString())

        val collect = detail.findViewById<TextView>(R.id.tv_collect)
        collect.performClick()
        assertEquals("已收藏", collect.text.toString())
        val favourites = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        await { favourites.lists().any { (it.adapter?.itemCount ?: 0) > 0 } }
        val saved = favourites.lists().first { (it.adapter?.itemCount ?: 0) > 0 }
        saved.measure(0, 0); saved.layout(0, 0, 1080, 1920)
        saved.getChildAt(0).performClick()
        assertEquals(DetailActivity::class.java.name, started(favourites))

        await { detail.lists().any { (it.adapter?.itemCount ?: 0) > 1 } }
        val chapters = detail.lists().first { (it.adapter?.itemCount ?: 0) > 1 }
        chapters.measure(0, 0); chapters.layout(0, 0, 1080, 1920)
        chapters.getChildAt(1).performClick()
        var next: android.content.Intent? = null
        await { shadowOf(detail).nextStartedActivity?.also { next = it } != null }
        assertEquals(DetailAnswerActivity::class.java.name, next!!.component!!.className)
        val answers = Robolectric.buildActivity(DetailAnswerActivity::class.java, next).setup().get()
        assertTrue(answers.window.decorView.all(TextView::class.java).any { it.isShown && it.text.matches(Regex("1 / \\d+")) })
    }
}
