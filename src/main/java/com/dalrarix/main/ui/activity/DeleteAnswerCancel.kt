package com.dalrarix.main.ui.activity

/** Keeping the answer: nothing to do. */
object DeleteAnswerCancel : () -> Unit {
    override fun invoke() {
    }
}
