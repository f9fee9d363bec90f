/*
 * Polls the server for the presentation until generation is done, a fetched chapter matches, the
 * scope is cancelled or the retry policy runs out. On a match it records ownership, rebuilds the
 * voice list from the reconciled pages and marks the view model synced. The attempt counter is
 * held in a Ref outside the instance, so the caller can see how many attempts were used.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.common.provider.UserServiceProvider
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import api.ApiClient

private class SyncCompletionContinuation(
    private val viewModel: GeneratePptViewModel,
    private val attempt: Ref.IntRef,
    private val startedAtNanos: Long,
) {
    private fun elapsedMs(): Long =
        (System.nanoTime() - startedAtNanos) / 1_000_000

    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        while (
            scope.isActive &&
            !viewModel.isGenerationDone &&
            viewModel.timeoutState.allowsAttempt(attempt.element, elapsedMs())
        ) {
            // Cancellation propagates; any other failure counts as an unsuccessful attempt.
            val response = try {
                ApiClient.api.getPresentation(viewModel.presentationId())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            val chapter = response?.takeIf { it.isSuc }?.data
            if (chapter != null) {
                val localUserId = UserServiceProvider.userInfo?.uid
                // The user counts as owner only when a local uid exists and equals the chapter's
                // uid.
                viewModel.setOwner(!localUserId.isNullOrEmpty() && chapter.uid == localUserId)
                if (viewModel.matchesChapter(chapter)) {
                    val resolved = viewModel.reconciliation()
                    val voiceMds = resolved.pages.map { it.voiceMd }
                    viewModel.voiceMdList().clear()
                    viewModel.voiceMdList().addAll(voiceMds)
                    viewModel.markSynced()
                    return true
                }
            }

            attempt.element += 1
            // The budget is checked again after counting the attempt, so the loop returns without
            // sleeping once the budget is spent; with the defaults, the twelfth failed attempt
            // returns at once.
            if (!viewModel.timeoutState.allowsAttempt(attempt.element, elapsedMs())) {
                return false
            }
            delay(viewModel.timeoutState.delayForAttempt(attempt.element))
        }
        return false
    }
}
