package com.dalrarix.main.ui.floating

/**
 * The floating assistant's windows that are open now (the ball, the image options and the short
 * answer), and the toast they show above other apps.
 */
object FloatingManager {
    @JvmField
    var window: FloatingWindowManager? = null

    @JvmField
    var simpleAnswerWindow: SimpleAnswerWindow? = null

    @JvmField
    var imageOptionsWindow: ImageOptionsWindow? = null

    private val tips by lazy { TipsToastWindow() }

    /** The one manager, for the ball's callers that read it as `ArticleAdapter.instance`. */
    val instance: FloatingManager get() = this

    fun simpleAnswerWindow(): SimpleAnswerWindow? = simpleAnswerWindow

    fun imageOptionsWindow(): ImageOptionsWindow? = imageOptionsWindow

    fun setFloatingWindowManager(manager: FloatingWindowManager?) {
        window = manager
    }

    fun getFloatingBall(): FloatingWindowManager? = window

    fun getSimpleAnswerWindow(): SimpleAnswerWindow? = simpleAnswerWindow

    fun setImageOptionsWindow(optionsWindow: ImageOptionsWindow?) {
        imageOptionsWindow = optionsWindow
    }

    fun showToast(text: String, duration: Long = 2000L) {
        tips.show(text, duration)
    }
}

/** The floating ball's name for [FloatingManager]. */
typealias ArticleAdapter = FloatingManager
