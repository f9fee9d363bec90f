package com.dalrarix.main.xunfei

import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentManager

/** Hold-to-talk on an input: hands the recognised text on once speaking ends; a cancelled or empty result is dropped. */
class VoiceInputHelper(
    useFullDialog: Boolean,
    fragmentManager: FragmentManager,
    onPressStart: () -> Unit,
    onText: (String) -> Unit,
) {
    private val listener = PressToTalkTouchListener(useFullDialog, fragmentManager, onPressStart) { cancelled, _, text ->
        if (!cancelled && text.isNotEmpty()) onText(text)
    }

    fun onTouch(view: View, event: MotionEvent): Boolean = listener.onTouch(view, event)
}
