/*
 * Home tab built on BaseAnswerFragment. initView wires the search and scan entries and sets up a
 * three-column textbook grid and a vertical course list. It then observes the banner, popup,
 * textbook and course sources with the view's lifecycle. Last, it asks BannerManager to load the
 * banner ad into its container. BannerObserver hides the banner image whenever no banner is given.
 */
package com.mivaza.app.main

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.tracker.event.TrackerReporter
import app.banner.BannerItem
import app.banner.BannerManager
import app.banner.CourseItemBinder
import app.banner.HomePopup
import app.banner.MaterialEntity
import app.data.remote.loadImageWebp
import app.state.viewmodel.createFragmentViewModel
import app.tracking.TrackEvent
import app.ui.feedback.setViewVisibleOrGone
import com.mivaza.app.R
import com.mivaza.app.base.BaseAnswerFragment
import com.mivaza.app.base.ui.BaseRecyclerAdapter
import com.mivaza.app.common.zbar.ZBarActivity
import com.mivaza.app.detail.DetailActivity
import com.mivaza.app.search.SearchActivity

/**
 * The home tab: the home banner and its once-only popup, the textbooks, the course cards, the
 * banner ad, and the entries to search and to the scanner.
 */
class MainFragment : BaseAnswerFragment<MainViewModel>() {

    override fun createViewModel(): MainViewModel = createFragmentViewModel(MainViewModel::class.java)

    override fun getContentId(): Int = R.layout.frag_main_layout

    /**
     * Throws a ClassCastException if the host is any activity other than MainActivity.
     */
    fun hostActivity(): MainActivity = requireActivity() as MainActivity

    /** Shows the home banner, which opens its link when tapped. */
    inner class BannerObserver : Observer<BannerItem> {
        /**
         * Lets anything that holds this observer reach the outer fragment.
         */
        val fragment: MainFragment
            get() = this@MainFragment

        override fun onChanged(banner: BannerItem?) {
            val bannerView = requireView().findViewById<ImageView>(R.id.home_banner_iv)
            // Visibility is set before the null check, so a null banner hides the image and
            // nothing else changes.
            bannerView.setViewVisibleOrGone(banner != null)
            banner ?: return
            bannerView.loadImageWebp(banner.cover)
            bannerView.setOnClickListener(BannerClickListener(this, banner))
        }
    }

    override fun initView(view: View?) {
        super.initView(view)
        // With a null view nothing on the screen is wired.
        val root = view ?: return
        root.findViewById<View>(R.id.home_search_tv).setOnClickListener {
            TrackerReporter.reportEvent(hostActivity().pageInfo(), TrackEvent.searchNameClick)
            SearchActivity.launch(requireActivity())
        }
        root.findViewById<View>(R.id.home_scan_iv).setOnClickListener {
            ZBarActivity.launch(requireActivity())
        }

        // Tapping a textbook opens DetailActivity for its materialId.
        val materialAdapter = BaseRecyclerAdapter<MaterialEntity>(requireActivity(), R.layout.item_home_material, MaterialBinder) {
            DetailActivity.start(requireActivity(), it.materialId, 1)
        }
        root.findViewById<RecyclerView>(R.id.home_material_rv).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = materialAdapter
        }
        val courseAdapter = CourseItemBinder.createAdapter(requireActivity())
        root.findViewById<RecyclerView>(R.id.home_course_rv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = courseAdapter
        }

        // These observers use the view lifecycle, so they stop when the view is destroyed and are
        // added again each time initView runs.
        BannerManager.homeBannerLiveData.observe(viewLifecycleOwner, BannerObserver())
        BannerManager.homePopupLiveData.observe(viewLifecycleOwner, CardShowObserver<HomePopup>(this))
        // requestMaterial and requestKaochongList each return a LiveData whose every new list goes
        // to the matching adapter.
        viewModel.requestMaterial().observe(viewLifecycleOwner) { materialAdapter.setData(it) }
        viewModel.requestKaochongList().observe(viewLifecycleOwner) { courseAdapter.setData(it) }
        // The banner ad is loaded last, after all observers are in place.
        BannerManager.loadHomeBanner(requireActivity(), root.findViewById<FrameLayout>(R.id.home_ad_container))
    }
}
