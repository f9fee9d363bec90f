/*
 * Suspends while collecting the view model's sentence flow, updating the PPT bar for each
 * sentence.
 */
package com.dalrarix.main.ui

import com.dalrarix.common.viewmodel.PptViewModel

/**
 * PPT 句子变化协程
 */
suspend fun MainNewActivity.pptSentenceCoroutine(vm: PptViewModel) {
    vm.sentenceFlow.collect(PptSentenceCollector(this@pptSentenceCoroutine, vm))
}
