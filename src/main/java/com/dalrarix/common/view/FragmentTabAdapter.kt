package com.dalrarix.common.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of a ViewPager holding the given [fragments], in order. [behavior] as FragmentPagerAdapter's
 * (1: only the current page is resumed).
 */
class FragmentTabAdapter(
    fm: FragmentManager,
    behavior: Int,
    private val fragments: List<Fragment>,
) : FragmentPagerAdapter(fm, behavior) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}

/** The topic chat's pager adapter: the same. */
typealias CommonPagerAdapter = FragmentTabAdapter
