/*
 * Turns a press-and-hold gesture into a voice-input session. An accepted press opens either a
 * full-screen question dialog or a bottom streaming-input dialog, and that press and every later
 * move, release and cancel are forwarded to the same dialog. PPT audio is reached through the view
 * model registered under the current share id. In bottom-dialog mode it is stopped on press and
 * played again on release if it was playing at press time. A press that comes less than 500 ms
 * after the previous accepted press is ignored.
 */
package com.dalrarix.main.xunfei

import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentManager
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ui.dialog.PptAskQuestionDialog
import com.dalrarix.main.ui.dialog.VoiceStreamInputDialog
import com.dalrarix.main.utils.VibrationHelper

class PressToTalkTouchListener(
    private val useFullDialog: Boolean = false,
    private val fragmentManager: FragmentManager,
    private val onPressStart: (() -> Unit)? = null,
    private val onResult: ((Boolean, Boolean, String) -> Unit)? = null
) {

    /**
     * True from an accepted ACTION_DOWN until the matching UP or CANCEL; while it is false, later
     * events of the gesture are consumed without being forwarded.
     */
    private var pressed = false
    private var lastPressTime = 0L

    private var bottomDialog: VoiceStreamInputDialog? = null
    private var fullDialog: PptAskQuestionDialog? = null

    /**
     * Records whether PPT audio was playing at the most recent press, and decides whether a
     * release in bottom-dialog mode calls play().
     */
    private var pauseOnRelease = false

    /** 🔹 获取当前 PPT 播放器（可能为空） */
    private fun getPptViewModel(): PptViewModel? {
        // An empty share id means no PPT is active, so every PPT call below becomes a no-op
        // through the safe calls.
        val shareId = PptGlobalState.currentShareId
        return if (shareId.isEmpty()) null else {
            ViewModelLocator.get(shareId, PptViewModel::class.java)
        }
    }

    init {
        pauseOnRelease = getPptViewModel()?.isAudioPlaying() ?: false
    }

    fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                pauseOnRelease = getPptViewModel()?.isAudioPlaying() ?: false
                // If the last accepted press was 300 ms ago, this returns false before pressed is
                // set, so the MOVE and UP events of this gesture are ignored as well.
                if (System.currentTimeMillis() - lastPressTime < 500) return false
                onPressStart?.invoke()
                lastPressTime = System.currentTimeMillis()
                pressed = true

                if (useFullDialog) {
                    val dialog = PptAskQuestionDialog.newInstance(fragmentManager, onResult)
                    VibrationHelper.vibrateIfEnabled()
                    // The dialog gets a copy, since the framework may recycle the original event
                    // once this call returns.
                    dialog.dispatchTouchEvent(MotionEvent.obtain(event))
                    fullDialog = dialog
                } else {
                    // Only the bottom-dialog path silences the current PPT voice before input
                    // starts.
                    getPptViewModel()?.stopCurrentVoice()
                    val dialog = VoiceStreamInputDialog.newInstance(fragmentManager, onResult)
                    VibrationHelper.vibrateIfEnabled()
                    dialog.forwardTouchEvent(MotionEvent.obtain(event))
                    bottomDialog = dialog
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (!pressed) return true
                if (useFullDialog) {
                    fullDialog?.dispatchTouchEvent(event)
                } else {
                    bottomDialog?.forwardTouchEvent(event)
                }
            }

            MotionEvent.ACTION_UP -> {
                if (!pressed) return true
                if (useFullDialog) {
                    fullDialog?.dispatchTouchEvent(event)
                } else {
                    if (pauseOnRelease) {
                        // Resumes the audio that was stopped on press, before the release reaches
                        // the dialog.
                        getPptViewModel()?.play()
                    }
                    bottomDialog?.forwardTouchEvent(event)
                }
                pressed = false
            }

            MotionEvent.ACTION_CANCEL -> {
                if (!pressed) return true
                if (useFullDialog) {
                    fullDialog?.dispatchTouchEvent(event)
                } else {
                    bottomDialog?.forwardTouchEvent(event)
                }
                pressed = false
            }
        }
        // Every event except a debounced press reports true.
        return true
    }
}
