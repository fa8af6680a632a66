/*
 * Drives the search, favourites, all-items, platform chooser, detail, answer and barcode-scanner
 * screens under Robolectric, checking which screen each action starts and what the lists load.
 * Each test builds activities with Robolectric.buildActivity and uses await to wait for
 * asynchronous loads. It follows each start by reading the next intent from the activity's shadow
 * and building the target activity from that intent. The helpers walk the view tree to find views,
 * force a 1080 by 1920 layout so RecyclerView rows exist to click or scroll, and replay a
 * pull-down gesture. Stored favourite ids and the EvteVex record are written before the screen
 * that reads them is built, so the order of steps matters.
 */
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
import android.os.Looper
import android.view.MotionEvent
import app.permission.SearchHistory
import com.mivaza.app.search.all.SearchAllFragment
import com.mivaza.app.usercenter.collect.CollectFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertFalse
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchAndDetailTest {

    /**
     * Collects this view and every descendant that is an instance of type, depth first with each
     * parent before its children. A view that is not a ViewGroup gives only itself when it
     * matches. Whole windows and dialog trees are searched this way to find views by text or id.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
            ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all(type) } } ?: emptyList())

    /**
     * Keeps only RecyclerViews that are currently shown, so lists on hidden pager tabs are skipped
     * and first() on the result picks a visible list.
     */
    private fun Activity.lists() = window.decorView.all(RecyclerView::class.java).filter { it.isShown }

    /**
     * Takes the next started intent off the shadow's queue, so two calls read two different
     * starts. It throws if nothing was started or the intent has no component.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity.component!!.className

    /** Lays the list out on a phone screen and scrolls it to its end, waiting out the load-more delay. */
    private fun RecyclerView.scrollToEnd() {
        // Robolectric gives views no size on its own, so an exact 1080 by 1920 measure and layout
        // is needed before the layout manager creates any rows.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        // Targets the last adapter position; with a first page of 20 items that is position 19.
        scrollToPosition(adapter!!.itemCount - 1)
        // The second layout applies the pending scroll position, so the last row is bound.
        layout(0, 0, 1080, 1920)
        // The extra 10 pixel scroll delivers a scroll event with a nonzero dy to any load-more
        // listener.
        scrollBy(0, 10)
        // Advances the main looper clock by 600 ms, so delayed load-more work runs before the
        // caller's await.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /**
     * Replays a drag from y 10 down to y 400 at x 100 (down, move, up), a 390 pixel pull that the
     * refresh layout receives through dispatchTouchEvent. Every event uses down time and event
     * time 0.
     */
    private fun pull(refresh: SmartRefreshLayout) {
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
    }

    /**
     * Seeds 2 course ids and 45 textbook ids. The textbooks tab then pages 20, 40 and 45 items and
     * shows the end-of-list footer, while both courses arrive in one page; a pull to refresh then
     * brings the textbooks back to 20.
     */
    @Test
    fun favouritesPageThroughStoredIdsToTheEndAndRefresh() {
        val app = RuntimeEnvironment.getApplication()
        // Ids are stored before CollectActivity is built, so its first load can see them.
        SearchHistory("KEY_SP_COURSE", app).apply { add("201"); add("202") }
        SearchHistory("KEY_SP_MATERIAL", app).apply { (149 downTo 105).forEach { add(it.toString()) } }
        val favourites = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        val tabs = favourites.supportFragmentManager.fragments.filterIsInstance<CollectFragment>()
        // Splits the tabs by their wsType argument: 1 is textbooks, any other value is courses.
        // single() fails unless each side has exactly one tab.
        val (textbooks, courses) = tabs.partition { it.requireArguments().getInt("wsType") == 1 }.let { it.first.single() to it.second.single() }
        // First pages are 20 of the 45 textbooks and both course ids, which is why the courses
        // view model is already complete.
        await { textbooks.loadMoreAdapter.dataList.size == 20 && courses.loadMoreAdapter.dataList.size == 2 }
        assertTrue(courses.viewModel.isLoadCompleted())
        assertTrue(favourites.findViewById<View>(R.id.tv_bottom).isShown)
        // No visible loading indicator may remain in the textbooks tab once its first page is in.
        assertFalse(textbooks.requireView().all(View::class.java).any { it.id == R.id.loadingViewIv && it.isShown })
        // Each scroll to the end loads one more page: 20 + 20 = 40, then the remaining 5 give 45.
        for (size in listOf(40, 45)) {
            textbooks.recyclerView.scrollToEnd()
            await { textbooks.loadMoreAdapter.dataList.size == size }
        }
        assertEquals("149", textbooks.loadMoreAdapter.dataList.last().materialId)
        assertTrue(textbooks.viewModel.isLoadCompleted())
        assertFalse(textbooks.viewModel.isLoading())
        // A fresh layout binds the footer row, so its text can be found among the shown TextViews.
        textbooks.recyclerView.layout(0, 0, 1080, 1920)
        assertTrue(textbooks.recyclerView.all(TextView::class.java).any { it.isShown && it.text == "- 我也是有底线的 -" })

        val refresh = textbooks.requireView().findViewById<SmartRefreshLayout>(R.id.default_pull_refresh_layout)
        // Scrolling back to the top and draining the looper leaves the list at its start, where
        // the refresh layout can take the pull.
        textbooks.recyclerView.scrollToPosition(0)
        textbooks.recyclerView.requestLayout()
        shadowOf(Looper.getMainLooper()).idle()
        pull(refresh)
        // After the refresh the list holds only the first page of 20 again, and the refresh
        // layout's first child is GONE.
        await { textbooks.loadMoreAdapter.dataList.size == 20 && refresh.getChildAt(0).visibility == View.GONE }
    }

    /**
     * Reaches the all-textbooks screen from the favourites add item and pages it 20, 40, then 49.
     */
    @Test
    fun allTextbooksPageToTheEndUnderTheirTitle() {
        val favourites = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        // The click records a start of SearchAllActivity, and that intent is then used to build
        // the activity.
        favourites.addItemClick(1)
        val all = Robolectric.buildActivity(SearchAllActivity::class.java, shadowOf(favourites).nextStartedActivity).setup().get()
        assertEquals("全部教材", all.findViewById<TextView>(R.id.tv_titleTop).text.toString())
        val list = all.supportFragmentManager.fragments.filterIsInstance<SearchAllFragment>().single()
        await { list.loadMoreAdapter.dataList.size == 20 }
        // 49 items in total take two scrolls: one to 40, then the last 9.
        for (size in listOf(40, 49)) {
            list.recyclerView.scrollToEnd()
            await { list.loadMoreAdapter.dataList.size == size }
        }
        assertTrue(list.viewModel.isLoadCompleted())
    }

    @Test
    fun searchKeepsHistoryShowsHotWordsAndOpensResults() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val field = search.findViewById<EditText>(R.id.et_search)
        // A search with an empty field starts nothing.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(null, shadowOf(search).nextStartedActivity)
        field.setText("高等数学")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = shadowOf(search).nextStartedActivity
        assertEquals(SearchResultActivity::class.java.name, results.component!!.className)
        val history = search.findViewById<LabelsView>(R.id.labels)
        // The one search entered so far shows as a single history label.
        assertEquals(1, history.childCount)
        history.getChildAt(0).performClick()
        // Clicking a history label runs that search again.
        assertEquals(SearchResultActivity::class.java.name, started(search))
        await { search.findViewById<LabelsView>(R.id.cl_hot_words_labels).childCount > 0 }
        // iv_delete clears the history, after which the history section is GONE.
        search.findViewById<View>(R.id.iv_delete).performClick()
        assertEquals(View.GONE, search.findViewById<View>(R.id.cl_history).visibility)

        val result = Robolectric.buildActivity(SearchResultActivity::class.java, results).setup().get()
        val tabs = result.findViewById<ViewPager>(R.id.viewPage)
        assertEquals(3, tabs.adapter!!.count)
        // Visits tabs 2, 1 and 0 in turn, waiting each time until some shown list has items, so
        // each tab's load is exercised.
        for (tab in listOf(2, 1, 0)) {
            tabs.currentItem = tab
            await { result.lists().any { (it.adapter?.itemCount ?: 0) > 0 } }
        }
        await { result.lists().any { (it.adapter?.itemCount ?: 0) > 0 } }
        val list = result.lists().first { (it.adapter?.itemCount ?: 0) > 0 }
        // measure(0, 0) passes unspecified specs. The exact layout that follows places rows, so
        // child 0 exists and can be clicked.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).performClick()
        assertEquals(DetailActivity::class.java.name, started(result))
    }

    @Test
    fun allCoursesFollowTheChosenPlatform() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starts the all-items screen through its launcher with type 2 on a bare host activity.
        SearchAllActivity.startSearch(host, type = 2)
        val all = Robolectric.buildActivity(SearchAllActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Re-reads the summed item count of all shown lists on every call.
        fun count() = all.lists().sumOf { it.adapter?.itemCount ?: 0 }
        await { count() > 0 }
        val everyCourse = count()
        all.findViewById<View>(R.id.cl_switch).performClick()
        val choose = shadowOf(all).nextStartedActivityForResult
        val platforms = Robolectric.buildActivity(PlatformActivity::class.java, choose.intent).setup().get()
        await { platforms.lists().any { (it.adapter?.itemCount ?: 0) > 1 } }
        val list = platforms.lists().first()
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Picking the second row makes the chooser finish at once with a result intent.
        list.getChildAt(1).performClick()
        assertTrue(platforms.isFinishing)
        // Delivers the chooser's result intent to the all-items screen as RESULT_OK.
        shadowOf(all).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(platforms).resultIntent)
        // Filtering by one platform must leave at least one course but fewer than the unfiltered
        // count.
        await { count() in 1 until everyCourse }
    }

    @Test
    fun emptyFavouritesShowTheirEmptyPage() {
        val favourites = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        // With nothing stored, the empty view appears, matched by a shown TextView containing the
        // given word.
        await { favourites.window.decorView.all(TextView::class.java).any { it.isShown && it.text.contains("添加") } }

        // A stored id that the server no longer has gives an empty first page: the empty page too.
        SearchHistory("KEY_SP_MATERIAL", RuntimeEnvironment.getApplication()).add("999")
        // A new activity makes the tabs read the store again, now holding the stale id.
        val stale = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        val textbooks = stale.supportFragmentManager.fragments.filterIsInstance<CollectFragment>().single { it.requireArguments().getInt("wsType") == 1 }
        await { textbooks.requireView().all(TextView::class.java).any { it.text == "还没有收藏的教材哦～" } }
    }

    @Test
    fun readQuotaAsksToShareOnceTheDailyLimitIsReached() {
        // Stores 15 ids in the EvteVex record before the detail screen is built. Opening a chapter
        // then shows the share dialog instead of starting the answer screen.
        EvteVex.save(EvteVex().apply { (1..15).forEach { addId("x$it") } })
        val detail = Robolectric.buildActivity(DetailActivity::class.java,
            android.content.Intent().putExtra("KEY_DETAIL_ID", "101").putExtra("KEY_DETAIL_TYPE", 1)).setup().get()
        await { detail.lists().any { (it.adapter?.itemCount ?: 0) > 1 } }
        val chapters = detail.lists().first { (it.adapter?.itemCount ?: 0) > 1 }
        chapters.measure(0, 0); chapters.layout(0, 0, 1080, 1920)
        // Child 1 is the second row of the chapter list.
        chapters.getChildAt(1).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.tv_shareRecordConfirm).text.isNotEmpty())
        // No answer screen is started while the dialog is up.
        assertEquals(null, shadowOf(detail).nextStartedActivity)

        // WeChat is not installed: the share isn't handed on, so the quota stays where it was.
        dialog.findViewById<TextView>(R.id.tv_shareRecordConfirm).performClick()
        // Runs posted work, so the share sheet dialog opened by the confirm click is showing.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = ShadowDialog.getLatestDialog()
        val weixin = sheet.window!!.decorView.all(TextView::class.java).first { it.text == "微信好友" }
        (weixin.parent as View).let { if (it.hasOnClickListeners()) it.performClick() else weixin.performClick() }
        // The record's mode must still be 0 after the share attempt.
        assertEquals(0, detail.viewModel.evteVex!!.mode)
    }

    @Test
    fun scannedIsbnOpensDetailOrTheNoResultPage() {
        // Camera permission is granted before setup, so the scanner screen starts without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val controller = Robolectric.buildActivity(ZBarActivity::class.java).setup()
        val scanner = controller.get()
        val view = scanner.findViewById<ZBarView>(R.id.zbarview)
        // An unreadable code: the screen reads again after its pause, on the same camera view.
        view.handleResult("12345")
        // Advances looper time by 600 ms to pass the pause before scanning resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // This ISBN-13 must lead to the detail screen for id 101.
        view.handleResult("9787040396638")
        // The intent is captured inside await because reading nextStartedActivity removes it from
        // the queue.
        var next: android.content.Intent? = null
        await { shadowOf(scanner).nextStartedActivity?.also { next = it } != null }
        assertEquals(DetailActivity::class.java.name, next!!.component!!.className)
        assertEquals("101", next!!.getStringExtra("KEY_DETAIL_ID"))

        // startSpot resumes scanning after the previous result.
        view.startSpot()
        // This code must open the web view screen instead of a detail.
        view.handleResult("9780000000002")
        await { shadowOf(scanner).nextStartedActivity?.also { next = it } != null }
        assertEquals(WebViewActivity::class.java.name, next!!.component!!.className)

        // Leaving while a lookup is in flight opens nothing afterwards.
        view.startSpot()
        view.handleResult("9780000000002")
        // Idling lets the lookup start before the activity is torn down.
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().stop().destroy()
        // The real-time sleep gives off-main-thread work time to finish, and the next idle runs
        // anything it posted.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(scanner).nextStartedActivity)
    }

    /**
     * Opens textbook 101, checks its name and author, favourites it, finds it in favourites, opens
     * a chapter's answers and leaves through the back icon.
     */
    @Test
    fun detailShowsChaptersTogglesFavouriteAndOpensAnswers() {
        val controller = Robolectric.buildActivity(DetailActivity::class.java,
            android.content.Intent().putExtra("KEY_DETAIL_ID", "101").putExtra("KEY_DETAIL_TYPE", 1))
        val detail = controller.setup().get()
        val name = detail.findViewById<TextView>(R.id.tv_name)
        await { name.text.isNotEmpty() }
        assertEquals("高等数学（第七版）上册", name.text.toString())
        assertEquals("同济大学数学系", detail.findViewById<TextView>(R.id.tv_teacher).text.toString())
        assertTrue(detail.findViewById<View>(R.id.rootBarShareTv).isShown)

        val collect = detail.findViewById<TextView>(R.id.tv_collect)
        // One click on an item not yet collected sets the button text to the collected label.
        collect.performClick()
        assertEquals("已收藏", collect.text.toString())
        // A new favourites screen reads the store after the click, so the book is listed there.
        val favourites = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        await { favourites.lists().any { (it.adapter?.itemCount ?: 0) > 0 } }
        val saved = favourites.lists().first { (it.adapter?.itemCount ?: 0) > 0 }
        saved.measure(0, 0); saved.layout(0, 0, 1080, 1920)
        saved.getChildAt(0).performClick()
        assertEquals(DetailActivity::class.java.name, started(favourites))

        await { detail.lists().any { (it.adapter?.itemCount ?: 0) > 1 } }
        val chapters = detail.lists().first { (it.adapter?.itemCount ?: 0) > 1 }
        chapters.measure(0, 0); chapters.layout(0, 0, 1080, 1920)
        // Here chapter row 1 starts the answer screen directly; unlike the quota test, this test
        // stores no EvteVex record first.
        chapters.getChildAt(1).performClick()
        var next: android.content.Intent? = null
        await { shadowOf(detail).nextStartedActivity?.also { next = it } != null }
        assertEquals(DetailAnswerActivity::class.java.name, next!!.component!!.className)
        val answers = Robolectric.buildActivity(DetailAnswerActivity::class.java, next).setup().get()
        // Expects the position text "1 / N", where N is one or more digits.
        assertTrue(answers.window.decorView.all(TextView::class.java).any { it.isShown && it.text.matches(Regex("1 / \\d+")) })

        detail.findViewById<View>(R.id.rootBarBackIv).performClick()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun courseDetailShowsItsTeacher() {
        // Type 2 with id 201 opens a course; its teacher line must show the course's teacher.
        val detail = Robolectric.buildActivity(DetailActivity::class.java,
            android.content.Intent().putExtra("KEY_DETAIL_ID", "201").putExtra("KEY_DETAIL_TYPE", 2)).setup().get()
        await { detail.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        assertEquals("李明", detail.findViewById<TextView>(R.id.tv_teacher).text.toString())
    }

    @Test
    fun chapterWithoutAnswersShowsTheEmptyPageUnderTheBooksName() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starts the answer screen for id "104", chapter "104-1", with an empty list and an empty
        // last argument.
        DetailAnswerActivity.start(host, "104", "104-1", 1, "大学英语精读 1", arrayListOf(), "")
        val answers = Robolectric.buildActivity(DetailAnswerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The error bar is shown, titled with the book name passed in.
        val bar = answers.findViewById<View>(R.id.errorBarView)
        assertTrue(bar.isShown)
        assertEquals("大学英语精读 1", bar.findViewById<TextView>(R.id.rootBarTitleTv).text.toString())
        assertTrue(answers.window.decorView.all(TextView::class.java).any { it.isShown && it.text == "前往搜题" })
    }
}
