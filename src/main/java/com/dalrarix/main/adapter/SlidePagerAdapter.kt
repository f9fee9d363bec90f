/*
 * Creates one fragment per slide item. The fragment type is chosen first from the item's class and
 * then from the search's engine type. Every fragment gets the same three arguments: its position,
 * the shared search data and its own item.
 */
package com.dalrarix.main.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dalrarix.main.bean.SearchSharedData
import com.dalrarix.main.ui.fragment.ExplainFragment
import com.dalrarix.main.ui.fragment.KnowledgeSourceFragment
import com.dalrarix.main.ui.fragment.NormalSourceFragment
import com.dalrarix.main.ui.fragment.PodcastReferenceFragment
import com.dalrarix.main.ui.fragment.ScholarFragment
import com.dalrarix.main.ui.fragment.VideoSourceFragment
import com.dalrarix.main.bean.ExplainData
import com.dalrarix.network.bean.SlideData
import com.dalrarix.network.bean.SourceData

class SlidePagerAdapter(
    fragment: Fragment,
    private val searchData: SearchSharedData,
    private val items: List<SlideData>
) : FragmentStateAdapter(fragment) {
    override fun getItemCount() = items.size

    /**
     * Order decides ties. ExplainData wins first. Next, a video SourceData wins even if its engine
     * is "knowledge_base". The knowledge-base fragment applies only when isSearchChat is true. For
     * example, a "knowledge_base" source outside chat falls through to the engineType branch.
     */
    override fun createFragment(position: Int): Fragment {
        val searchData = this.searchData
        val data = items[position]
        val targetFragment = when {
            data is ExplainData -> ExplainFragment()
            data is SourceData && data.reference.isVideoSource -> VideoSourceFragment()
            searchData.isSearchChat && data is SourceData && data.reference.engine == "knowledge_base" -> KnowledgeSourceFragment()
            else -> when (searchData.engineType) {
                "podcast" -> PodcastReferenceFragment()
                "scholar" -> ScholarFragment()
                else -> NormalSourceFragment()
            }
        }
        // Fragments read these keys back. Renaming one here breaks them.
        targetFragment.arguments = Bundle().apply {
            putInt("index", position)
            putSerializable("search_data", searchData)
            putSerializable("data", data)
        }
        return targetFragment
    }
}
