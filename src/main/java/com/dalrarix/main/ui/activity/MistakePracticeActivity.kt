/*
 * Pages through the mistake questions of one topic, optionally filtered by tag, showing one
 * question per page in a ViewPager2 that only moves in code. loadQuestions fetches the first
 * server page and builds the pager. The apply button moves on through goToNextQuestion. At the
 * last loaded question, that calls loadMoreQuestions, which either fetches the next page and
 * rebuilds the adapter or switches to a finished state. The cancel button toggles the current
 * question's mastered flag and then advances. The questions list and the fragments map share the
 * same indices, and allReviewed changes what both buttons do.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.dalrarix.framework.adapter.FragmentsStateAdapter
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setDrawables
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ActivityMistakePracticeBinding
import com.dalrarix.main.ui.dialog.MistakeTagSelectDialog
import com.dalrarix.main.ui.fragment.MistakeQuestionFragment
import com.dalrarix.network.params.QuestionItem
import kotlinx.coroutines.delay
import api.ApiClient
import drawable.DrawableBuilder
import coroutine.launch
import logging.AppLogger
import res.ColorRes
import toast.ToastUtils

class MistakePracticeActivity : BaseDataBindActivity<ActivityMistakePracticeBinding>() {
    companion object {
        /**
         * The topic id and tag travel as the "id" and "tag" extras, which initView and initData
         * read back.
         */
        fun start(context: Context, topicId: String, tag: String) {
            context.startActivity(
                Intent(context, MistakePracticeActivity::class.java).apply {
                    putExtra("id", topicId)
                    putExtra("tag", tag)
                }
            )
        }

        /**
         * Pads the top by the status bar height and the bottom by the larger of the navigation bar
         * and the keyboard, keeping the side padding. For example, a nav bar of 48 and a keyboard
         * of 300 give a bottom padding of 300. The insets are returned unconsumed.
         */
        private fun applyInsetsPadding(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val systemTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val systemBottom = maxOf(
                insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
                insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            )
            v.setPadding(v.paddingLeft, systemTop, v.paddingRight, systemBottom)
            return insets
        }
    }

    /**
     * Loaded questions in display order; index i is pager position i and key i in fragments.
     */
    private val questions: MutableList<QuestionItem> = mutableListOf()
    /**
     * Zero-based server page most recently requested; loadMoreQuestions increments it before each
     * request.
     */
    private var pageIndex: Int = 0
    private val pageSize: Int = 10
    /**
     * Set only from the first page's response; it is the denominator of the counter text.
     */
    private var totalElements: Int = 0
    private var totalPages: Int = 0
    /**
     * One-based position shown in the counter, or 0 when nothing is loaded.
     */
    private var displayIndex: Int = 0
    private var topicId: String = ""
    private var tag: String = ""
    /**
     * Becomes true once no pages remain; cancel then finishes the screen, and apply opens the tag
     * dialog.
     */
    private var allReviewed: Boolean = false

    private var adapter: FragmentsStateAdapter? = null
    /**
     * Question fragments keyed by question index and handed to every adapter built here;
     * loadMoreQuestions appends to it.
     */
    private val fragments = SparseArray<Fragment>()

    private fun setupPager() {
        fragments.clear()
        questions.forEachIndexed { index, item ->
            fragments.put(index, MistakeQuestionFragment.FACTORY.newInstance(item, index))
        }
        // 使用 FragmentStateAdapter
        adapter = FragmentsStateAdapter(supportFragmentManager, lifecycle, fragments)
        mBinding.vpQuestions.adapter = adapter
        // 关键：禁止滑动
        mBinding.vpQuestions.isUserInputEnabled = false
        // Converts the zero-based page to the one-based counter, so position 0 shows as 1, then
        // refreshes the counter and the mastered icon.
        mBinding.vpQuestions.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                displayIndex = position + 1
                updateIndexText()
                updateMasteredButton()
            }

        })
        // Set directly so an empty list shows 0 and a loaded list starts at 1.
        displayIndex = if (questions.isNotEmpty()) 1 else 0
        updateIndexText()
    }

    override fun initView(savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root) { v, insets ->
            applyInsetsPadding(v, insets)
        }

        mBinding.ivBack.setSafeClickListener { finish() }

        mBinding.llCancel.background = DrawableBuilder.build(0, 10.dp, 0, 0, 10.dp, 1.dp, strokeColor = ResourceUtils2.getColor(ColorRes.cancelStroke))
        // Before the finished state, this button toggles mastered on the current question;
        // afterwards it closes the screen.
        mBinding.llCancel.setSafeClickListener {
            if (allReviewed) {
                finish()
            } else {
                markAsMastered()
            }
        }

        mBinding.llApply.background = DrawableBuilder.build(color = ResourceUtils2.getColor(ColorRes.applyBackground), 0, 10.dp, 10.dp, 0, 0, 0)
        // Before the finished state, this button advances; afterwards it offers the tag selection.
        mBinding.llApply.setSafeClickListener {
            if (allReviewed) {
                getMistakeTags()
            } else {
                goToNextQuestion()
            }
        }

        // initView runs before initData: the request needs the topic and tag already
        topicId = intent.getStringExtra("id") ?: ""; tag = intent.getStringExtra("tag") ?: ""
        loadQuestions()
    }

    /**
     * Sets the title to the tag, or a default label when the tag is empty. With an empty topic id
     * the screen closes, although initView has already launched the load request by then.
     */
    override fun initData() {

        topicId = intent.getStringExtra("id") ?: ""
        tag = intent.getStringExtra("tag") ?: ""
        mBinding.tvTitle.text = if (tag.isEmpty()) "全部" else tag

        if (topicId.isEmpty()) {
            ToastUtils.showToast("参数错误")
            finish()
        }
    }

    /**
     * Shows the tag dialog only when the statistics call succeeds and returns at least one entry;
     * confirming the dialog closes this screen.
     */
    private fun getMistakeTags() {
        lifecycleScope.launch {
            showLoading("")
            val resp = ApiClient.apiService().getMistakeTagStatistics(topicId)
            if (resp.isSuc() && !resp.data.isNullOrEmpty()) {
                dismissLoading()
                MistakeTagSelectDialog(
                    this@MistakePracticeActivity,
                    topicId = topicId,
                    mistakesTagData = resp.data ?: emptyList(),
                    onConfirm = {
                        finish()
                    }
                ).show()
            } else {
                dismissLoading()
                showToast("请添加错题到错题本~")
            }
        }
    }

    /**
     * Reached only from goToNextQuestion at the last loaded question.
     */
    private fun loadMoreQuestions() {
        // No pages left: switch to the finished state
        if (pageIndex >= totalPages - 1) {
            allReviewed = true
            mBinding.vpQuestions.gone()
            mBinding.llEmpty.show()
            mBinding.tvCancel.text = "返回"
            mBinding.tvCancel.setDrawables(null, null, null, null)
            mBinding.tvApply.text = "再次刷题"
            return
        }

        lifecycleScope.launch {
            showLoading("")
            try {
                pageIndex++
                val resp = ApiClient.apiService().getMistakes(topicId, tag, pageIndex, pageSize)
                val result = resp.data
                if (resp.isSuc() && result != null) {
                    // New items take keys after the existing ones: with 10 loaded and a page of
                    // 10, they get keys 10 to 19.
                    val startIndex = questions.size
                    questions.addAll(result.content.filterNotNull())

                    result.content.forEachIndexed { index, item ->
                        fragments.put(startIndex + index, MistakeQuestionFragment.FACTORY.newInstance(item, startIndex + index))
                    }

                    // The adapter is rebuilt over the whole map so the pager sees the appended
                    // fragments.
                    adapter = FragmentsStateAdapter(supportFragmentManager, lifecycle, fragments)
                    mBinding.vpQuestions.adapter = adapter
                    // 关键：禁止滑动
                    mBinding.vpQuestions.isUserInputEnabled = false

                    // Jumps to the first new question; the page callback then updates the counter.
                    mBinding.vpQuestions.setCurrentItem(startIndex, true)
                } else {
                    ToastUtils.showToast(resp.errMsg.ifEmpty { "加载失败" })
                }
            } catch (e: Exception) {
                AppLogger.logError(e)
                ToastUtils.showToast("加载失败: ${e.message}")
            } finally {
                dismissLoading()
            }
        }
    }

    /**
     * Requests page pageIndex, which is 0 at start, records the totals, replaces the list and
     * rebuilds the pager. Failures only show a toast.
     */
    private fun loadQuestions() {
        lifecycleScope.launch {
            showLoading("")
            try {
                val resp = ApiClient.apiService().getMistakes(topicId, tag, pageIndex, pageSize)
                val result = resp.data
                if (resp.isSuc() && result != null) {
                    totalElements = result.totalElements
                    totalPages = result.totalPages
                    questions.clear()
                    questions.addAll(result.content.filterNotNull())

                    setupPager()
                    updateIndexText()
                } else {
                    ToastUtils.showToast(resp.errMsg.ifEmpty { "加载失败" })
                }
            } catch (e: Exception) {
                AppLogger.logError(e)
                ToastUtils.showToast("加载失败: ${e.message}")
            } finally {
                dismissLoading()
            }
        }
    }

    /**
     * Sends the inverse of the current mastered value for the question on screen, and flips the
     * local flag only after the server accepts it.
     */
    private fun markAsMastered() {
        val currentItem = mBinding.vpQuestions.currentItem
        val item = questions.getOrNull(currentItem)
        if (item == null) {
            ToastUtils.showToast("题目不存在")
            return
        }
        lifecycleScope.launch {
            showLoading("")
            try {

                val result = ApiClient.apiService().setMistakeMastered(
                    id = item.id,
                    value = !item.mastered
                )
                if (result.isCodeSuc()) {
                    item.mastered = !item.mastered
                    updateMasteredButton()

                    // A separate coroutine, so the outer finally dismisses the loading indicator
                    // at once, while the icon change stays visible for 500 ms before the pager
                    // advances.
                    lifecycleScope.launch {
                        delay(500)
                        goToNextQuestion()
                        updateMasteredButton()
                    }
                } else {
                    ToastUtils.showToast(result.errMsg)
                }
            } catch (e: Exception) {
                AppLogger.logError(e)
                ToastUtils.showToast("操作失败: ${e.message}")
            } finally {
                dismissLoading()
            }
        }
    }

    /**
     * With 10 questions loaded and position 9 current, there is no next page in memory, so more
     * are requested.
     */
    private fun goToNextQuestion() {
        val currentItem = mBinding.vpQuestions.currentItem
        if (currentItem < questions.size - 1) {
            mBinding.vpQuestions.setCurrentItem(currentItem + 1, true)
        } else {
            loadMoreQuestions()
        }
    }

    /**
     * Shows the mastered icon at the start of the cancel label only when the current question is
     * mastered and the label is not the one loadMoreQuestions sets for the finished state.
     */
    private fun updateMasteredButton() {
        val currentItem = mBinding.vpQuestions.currentItem
        val item = questions.getOrNull(currentItem)
        val drawable = ResourceUtils2.getDrawable(DrawableIds.masteredIcon)
        mBinding.tvCancel.apply {
            if (item?.mastered != true) {
                setDrawables(null, null, null, null)
            } else {
                if (mBinding.tvCancel.text == "返回") {
                    setDrawables(null, null, null, null)
                } else {
                    setDrawables(drawable, null, null, null)
                }
            }
        }
    }

    private fun updateIndexText() {
        // For example, displayIndex 3 and totalElements 25 display as "(3/25)".
        mBinding.tvIndex.text = "($displayIndex/${totalElements})"
    }
}
