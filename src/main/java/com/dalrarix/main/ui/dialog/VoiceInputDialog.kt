/*
 * Shows a bottom dialog that records 16 kHz mono 16-bit microphone audio, streams it to
 * XunfeiIatClient, and displays a volume wave and the recognized text. onViewCreated calls
 * startRecording, whose IO coroutine reads fixed buffers, computes a volume level on the main
 * thread for the wave view and forwards each buffer to the client. The client's start callback
 * arms a 5-second timeout, and each text callback replaces the pending job with a 2-second timer
 * that hands the text to onResultCallback and dismisses. The read loop and onDestroyView share the
 * recording flag and audioRecord.
 */
package com.dalrarix.main.ui.dialog

import toast.ToastUtils
import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.utils.PermissionUtils
import com.dalrarix.framework.ext.setOnClick
import com.dalrarix.main.databinding.LayoutVoiceInputBinding
import com.dalrarix.main.xunfei.XunfeiIatClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import coroutine.CoroutineLauncher
import resources.R
import kotlin.math.abs

class VoiceInputDialog : DialogFragment() {

    companion object {
        /**
         * Callbacks are assigned on the new instance before show(), so they are in place when the
         * fragment lifecycle reaches startRecording and onDismiss.
         */
        fun show(fm: FragmentManager, onDismiss: (() -> Unit)? = null, onResult: ((String) -> Unit)? = null) {
            VoiceInputDialog().apply{
                onDismissCallback = onDismiss
                onResultCallback = onResult
            }.show(fm, "VoiceInputDialog")
        }
    }

    private lateinit var binding: LayoutVoiceInputBinding
    /**
     * Set true just before the read loop starts; the loop checks it on every pass.
     */
    private var recording = false
    private var speechClient: XunfeiIatClient? = null
    private var onResultCallback: ((String) -> Unit)? = null
    private var onDismissCallback: (() -> Unit)? = null
    private var timeoutJob: Job? = null
    private var audioRecord: AudioRecord? = null

    /** 根据 PCM 数据计算音量等级 */
    private fun calculateVolumeLevel(data: ByteArray, length: Int): Int {
        val shorts = toShortArray(data, length)
        // Averages absolute amplitude over length / 2 samples; a 1280-byte read gives 640 samples.
        val avg = shorts.sumOf { abs(it.toInt()) } / (length / 2)
        // Maps the 300..4000 average onto 0..100: an average of 2150 gives 1850 * 100 / 3700 = 50,
        // and anything at or under 300 gives 0. Only the lower end is clamped, so averages above
        // 4000 give levels above 100.
        return ((avg - 300).coerceAtLeast(0) * 100) / (4000 - 300)
    }

    // 将 ByteArray 转换为 ShortArray
    private fun toShortArray(data: ByteArray, length: Int): ShortArray {
        val shorts = ShortArray(length / 2)
        var i = 0
        while (i < length) {
            // Little-endian 16-bit PCM: the low byte is masked to unsigned and the high byte keeps
            // its sign, so bytes 0x10, 0xFF become 16 + (-256) = -240.
            shorts[i / 2] = ((data[i].toInt() and 0xFF) or (data[i + 1].toInt() shl 8)).toShort()
            i += 2
        }
        return shorts
    }

    /** 开始录音并推流到讯飞 */
    @SuppressLint("MissingPermission")
    private fun startRecording() {
        val context = context ?: return
        val permissions = listOf(Manifest.permission.RECORD_AUDIO)
        // Without RECORD_AUDIO the dialog asks for it and closes, so the user has to open it again
        // after granting.
        if (!PermissionUtils.hasPermissions(context, permissions)) {
            PermissionUtils.requestPermissions(context, permissions)
            dismiss()
            return
        }
        val sampleRate = 16000
        val channelConfig = AudioFormat.CHANNEL_IN_MONO
        val audioFormat  = AudioFormat.ENCODING_PCM_16BIT

        // The smallest buffer the device accepts for this format is used as AudioRecord's internal
        // buffer.
        val minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)

        val record = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            sampleRate,
            channelConfig,
            audioFormat,
            minBufferSize
        )
        audioRecord = record

        recording = true
        speechClient = XunfeiIatClient({
            // onStart
            binding.waveLineView.startAnim()
            // Fires 5000 ms after the client starts unless a text callback cancels it first; it
            // dismisses only while the dialog is still visible.
            timeoutJob = CoroutineLauncher.launch(lifecycleScope, Dispatchers.Main) {
                delay(5000)
                if (isVisible && isActive) {
                    ToastUtils.show("抱歉，我没听清")
                    dismiss()
                }
            }
        }, onText = { _, text ->
            // onResult
            timeoutJob?.cancel()
            timeoutJob = CoroutineLauncher.launch(lifecycleScope, Dispatchers.Main) {
                binding.tvText.text = text
                // 显示结果一段时间后自动关闭
                delay(2000)
                if (isActive) {
                    onResultCallback?.invoke(text)
                    dismiss()
                }
            }
        })

        record.startRecording()

        CoroutineLauncher.launch(lifecycleScope, Dispatchers.IO) {
            // 1280 bytes is 640 samples, which is 40 ms of audio at 16 kHz.
            val buffer = ByteArray(1280)
            while (recording && isActive) {
                val read = record.read(buffer, 0, buffer.size)
                if (read > 0) {
                    // The wave view is a UI widget, so the level is computed and applied on the
                    // main thread.
                    withContext(Dispatchers.Main) {
                        val level = calculateVolumeLevel(buffer, read)
                        binding.waveLineView.setVolume(level)
                    }
                    speechClient?.sendAudio(buffer)
                }
                // A short read waits 40 ms, one buffer's length of audio, before polling again.
                if (read < buffer.size) delay(40)
            }
        }

        // 音频流在协程中处理
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
            window?.apply {
                setGravity(Gravity.BOTTOM)
                setWindowAnimations(R.style.BottomDialogAnimation)
                setFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND
                )
                // 0.8 dims most of the content behind the bottom dialog.
                this.setDimAmount(0.8f)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME with theme 0 keeps the default theme and drops the dialog frame.
        setStyle(STYLE_NO_FRAME, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutVoiceInputBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        binding.waveLineView.release()
        // The microphone is let go with the dialog, however it was closed.
        audioRecord?.release()
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the fragment's own dismissal handling, for cancel, outside touch, timeout and
        // result alike.
        onDismissCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog window exists by then, so the width can be stretched
        // to full screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvCancel.setOnClick {
            dismiss()
        }
        startRecording()
    }
}
