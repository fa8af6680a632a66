/*
 * Runs the search entry screen: it reads the launch extras into isHistory, searchStr and index,
 * fills the input field, and shows saved history and observed hot words as tappable labels. A
 * search can start from the keyboard search action, a history label or a hot-word label, and each
 * one opens SearchResultActivity with the stored index. The keyboard and hot-word paths also
 * record the term in searchHistory and redraw the history panel through initSearchHistory. Button
 * and label clicks, and page entry and exit, are reported to TrackerReporter with pageInfo().
 */
package com.mivaza.app.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Observer
import api.tracker.event.PageAware
import api.tracker.event.TrackerReporter
import app.upload.PageInfo
import app.permission.SearchHistory
import app.search.HotSearchWords
import app.tracking.EventParams
import app.tracking.TrackEvent
import app.ui.feedback.setViewVisibleOrGone
import app.ui.feedback.setViewVisibleOrInvisible
import app.ui.feedback.setViewVisible
import app.ui.helper.bindTextChange
import app.ui.helper.hideKeyboard
import app.ui.helper.showKeyboard
import com.ixtarex.daan.library.base.viewmodel.NullViewModel
import com.mivaza.app.R
import com.mivaza.app.base.BaseAnswerActivity
import com.mivaza.app.base.util.LabelsView
import com.mivaza.app.common.zbar.ZBarActivity
import com.mivaza.app.search.result.SearchResultActivity
import kotlinx.android.synthetic.main.acty_search_layout.*

class SearchActivity : BaseAnswerActivity<NullViewModel>(), PageAware {
    companion object {

        const val SAVE_LIST_KEY = "KEY_SAVE_LIST_SEARCH"

        const val IS_HISTORY_KEY = "KEY_IS_HISTORY"

        const val SEARCH_STR_KEY = "KEY_SEARCH_STR"

        /**
         * Builds the intent that updateIntentData reads; the type extra uses a literal key, so
         * both places must keep the same string. The defaults here match the fallbacks there.
         */
        fun launch(
            activity: Activity,
            searchStr: String = "",
            isHistory: Boolean = true,
            searchType: Int = 0
        ) {
            val intent = Intent(activity, SearchActivity::class.java)
            intent.putExtra(IS_HISTORY_KEY, isHistory)
            intent.putExtra(SEARCH_STR_KEY, searchStr)
            intent.putExtra("KEY_SEARCH_TYPE", searchType)
            activity.startActivity(intent)
        }
    }

    // All three are overwritten by updateIntentData on creation and on each new intent.
    private var isHistory: Boolean = true
    private var searchStr: String = ""
    private var index: Int = 0

    // Created on first use; every history read and write on this screen goes through this
    // instance, stored under SAVE_LIST_KEY.
    private val searchHistory: SearchHistory by lazy {
        SearchHistory(SAVE_LIST_KEY, this)
    }

    override fun getViewModelClazz(): Class<NullViewModel> {
        return NullViewModel::class.java
    }

    override fun getContentId(): Int {
        return R.layout.acty_search_layout
    }

    // updateIntentData runs before the listeners are set, so the field and the history panel
    // reflect the extras first.
    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)
        showContentPage()
        updateIntentData(intent)

        // The clear icon shows only while the field has text and focus; otherwise the scan button
        // takes its place.
        et_search.bindTextChange {
            val show = it.isNotEmpty() && et_search.hasFocus()
            iv_close.setViewVisibleOrInvisible(show)
            tv_scan.setViewVisibleOrInvisible(!show)
        }
        // Applies the same rule once for the current state, so the icons match the text just set
        // from the extras before any edit.
        val show = et_search.text.isNotEmpty() && et_search.hasFocus()
        iv_close.setViewVisibleOrInvisible(show)
        tv_scan.setViewVisibleOrInvisible(!show)

        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard search key is handled; returning false leaves the event
                // unconsumed in every case.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Copied to a string before the field is cleared below.
                    val content = et_search.text.toString()
                    if (content.isNotEmpty()) {
                        cl_history.setViewVisibleOrGone(isHistory)
                        // Bounds the history with the limit 5 passed here, unlike the plain add
                        // used for history label taps.
                        searchHistory.addLimited(content.toString(), 5)
                        labels.setLabels(searchHistory.history, EditorLabelText)
                        et_search.setText(null)
                        // Redraws the panel from the updated history, replacing the visibility and
                        // labels set just above.
                        initSearchHistory()
                        // An empty field searches nothing.
                        search(content)
                    }
                }
                return false
            }
        })

        labels.setOnLabelSelectChangeListener(object : LabelsView.OnLabelSelectListener {
            override fun onLabelSelect(
                label: TextView?,
                data: Any?,
                isSelected: Boolean,
                position: Int
            ) {
                if (isSelected) {
                    // The search opens before the tapped word is added back to history.
                    search(data.toString())
                    searchHistory.add(data.toString())
                    labels.setLabels(searchHistory.history, HistoryLabelText)
                    TrackerReporter.reportEvent(
                        pageInfo(),
                        TrackEvent.historyWordClick,
                        EventParams.buildParams(data.toString())
                    )
                }
            }
        })
        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                TrackerReporter.reportEvent(pageInfo(), TrackEvent.cancelClick)
                finish()
            }
        })
        iv_delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                TrackerReporter.reportEvent(pageInfo(), TrackEvent.deleteClick)
                // After clearing, initSearchHistory finds no entries and hides the panel.
                searchHistory.clear()
                initSearchHistory()
            }
        })
        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                TrackerReporter.reportEvent(pageInfo(), TrackEvent.clearClick)
                et_search.setText(null)
            }
        })
        tv_scan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                TrackerReporter.reportEvent(pageInfo(), TrackEvent.scanCodeClick)
                ZBarActivity.launch(this@SearchActivity)
            }
        })

        // Null or empty emissions leave the hot-word panel in its previous state.
        HotSearchWords.getHotSearchWords().observe(this, Observer {
            if (it.isNullOrEmpty()) {
                return@Observer
            }
            cl_hot_words.setViewVisible()
            cl_hot_words_labels.setLabels(it)

            // The listener is set again on each non-empty emission, after its labels are filled.
            cl_hot_words_labels.setOnLabelSelectChangeListener(object :
                LabelsView.OnLabelSelectListener {
                override fun onLabelSelect(
                    label: TextView?,
                    data: Any?,
                    isSelected: Boolean,
                    position: Int
                ) {
                    if (isSelected) {
                        search(data.toString())
                        // Same limit of 5 as the keyboard path, followed by a redraw of the
                        // history panel.
                        searchHistory.addLimited(data.toString(), 5)
                        initSearchHistory()
                        TrackerReporter.reportEvent(
                            pageInfo(),
                            TrackEvent.hotWordClick,
                            EventParams.buildParams(data.toString())
                        )
                    }
                }
            })
        })
    }

    // The panel shows only when history display was requested and at least one entry exists; for
    // example, a launch with isHistory false keeps it gone even when saved terms exist.
    private fun initSearchHistory() {
        if (isHistory && searchHistory.history.isNotEmpty()) {
            cl_history.setViewVisibleOrGone()
            labels.setLabels(searchHistory.history, HotWordLabelText)
        } else {
            cl_history.setViewVisibleOrGone(false)
        }
    }

    // Page identity passed with every tracker event reported from this screen.
    override fun pageInfo(): PageInfo {
        return PageInfo("search_kdaPage", "搜索页")
    }

    // index carries the search type from the most recent intent, 0 when none was given.
    private fun search(content: String?) {
        SearchResultActivity.launch(this, content, index)
    }

    // Re-reads the extras when a running instance receives a new launch, refreshing the field, the
    // keyboard and the history panel.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        updateIntentData(intent)
    }

    // Hides the keyboard whenever the screen loses the foreground, for example when the result
    // screen opens.
    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    private fun updateIntentData(intent: Intent?) {
        // A null intent or a missing extra falls back to the same defaults that launch uses: true,
        // empty text and 0.
        isHistory = intent?.getBooleanExtra(IS_HISTORY_KEY, true) ?: true
        searchStr = intent?.getStringExtra(SEARCH_STR_KEY) ?: ""
        index = intent?.getIntExtra("KEY_SEARCH_TYPE", 0) ?: 0
        showKeyboard(et_search)
        // Called after isHistory is updated, so the panel's visibility follows the new flag.
        initSearchHistory()
        et_search.setText(searchStr)
        // Puts the cursor after the last character; for searchStr "abc" the selection is 3.
        et_search.setSelection(searchStr.length)
    }

    // The enter report here pairs with the leave report in onStop under the same event.
    override fun onStart() {
        super.onStart()
        TrackerReporter.reportEnter(this, TrackEvent.search_kdaPageView)
    }

    override fun onStop() {
        super.onStop()
        TrackerReporter.reportLeave(this, TrackEvent.search_kdaPageView)
    }
}
