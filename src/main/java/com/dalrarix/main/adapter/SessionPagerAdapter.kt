/*
 * Supplies one ScholarContentFragment page for each string in fragments, in list order. Each page
 * is built from its own string plus the id and sessionId that every page shares.
 */
package com.dalrarix.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dalrarix.main.ui.fragment.ScholarContentFragment

class SessionPagerAdapter(
    activity: FragmentActivity,
    private val id: String,
    private val fragments: List<String>,
    private val sessionId: String
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment {
        val fragmentId = fragments[position]
        return ScholarContentFragment.newInstance(fragmentId, id, sessionId)
    }
}
