/*
 * Collects rewrite results: each emission dismisses the loading indicator, then shows a survey
 * dialog when a questionnaire exists, or otherwise emits the question into questionFlow.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.dialog.DeepThinkSurveyDialog
import com.dalrarix.network.params.ReWriteQuestionReq
import kotlinx.coroutines.flow.FlowCollector

class ReWriteCollector(val activity: SearchChatActivity) :
            FlowCollector<ReWriteQuestionReq?> {
            override suspend fun emit(value: ReWriteQuestionReq?) {
                activity.dismissLoading()
                // A null value only dismisses loading.
                value?.let {
                    if (value.questionnaire.orEmpty().isNotEmpty()) {
                        DeepThinkSurveyDialog(activity, value).show()
                    } else {
                        // The question fills both halves of the pair.
                        activity.chatViewModel.questionFlow.emit(value.question to value.question)
                    }
                }
            }
        }
