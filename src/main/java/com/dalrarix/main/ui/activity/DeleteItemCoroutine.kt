/*
 * Deletes an answer item by id through the view model, then reloads the answer list after a 200 ms
 * pause.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.delay

internal suspend fun VoiceAnswerActivity.deleteAnswerItem(item: SearchParams.AnswerContentItem) {
    mViewModel.deleteById(item.id)
    delay(200)
    updateAnswerList()
}
