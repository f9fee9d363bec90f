/*
 * Feeds a fixed SparseArray of fragments to a ViewPager2, with the page count taken from the array
 * size.
 */
package com.dalrarix.framework.adapter

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentsStateAdapter(
  fragmentManager: FragmentManager,
  lifecycle: Lifecycle,
  private var fragments: SparseArray<Fragment>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

  override fun getItemCount(): Int {
    return fragments.size()
  }

  override fun createFragment(position: Int): Fragment {
    // The position is used as a SparseArray key, so pages need keys 0 through size minus one.
    return fragments[position]
  }
}
