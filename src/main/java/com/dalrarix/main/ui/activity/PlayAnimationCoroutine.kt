package com.dalrarix.main.ui.activity

class PlayAnimationCoroutine(private val playAnimation: suspend () -> Unit) {
    suspend fun execute() {
        // Suspends the caller until the animation function returns.
        playAnimation()
    }
}
