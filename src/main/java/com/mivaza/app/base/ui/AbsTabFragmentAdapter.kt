package com.mivaza.app.base.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.home.tab.HomeTab

/**
 * One page per tab of the list it is given; subclasses make each tab's fragment.
 */
abstract class AbsTabFragmentAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val tabs = ArrayList<HomeTab>()

    fun setTabList(list: List<HomeTab>) {
        tabs.clear()
        tabs.addAll(list)
        // The list is copied, so later changes to the caller's list need another setTabList call.
        notifyDataSetChanged()
    }

    fun getTab(index: Int): HomeTab = tabs[index]

    abstract fun createFragment(tab: HomeTab): Fragment

    override fun getItem(position: Int): Fragment = createFragment(tabs[position])

    override fun getCount(): Int = tabs.size

    override fun getPageTitle(position: Int): CharSequence = tabs[position].title

    /** A tab whose title, keyword or type changed gets a new fragment. */
    override fun getItemId(position: Int): Long = tabs[position].hashCode().toLong()

    /**
     * POSITION_NONE for every page makes each notifyDataSetChanged re-check all pages against
     * getItemId.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
