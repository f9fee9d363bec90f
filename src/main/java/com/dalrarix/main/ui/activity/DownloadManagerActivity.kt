/*
 * Shows download tasks in four tabbed lists, one DownloadListFragment per tab, inside a
 * ViewPager2. initView wires the buttons, builds the pager and then collects
 * DownloadTaskManager.tasks in lifecycleScope. Each emitted list drives the clear button state,
 * the swap between the empty view and the pager, and the counts in the tab titles. The clear
 * button opens a confirmation dialog that calls DownloadTaskManager.clearAll.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.main.databinding.ActivityDownloadManagerBinding
import com.dalrarix.main.ui.dialog.DeleteDownloadDialog
import com.dalrarix.main.ui.fragment.DownloadListFragment
import com.dalrarix.network.download.DownloadTaskManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 下载管理页
 *
 * 使用 ViewPager2 + 子 Fragment 实现：
 * - 全部、已完成、下载中、下载失败 四个 Tab
 */
class DownloadManagerActivity : BaseDataBindActivity<ActivityDownloadManagerBinding>() {

    companion object {
        /**
         * Starts the page with a plain explicit Intent and no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, DownloadManagerActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The order here must match the positions in createFragment and the getTabAt indices in
     * observeTasks. Its size also sets getItemCount.
     */
    private val tabTitles = listOf("全部", "已完成", "下载中", "下载失败")

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.ivBack.setOnClickListener { finish() }

        // 清除所有任务
        mBinding.tvClearAll.setOnClickListener {
            showClearAllDialog()
        }

        // setupViewPager must run before observeTasks so the mediator has created the tabs.
        // Otherwise getTabAt would return null and the counts would be skipped.
        setupViewPager()
        observeTasks()
    }

    /**
     * 观察任务变化，更新列表和空状态
     */
    private fun observeTasks() {
        DownloadTaskManager.tasks.onEach { list ->
            // 更新清除按钮状态
            mBinding.tvClearAll.apply {
                // The button is enabled and fully opaque only when at least one task exists. An
                // empty list disables it and dims it to 0.5.
                isEnabled = list.isNotEmpty()
                alpha = if (list.isNotEmpty()) 1.0f else 0.5f
            }
            // 无数据时显示空状态视图
            mBinding.llEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE

            // 更新 ViewPager2 可见性（与空状态互斥）
            mBinding.viewPager.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            mBinding.vDivider.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE

            // 更新Tab标签显示数量
            val count = list.size
            // For 5 tasks where 2 succeeded, 1 is active and 2 failed, the titles become 全部(5),
            // 已完成(2), 下载中(1) and 下载失败(2). Each count is a separate pass over the list.
            val completedCount = list.count { it.isSuccess }
            val downloadingCount = list.count { it.isActive }
            val failedCount = list.count { it.isFailed }
            // These titles replace the plain ones set by the mediator. A null tab is skipped
            // through the safe call.
            mBinding.tabLayout.getTabAt(0)?.text = "全部($count)"
            mBinding.tabLayout.getTabAt(1)?.text = "已完成($completedCount)"
            mBinding.tabLayout.getTabAt(2)?.text = "下载中($downloadingCount)"
            mBinding.tabLayout.getTabAt(3)?.text = "下载失败($failedCount)"
        }.launchIn(lifecycleScope)
    }

    private fun setupViewPager() {
        mBinding.viewPager.adapter = TabPagerAdapter(this)
        TabLayoutMediator(mBinding.tabLayout, mBinding.viewPager) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()
    }

    /**
     * ViewPager2 适配器
     */
    private inner class TabPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int = tabTitles.size

        /**
         * Each position is passed on as the list type. Any position outside 0 to 3 falls back to
         * type 0, the full list.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> DownloadListFragment.newInstance(0) // 全部
                1 -> DownloadListFragment.newInstance(1) // 已完成
                2 -> DownloadListFragment.newInstance(2) // 下载中
                3 -> DownloadListFragment.newInstance(3) // 下载失败
                else -> DownloadListFragment.newInstance(0)
            }
        }
    }

    private fun showClearAllDialog() {
        // The dialog passes its deleteFile choice to clearAll. The tasks collector then refreshes
        // the counts and the empty state.
        DeleteDownloadDialog(this, { deleteFile ->
            DownloadTaskManager.clearAll(deleteFile)
        })
            .setTitle("清除所有任务")
            .setMessage("确定要清除所有下载任务吗？")
            .show()
    }
}
