/*
 * Adapts a gated commit into a no-argument callback: invoking it hands the loader's generation and
 * the commit action to the model's generation gate and stores the returned boolean in the shared
 * flag.
 */
package com.dalrarix.main.viewmodel

import kotlin.jvm.internal.Ref

private class CommitGenerationAction(
    private val committedChatGeneration: Ref.BooleanRef,
    private val model: SearchChatViewModel,
    private val loader: SearchChatViewModel.MessageRepository,
    private val commit: () -> Unit
) : () -> Unit {
    fun commitCurrentGeneration() {
        committedChatGeneration.element = model.generationGate.commitIfCurrent(loader.generation, commit)
    }

    override fun invoke() {
        commitCurrentGeneration()
    }
}
