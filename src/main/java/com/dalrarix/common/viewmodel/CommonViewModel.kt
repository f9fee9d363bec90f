package com.dalrarix.common.viewmodel

import kotlinx.coroutines.CoroutineScope

/** The app-wide view model under the name the voice-answer page uses. */
typealias CommonViewModel = AppViewModel

/** What a recording / interview page needs from the app-wide model when it opens: the interview config. */
class CommonInitTask(private val viewModel: CommonViewModel, @Suppress("UNUSED_PARAMETER") unused: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.queryInterviewConfig()
    }
}
