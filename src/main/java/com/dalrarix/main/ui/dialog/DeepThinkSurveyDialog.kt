/*
 * Shows a bottom-anchored dialog listing the questionnaire from a ReWriteQuestionReq, then
 * publishes a (question to send, original question) pair on SearchResultViewModel.questionFlow as
 * it closes. Cancel, Apply with no answers, or a failed or empty rewrite all emit the original
 * question twice. Apply with answers sends the question and the adapter's answers to
 * rewriteQuestion behind a loading indicator, and emits the returned text paired with the
 * original. Emissions run in the activity's lifecycleScope, so the dialog can close without
 * waiting for them.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.adapter.QuestionAdapter
import com.dalrarix.main.databinding.DialogDeepthinkSurveyBinding
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.params.ReWriteQuestionReq
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import drawable.DrawableBuilder
import api.ApiClient
import res.ColorRes
import logging.AppLogger
import theme.ThemeManager

class DeepThinkSurveyDialog(
    activity: FragmentActivity,
    private val questionData: ReWriteQuestionReq
) : BaseDialogBuilder.Builder<DeepThinkSurveyDialog>(activity) {
    private val binding = DialogDeepthinkSurveyBinding.inflate(LayoutInflater.from(activity))
    /**
     * Scoped to the activity, so any other ViewModelProvider(activity) lookup of this class
     * returns the same instance and sees the same questionFlow.
     */
    private val viewModel: SearchResultViewModel by lazy {
        ViewModelProvider(activity).get(SearchResultViewModel::class.java)
    }
    private val adapter = QuestionAdapter()

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        // The height is 70% of the screen, truncated: a 2000 px screen gives a 1400 px dialog.
        setHeight((ThemeManager.getScreenHeight() * 0.7).toInt())
        setGravity(Gravity.BOTTOM)
        setAnimations(BaseDialog.AnimStyle.defaultStyle())
        // Declared fields initialize before this block, so binding and adapter already exist when
        // initView runs.
        initView()
    }

    fun initView() = binding.apply {
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = this@DeepThinkSurveyDialog.adapter
        }

        // The adapter holds the answer state that hasAnswer and withAnswers read when Apply is
        // clicked.
        adapter.setData(questionData.questionnaire)

        tvCancel.background = DrawableBuilder.build(solidColor = 0, cornerRadiusTL = dp(10), cornerRadiusBL = dp(10),
            strokeWith = dp(1), strokeColor = ResourceUtils2.getColor(ColorRes.buttonStroke))

        tvCancel.setOnThrottledClick {
            activity.lifecycleScope.launch {
                // The emit may suspend, so it runs in its own coroutine while dismiss follows at
                // once.
                viewModel.questionFlow.emit(questionData.question to questionData.question)
            }
            dismiss()
        }

        tvApply.background = DrawableBuilder.build(solidColor = ResourceUtils2.getColor(
            ColorRes.buttonFill), cornerRadiusTR = dp(10), cornerRadiusBR = dp(10))

        tvApply.setOnThrottledClick {
            // With no answers there is nothing to rewrite, so Apply acts like Cancel.
            if(!adapter.hasAnswer()){
                activity.lifecycleScope.launch {
                    viewModel.questionFlow.emit(questionData.question to questionData.question)
                }
                dialog?.dismissLoading()
                dismiss()
                return@setOnThrottledClick
            }

            val selections = adapter.withAnswers()
            AppLogger.log("DeepThinkSurveyDialog selections = $selections")
            activity.lifecycleScope.launch {
                dialog?.showLoading("正在补充信息，请稍后", showCancelButton = false)
                val response = try {
                    // The encrypted key is built again on each Apply, inside the try, so a failure
                    // here also falls back to the original question.
                    val keyString = ClientInfoUtils.buildEncryptedPayload()
                    ApiClient.getApiService().rewriteQuestion(
                        keyString,
                        ReWriteQuestionReq(questionData.question, selections)
                    )
                } catch (e: Exception) {
                    // Cancellation is rethrown so the coroutine still stops when the activity's
                    // scope is cancelled.
                    if (e is CancellationException) throw e
                    AppLogger.log("DeepThinkSurveyDialog error = $e")
                    null
                }
                // A rewrite counts only if the call returned, reports success and carries
                // non-empty text.
                if (response != null && response.isSuc() && !response.data.isNullOrEmpty()) {
                    AppLogger.log("DeepThinkSurveyDialog resp = $response")
                    activity.lifecycleScope.launch {
                        viewModel.questionFlow.emit((response.data ?: questionData.question) to questionData.question)
                    }
                } else {
                    activity.lifecycleScope.launch {
                        viewModel.questionFlow.emit(questionData.question to questionData.question)
                    }
                }
                // The loading indicator is cleared on both paths before the dialog closes.
                dialog?.dismissLoading()
                dismiss()
                AppLogger.log("DeepThinkSurveyDialog data :${response?.data}")
            }
        }
    }
}
