/*
 * Shows a full-width bottom sheet, half the screen height, that pages through question-and-answer
 * slides kept in the activity-scoped SearchResultViewModel. Opening it with a question jumps to
 * that question's existing slide, or appends a new slide for the current session and jumps to it.
 * Slides therefore accumulate across openings. A page-change callback keeps the indicator and
 * title in step with the visible page.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.adapter.SlideIndicatorAdapter
import com.dalrarix.main.adapter.SummaryQaPagerAdapter
import com.dalrarix.main.databinding.DialogSummaryQaSlideBinding
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.bean.VoiceStreamResp
import theme.ThemeManager

class SummaryQaSlideDialog(activity: FragmentActivity,private var question:String) :
    BaseDialogBuilder.Builder<SummaryQaSlideDialog>(activity) {

    private val binding = DialogSummaryQaSlideBinding.inflate(LayoutInflater.from(context))
    /**
     * Scoped to the activity, so the question and slide lists outlive each dialog instance.
     */
    private val viewModel by lazy {
        ViewModelProvider(activity).get(SearchResultViewModel::class.java)
    }

    private var currentIndex = 0

    init {
        initViews()
    }

    private fun initViews() {
        setContentView(binding.root)
        setWidth(ThemeManager.screenWidth)
        setHeight((ThemeManager.screenHeight * 0.5).toInt())
        setAnimations(BaseDialog.AnimationStyle.defaultAnimation())
        setGravity(Gravity.BOTTOM)
        setCancelable(true)
        // The pages live in the activity's fragment manager; dropping the adapter on dismiss removes them.
        addOnDismissListener(object : BaseDialog.OnDismissListener {
            override fun onDismiss(dialog: BaseDialog) {
                binding.vpContent.adapter = null
            }
        })
        binding.ivBack1.setOnThrottledClick {
            dismiss()
        }
        binding.tvTitle.text = question
        // Relies on questionList and summaryQaSlides growing together, so a question's index is
        // also its slide's index. For example, with two slides a new question is appended to both
        // lists and currentIndex becomes 2.
        if (viewModel.questionList.contains(question)){
            currentIndex = viewModel.questionList.indexOf(question)
        }else{
            viewModel.questionList.add(question)
            viewModel.summaryQaSlides.add(VoiceStreamResp.SummaryQaSlideData(viewModel.currentSessionId,question))
            currentIndex = viewModel.summaryQaSlides.size - 1
        }
        bindPager()
    }

    fun showDialog() = show()

    /**
     * The adapters are built from currentIndex, so it must be set before this runs. The jump to
     * that page is made without animation.
     */
    fun bindPager(): DialogSummaryQaSlideBinding {
       binding.rvIndicator.layoutManager =
           LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
        binding.vpContent.adapter=SummaryQaPagerAdapter(activity,viewModel.summaryQaSlides)
        binding.rvIndicator.adapter=
            SlideIndicatorAdapter(currentIndex, viewModel.summaryQaSlides.size)
        binding.vpContent.setCurrentItem(currentIndex,false)
        // The indicator is hidden when there is only one slide.
        binding.rvIndicator.setVisibleOrGone(viewModel.summaryQaSlides.size > 1)

        binding.vpContent.registerOnPageChangeCallback(PageChangeListener(binding,this))
        return binding
    }

    class PageChangeListener(private val binding: DialogSummaryQaSlideBinding,private val dialog: SummaryQaSlideDialog) :
        ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            (binding.rvIndicator.adapter as? SlideIndicatorAdapter)?.setCurrentPage(position)
            // The title follows the slide at the selected position, which can differ from the
            // question the dialog was opened with.
            binding.tvTitle.text = dialog.viewModel.summaryQaSlides[position].question
        }
    }

}
