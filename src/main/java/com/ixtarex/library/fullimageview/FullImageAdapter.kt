/*
 * Feeds a pager from a list of fragments built by the caller, one page per entry; only the page on
 * screen is resumed.
 */
package com.ixtarex.library.fullimageview

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages through the given image fragments.
 */
class FullImageAdapter(private val fragments: List<Fragment>, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Returns the list's own instance, and a position outside the list throws.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
