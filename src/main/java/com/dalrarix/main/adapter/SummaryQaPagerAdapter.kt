/*
 * Supplies ViewPager2 with one SummaryQaFragment page per slide in data, so the page count always
 * equals data.size. Each page is created on demand and receives only its position in its
 * arguments, under the key "index". The slide object itself is not passed.
 */
package com.dalrarix.main.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dalrarix.main.ui.fragment.SummaryQaFragment
import com.dalrarix.network.bean.VoiceStreamResp

class SummaryQaPagerAdapter(
    activity: FragmentActivity,
    private val data: List<VoiceStreamResp.SummaryQaSlideData>
) : FragmentStateAdapter(activity) {

    override fun createFragment(position: Int): Fragment {
        val f = SummaryQaFragment()
        f.arguments = Bundle().apply { putInt("index", position) }
        return f
    }

    override fun getItemCount(): Int = data.size
}
