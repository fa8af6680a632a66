/*
 * Shows a list of answer images in a swipeable pager, with a page counter and analytics events for
 * the page and for each image shown. Callers launch it through the companion `start`, which packs
 * the id, chapter, type, name, item list and search parameters into intent extras. The lazy
 * properties read those extras back on first use. `delayInit` builds the pager from the list, or
 * marks the page empty when the list is empty. The empty page is then replaced by an error view
 * whose button opens a search web page.
 */
package com.mivaza.app.detail.answer

import app.detail.answer.DetailAnswerItemEntity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.cache.wrap.WrapState
import api.tracker.event.PageAware
import api.tracker.event.TrackerReporter
import app.upload.PageInfo
import com.ixtarex.library.fullimageview.FullImageAdapter
import com.ixtarex.library.fullimageview.FullImageFragment
import com.mivaza.app.R
import com.mivaza.app.base.BaseAnswerActivity
import app.permission.setTextWithBold
import app.model.WebUrls
import app.tracking.EventParams
import app.tracking.TrackEvent
import com.mivaza.app.webview.WebViewActivity
import kotlinx.android.synthetic.main.acty_detail_answer.*

class DetailAnswerActivity : BaseAnswerActivity<DetailAnswerViewModel>(), PageAware {
    // Lazily read from the intent on first access; falls back to an empty string when the extra is
    // absent.
    val id: String by lazy { intent.getStringExtra(DETAIL_ID_EXTRA) ?: "" }//课本或课程id
    val chapterId by lazy { intent.getStringExtra(CHAPTER_ID_EXTRA) }//章节id
    // Defaults to 1 when absent. buildTrackParams sends any value other than 1 as a course id,
    // while trackerFullImage fills an id only for 1 or 2.
    val type: Int by lazy { intent.getIntExtra(DETAIL_TYPE_EXTRA, 1) }
    val name by lazy { intent.getStringExtra(DETAIL_NAME_EXTRA) }

    private fun initViewPager() {
        // A missing extra, or one that is not an ArrayList, gives an empty list, so the empty
        // branch below handles both cases.
        val data: ArrayList<DetailAnswerItemEntity> =
            intent.getSerializableExtra(DETAIL_LIST_EXTRA) as? ArrayList<DetailAnswerItemEntity>
                ?: ArrayList()
        if (data.isEmpty()) {
            // Returns before any adapter or listener is installed, so the counter and image
            // tracking never run for an empty list.
            viewModel.getPageState().value = WrapState.EMPTY
            return
        }
        val fragmentList = data.map {
            FullImageFragment.newInstance(
                it.url,
                false
            )
        }
        viewPager.adapter = FullImageAdapter(fragmentList, supportFragmentManager)
        // The first page is counted and reported here by hand, because ViewPager does not fire
        // onPageSelected for its initial item.
        updatePageNumber(0, data.size)
        trackerFullImage(0, data)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // For example, selecting position 2 of 5 items shows "3 / 5".
                updatePageNumber(position, data.size)
                trackerFullImage(position, data)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // Switches to the content view only after the adapter, counter and listener are all in
        // place.
        showContentPage()
    }

    // Builds a fresh map on each call, keyed as textid when type is 1 and as courseid otherwise,
    // for the enter, leave and search-click events.
    private fun buildTrackParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        if (type == 1) params["textid"] = id
        else params["courseid"] = id
        params["chapterid"] = chapterId
        params["title"] = name
        return params
    }


    private fun updatePageNumber(pos: Int, size: Int) {
        tv_index.setTextWithBold(String.format("%d / %d", pos + 1, size), true)
    }

    fun trackerFullImage(pos: Int, data: List<DetailAnswerItemEntity>) {
        // Skips reporting when pos is past the end of the list.
        if (data.size <= pos) return
        TrackerReporter.reportEvent(
            pageInfo(),
            TrackEvent.answer_kdaPageShow,
            EventParams.buildParams(
                textId = if (type == 1) id else null,
                courseId = if (type == 2) id else null,
                chapterId = chapterId,
                questionId = data[pos].id,
                title = name
            )

        )
    }

    override fun createErrorView(
        listener: View.OnClickListener?,
        errorMsgs: ArrayList<String>,
        imgResId: Int,
        btnStr: String
    ): View {
        // Reuses the base error view and only replaces the title in its bar with the page name.
        val errorView =
            super.createErrorView(listener, errorMsgs, imgResId, btnStr)
        val barView = errorView.findViewById<View>(R.id.errorBarView)
        barView.findViewById<TextView>(R.id.rootBarTitleTv).text = this.name
        return errorView
    }


    override fun pageInfo(): PageInfo {
        return PageInfo("answer_kdaPage", "答案页_快答案")
    }

    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)
        initViewPager()
        // The pager is set up before the bar title and the close button.
        setBarNewTitle(this.name)
        iv_close.setOnClickListener {
            finish()
        }
        tv_index.apply {
            val drawable = background
            // Alpha ranges from 0 to 255, so 200 leaves the counter's background partly
            // see-through.
            drawable.alpha = 200
        }
    }

    override fun getViewModelClazz() = DetailAnswerViewModel::class.java

    override fun onStart() {
        super.onStart()
        // Enter and leave are reported as a pair from onStart and onStop, so each visible period
        // is tracked, including returns from the background.
        TrackerReporter.reportEnter(this, TrackEvent.answer_kdaPageView, buildTrackParams())
    }

    override fun onStop() {
        super.onStop()
        TrackerReporter.reportLeave(this, TrackEvent.answer_kdaPageView, buildTrackParams())
    }

    override fun showEmptyPage(emptyMsgs: ArrayList<String>, imgResId: Int) {
        // The empty state reuses the error layout so that its button can lead to search, and the
        // click is tracked before the web page opens.
        showErrorPage(
            View.OnClickListener {
                TrackerReporter.reportEvent(
                    pageInfo(),
                    TrackEvent.goTosearchClick,
                    buildTrackParams()
                )
                val extraParams = intent.getStringExtra(SEARCH_EXTRA_PARAMS_EXTRA)
                WebViewActivity.startAnswer(
                    this,
                    WebUrls.buildSearchAnswerUrl(id, chapterId, type, extraParams ?: "")
                )
            },
            arrayListOf("试试搜题，也许能找到答案哦～"),
            R.drawable.icon_empty,
            "前往搜题"
        )
    }

    companion object {

        const val DETAIL_LIST_EXTRA = "KEY_DETAIL_LIST"
        const val DETAIL_TYPE_EXTRA = "KEY_DETAIL_TYPE"
        const val DETAIL_ID_EXTRA = "KEY_DETAIL_ID"
        const val CHAPTER_ID_EXTRA = "KEY_CHAPTER_ID"
        const val DETAIL_NAME_EXTRA = "KEY_DETAIL_NAME"
        const val SEARCH_EXTRA_PARAMS_EXTRA = "KEY_DETAIL_SEARCH_EXTRA_PARAMS"

        /**
         * 启动
         */
        fun start(
            activity: Activity, id: String?, chapterId: String?, type: Int, name: String?,
            list: ArrayList<DetailAnswerItemEntity>, searchExtraParams: String
        ) {
            val intent = Intent(activity, DetailAnswerActivity::class.java)
            val bundle = Bundle()
            // The list travels as a Serializable extra and is read back with getSerializableExtra
            // in initViewPager.
            bundle.putSerializable(DETAIL_LIST_EXTRA, list)
            bundle.putString(CHAPTER_ID_EXTRA, chapterId)
            bundle.putString(DETAIL_ID_EXTRA, id)
            bundle.putInt(DETAIL_TYPE_EXTRA, type)
            bundle.putString(DETAIL_NAME_EXTRA, name)
            bundle.putString(SEARCH_EXTRA_PARAMS_EXTRA, searchExtraParams)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun getContentId(): Int = R.layout.acty_detail_answer
}
