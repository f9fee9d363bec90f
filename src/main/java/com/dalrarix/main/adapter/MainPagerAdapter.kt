/*
 * Supplies ViewPager2 pages by resolving route paths through ARouter into fragments, one page per
 * entry in routes. Item ids are derived from the route strings, so when updateTopicRoute replaces
 * the path at index 1, that page's id changes and the pager can replace its fragment.
 */
package com.dalrarix.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.dalrarix.common.utils.AppPreferences

class MainPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * The second entry is chosen from AppPreferences once, when the adapter is built; later
     * switches only happen through updateTopicRoute.
     */
    private val routes = mutableListOf(
        "/main/home/mainFragment",
        if (AppPreferences.instance.isNewVersionTopic) "/main/home/newTopicFragment" else "/main/home/topicFragment",
        "/main/home/bookshelf",
        "/user/home/settingFragment"
    )

    override fun createFragment(position: Int): Fragment {
        return ARouter.getInstance().build(routes[position]).navigation() as Fragment
    }

    override fun getItemCount(): Int = routes.size

    override fun getItemId(position: Int): Long {
        // 确保 ID 的稳定性
        return routes[position].hashCode().toLong()
    }

    /**
     * Must agree with getItemId: an id counts as present only while some current route hashes to
     * it, so the fragment for a replaced route is no longer kept.
     */
    override fun containsItem(itemId: Long): Boolean {
        return routes.any { it.hashCode().toLong() == itemId }
    }

    fun updateTopicRoute(newRoute: Boolean) {
        val path = if (newRoute) "/main/home/newTopicFragment" else "/main/home/topicFragment"
        // Index 1 is the topic page slot, the same position whose entry was chosen from
        // preferences at construction.
        routes[1] = path
        notifyItemChanged(1)
    }
}
