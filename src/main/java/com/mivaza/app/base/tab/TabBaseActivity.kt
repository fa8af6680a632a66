/*
 * Base activity that joins a ViewPager (viewPage) to a MagicIndicator tab strip (tabSegment) and
 * fills both from a tab list given by the subclass. onCreate first binds a CommonNavigator with a
 * HomeTabNavigatorAdapter to the indicator, then attaches the subclass page adapter, registers
 * this activity as the page listener and sets the offscreen limit. Only after that does it pass
 * initHomeTabList to update. Both views must exist once super.onCreate returns.
 */
package com.mivaza.app.base.tab

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.ixtarex.daan.library.base.viewmodel.BaseViewModel
import com.mivaza.app.R
import com.mivaza.app.base.BaseAnswerActivity
import com.mivaza.app.base.ui.AbsTabFragmentAdapter
import app.home.tab.HomeTab
import app.home.tab.HomeTabNavigatorAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

abstract class TabBaseActivity<V : BaseViewModel> : BaseAnswerActivity<V>(), ViewPager.OnPageChangeListener {



    companion object {
        const val WS_TYPE_KEY = "wsType"
        const val TITLE_KEY = "title"
        const val SEARCH_STR_KEY = "KEY_SEARCH_STR"

    }

    /**
     * The same list instance is handed to the page adapter, so it is refilled in place and never
     * reassigned.
     */
    val tabs: ArrayList<HomeTab> = ArrayList()

    private val commonNavigator by lazy {
        CommonNavigator(this)
    }

    /**
     * Lazy so the ViewPager lookup waits until the layout exists.
     */
    private val tabAdapter by lazy {
        val viewPager = findViewById<ViewPager>(R.id.viewPage)
        HomeTabNavigatorAdapter(viewPager)
    }
    /**
     * Built on first access, so getPageAdapter runs once per activity.
     */
    private val viewPageAdapter: AbsTabFragmentAdapter by lazy {
        getPageAdapter()
    }

    private fun setupTabIndicatorLayout(indicator: MagicIndicator) {
        commonNavigator.let {
            it.adapter = tabAdapter
            indicator.navigator = it
            ViewPagerHelper.bind(indicator, findViewById<ViewPager>(R.id.viewPage))
        }
        findViewById<ViewPager>(R.id.viewPage).adapter = viewPageAdapter
        findViewById<ViewPager>(R.id.viewPage).addOnPageChangeListener(this)
        findViewById<ViewPager>(R.id.viewPage).offscreenPageLimit = setMaxPageLimit()
    }

    /**
     * Indices at or past the page count are ignored; with 3 pages, switchTab(3) does nothing.
     */
    fun switchTab(index: Int) {
        if (viewPageAdapter.count > index) {
            findViewById<ViewPager>(R.id.viewPage).currentItem = index
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupTabIndicatorLayout(findViewById(R.id.tabSegment))


        update(initHomeTabList())

    }

    abstract fun getPageAdapter(): AbsTabFragmentAdapter
    /** 初始化列表 */
    abstract fun initHomeTabList(): ArrayList<HomeTab>
    /** 页面数 */
    open fun setMaxPageLimit(): Int = 2

    /**
     * Clearing then adding keeps the shared list instance, so the adapter and other holders of
     * tabs see the new contents.
     */
    fun update(list: ArrayList<HomeTab>) {
        tabs.clear()
        tabs.addAll(list)
        viewPageAdapter.setTabList(tabs)
    }

    /**
     * These listener callbacks do nothing here; being overrides they stay open, so subclasses can
     * react to paging.
     */
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {

    }

}
