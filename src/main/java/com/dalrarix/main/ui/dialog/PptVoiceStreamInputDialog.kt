/*
 * Shows a full-screen press-to-talk dialog that streams microphone audio to voiceClient while a
 * finger is held down, and reports the recognized text. A press on vSpeakingBg, either direct or
 * forwarded through touchEvents from another view, starts an AudioRecord. Its chunks feed both the
 * volume view and voiceClient, and lifting or cancelling the press stops the recorder. Sliding
 * over the cancel or edit box sets cancelActive or editActive, and those flags go with the final
 * text into onResultCallback. The dialog dismisses itself on a final text, on one of two close
 * codes or on a release over cancel, and the last two wait until at least 800 ms have passed since
 * the press.
 */
package com.dalrarix.main.ui.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Rect
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PermissionUtils
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.setImageTintRes
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.StringIds
import com.dalrarix.main.databinding.DialogVoiceStreamInputPptBinding
import com.dalrarix.main.xunfei.XunfeiIatClient
import toast.ToastUtils
import unnamed.applyStyle
import logging.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

class PptVoiceStreamInputDialog : DialogFragment() {

    private var cancelActive = false // 取消按钮是否被触摸选中
    private var editActive = false // 编辑按钮是否被触摸选中
    /**
     * Keeps the IO reading loop in startRecording running; stopRecording clears it so the loop
     * ends after its current read.
     */
    private var recording = false
    /**
     * Press start time in milliseconds that both 800 ms waits subtract from; e.g. a release 300 ms
     * after the press waits another 500 ms.
     */
    private var touchDownTime: Long = 0

    /**
     * 语音转文字结果回调
     * @param cancel Boolean，表示是否取消（false=确认，true=取消）
     * @param edit Boolean，表示是否编辑
     * @param result String，语音识别结果文本。取消时文本也可有值，请忽略。
     */
    var onResultCallback: ((Boolean, Boolean, String) -> Unit)? = null
    /**
     * Gets every text voiceClient delivers, partial or final, on the main thread, before
     * onResultCallback sees the final one.
     */
    var textCallback: ((String) -> Unit)? = null

    /**
     * Created lazily on the first sendAudio call; both callbacks launch on lifecycleScope, so UI
     * updates and dismiss run on the main thread.
     */
    private val voiceClient by lazy { XunfeiIatClient(
        onText = { isFinish, text ->
            lifecycleScope.launch(Dispatchers.Main) {
                textCallback?.invoke(text)
                // Only the final text reports a result, carrying whichever of cancel and edit the
                // finger rests on at that moment, and then closes the dialog.
                if (isFinish) {
                    onResultCallback?.invoke(cancelActive, editActive, text)
                    dismiss()
                }
            }
        },
        onClosed = { code ->
            lifecycleScope.launch {
                // If this runs sooner than 800 ms after the press, it waits out the rest; past 800
                // ms the value is negative and delay returns at once.
                val remainTime = 800 - (System.currentTimeMillis() - touchDownTime)
                delay(remainTime)
                // Only these two codes act, and any other close code leaves the dialog open. Both
                // report an empty text, and the 1001 toast is skipped while cancel or edit is
                // selected.
                when (code) {
                    -100 -> {
                        if (AppPreferences.isVoiceToastEnabled()) {
                            ToastUtils.show("识别失败，请稍后再试")
                        }
                        dismiss()
                        onResultCallback?.invoke(cancelActive, editActive, "")
                    }
                    1001 -> {
                        if (AppPreferences.isVoiceToastEnabled() && !editActive && !cancelActive) {
                            ToastUtils.show("说话时间太短")
                        }
                        dismiss()
                        onResultCallback?.invoke(cancelActive, editActive, "")
                    }
                }
            }
        }
    ) }

    /**
     * Maps the mean absolute sample to a level: averages of 300 or below give 0, and 4000 gives
     * 100; e.g. an average of 2150 gives (2150 - 300) * 100 / 3700 = 50.
     */
    private fun calculateVolume(buffer: ByteArray, readSize: Int): Int {
        val shorts = toShortSamples(buffer, readSize)
        val avg = shorts.sumOf { abs(it.toInt()) } / (readSize / 2)
        val min = 300
        val max = 4000
        val clamped = (avg - min).coerceAtLeast(0)
        return (clamped * 100 / (max - min))
    }

    /**
     * Joins each little-endian byte pair into one signed 16-bit sample, so readSize bytes yield
     * readSize / 2 samples.
     */
    private fun toShortSamples(buffer: ByteArray, readSize: Int): ShortArray {
        // PCM 16bit LE mono
        val samples = ShortArray(readSize / 2)
        for (i in 0 until readSize step 2) {
            // The low byte is masked to 0..255 so its sign bit does not spill into the high byte;
            // the high byte keeps its sign, which becomes the sample's sign.
            val low = buffer[i].toInt() and 0xFF
            val high = buffer[i + 1].toInt()
            samples[i / 2] = ((high shl 8) or low).toShort()
        }
        return samples
    }

    /**
     * Rendezvous channel: each send from dispatchTouchEvent suspends until the loop in
     * onViewCreated takes the event.
     */
    private val touchEvents = Channel<MotionEvent>()

    /**
     * Hands an event to the touch listener of vSpeakingBg through touchEvents, so a press that
     * started elsewhere drives recording the same way as a direct one.
     */
    fun dispatchTouchEvent(event: MotionEvent) {
        lifecycleScope.launch {
            // A release that comes after the dialog has closed (e.g. the microphone was refused) has no one to take it.
            if (!touchEvents.isClosedForSend) touchEvents.send(event)
        }
    }

    @SuppressLint("MissingPermission")
    fun startRecording() {
        // 权限判断
        val context = context ?: return
        val permissions = listOf(Manifest.permission.RECORD_AUDIO)
        // Without microphone access the dialog asks for it, reports a cancel whose text is
        // noPermission, and closes without recording.
        if (!PermissionUtils.hasPermission(context, permissions)) {
            PermissionUtils.requestPermission(context, permissions)
            onResultCallback?.invoke(true, false, "noPermission")
            dismiss()
            return
        }
        val sampleRate = 16000
        val channelConfig = AudioFormat.CHANNEL_IN_MONO
        val audioFormat = AudioFormat.ENCODING_PCM_16BIT
        val bufferSize = AudioRecord.getMinBufferSize(
            sampleRate,
            channelConfig,
            audioFormat
        )
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize)
        audioRecord = record
        // Set before the loop is launched so that its first check passes.
        recording = true
        record.startRecording()

        lifecycleScope.launch(Dispatchers.IO) {
            // 1280 bytes hold 640 samples, which is 40 ms of 16 kHz mono audio and matches the 40
            // ms pause taken after a short read.
            val buffer = ByteArray(1280)
            while (recording && isActive) {
                val read = record.read(buffer, 0, buffer.size)
                if (read > 0) {
                    // The volume view is updated on the main thread, while the chunk is sent from
                    // the IO thread.
                    withContext(Dispatchers.Main) {
                        binding.wlvVolume.setVolume(calculateVolume(buffer, read))
                    }
                    voiceClient.sendAudio(buffer)
                }
                if (read < buffer.size) delay(40)
            }
        }
    }

    private var audioRecord: AudioRecord? = null

    /**
     * Clearing recording lets the reading loop end after its current read, and a separate IO
     * coroutine then passes null to voiceClient.sendAudio.
     */
    private fun stopRecording() {
        recording = false
        audioRecord?.stop()
        // The microphone is let go with the press; the next press makes a new recorder.
        audioRecord?.release()
        audioRecord = null
        lifecycleScope.launch(Dispatchers.IO) {
            voiceClient.sendAudio(null)
        }
    }

    private lateinit var binding: DialogVoiceStreamInputPptBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // Dim-behind is switched on but at amount 0, so the screen under the dialog is not
            // darkened.
            setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0f)
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drops the default dialog frame so the layout alone fills the window that onStart sizes
        // to the screen.
        setStyle(STYLE_NO_FRAME, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogVoiceStreamInputPptBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        binding.wlvVolume.release()
        // Closing touchEvents ends the forwarding loop and makes later dispatchTouchEvent calls
        // drop their events.
        touchEvents.close()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.applyStyle(requireContext())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivDown.setOnThrottledClick { dismiss() }
        // 遮罩层接触事件
        binding.vSpeakingBg.setOnTouchListener { v, event ->
            when (event.action) {
                // A press swaps the idle mic layout for the speaking layout and starts recording;
                // touchDownTime set here feeds both 800 ms waits.
                MotionEvent.ACTION_DOWN -> {
                    touchDownTime = System.currentTimeMillis()
                    binding.ivDown.gone()
                    binding.vBottomBg?.showCurve()
                    binding.wlvVolume.show()
                    binding.wlvVolume.start()
                    binding.groupCancel.show()
                    binding.groupEdit.show()
                    binding.tvHint.text = ResourceUtils2.getString(StringIds.speakingHint)
                    binding.groupMicNormal.invisible()
                    binding.ivMicSpeak.show()
                    binding.tvPreview.gone()
                    startRecording()
                }
                MotionEvent.ACTION_UP -> {
                    // A release over cancel still waits until 800 ms after the press before
                    // reporting the cancel, while stopRecording below runs at once either way.
                    if (cancelActive) {
                        lifecycleScope.launch {
                            val remainTime = 800 - (System.currentTimeMillis() - touchDownTime)
                            delay(remainTime)
                            // 回调通知取消
                            onResultCallback?.invoke(true, false, "")
                            dismiss()
                        }
                    }
                    // 停止录音
                    stopRecording()
                }
                MotionEvent.ACTION_MOVE -> {
                    updateTouchHover(event)
                }
                // A cancelled gesture stops recording but reports nothing itself.
                MotionEvent.ACTION_CANCEL -> {
                    // 停止录音
                    stopRecording()
                }
            }
            // Returning true claims the whole press, so its MOVE and UP events keep arriving here.
            true
        }

        // Forwarded events go to vSpeakingBg, which routes them to the listener above; the loop
        // ends when onDestroyView closes the channel.
        lifecycleScope.launch {
            for (event in touchEvents) {
                // 转发给vSpeakingBg.setOnTouchListener
                binding.vSpeakingBg.dispatchTouchEvent(event)
            }
        }
    }

    /**
     * Checks the pointer's raw position against the cancel and edit boxes and changes state only
     * when the pointer enters or leaves a box, so updateHoldState runs once per transition.
     */
    fun updateTouchHover(event: MotionEvent) {
        val rawX = event.rawX
        val rawY = event.rawY

        val bottomBgLocation = IntArray(2)
        binding.vBottomBg?.getLocationOnScreen(bottomBgLocation)

        // 获取去抖动距离
        val inset = (-15).dp

        // 判断取消按钮是否被触摸选中
        val cancelRect = Rect()
        binding.vCancelBg.getGlobalVisibleRect(cancelRect)
        // The negative inset grows the box by 15 dp on each side, e.g. a 60 dp square becomes 90
        // dp.
        cancelRect.inset(inset, inset) // 向外扩展去抖动距离
        val holdOnClose = cancelRect.contains(rawX.toInt(), rawY.toInt())
        if (holdOnClose && !cancelActive) {
            updateHoldState(
                binding.vCancelBg, binding.tvCancel, true
            ) {
                cancelActive = true
            }
        } else if (!holdOnClose && cancelActive){
            updateHoldState(
                binding.vCancelBg, binding.tvCancel, false
            ) {
                cancelActive = false
            }
        }

        // 判断编辑按钮是否被触摸选中
        val editRect = Rect()
        binding.vEditBg.getGlobalVisibleRect(editRect)
        editRect.inset(inset, inset) // 向外扩展去抖动距离
        // Cancel and edit are checked separately, so if the grown boxes overlap, both can be
        // selected at once.
        val holdOnEdit = editRect.contains(rawX.toInt(), rawY.toInt())

        AppLogger.log("onMoveAction: x:$rawX y:$rawY cancelRect:$cancelRect editRect:$editRect holdOnClose:$holdOnClose holdOnEdit:$holdOnEdit ")
        if (holdOnEdit && !editActive) {
            updateHoldState(binding.vEditBg, binding.tvEdit, true) {
                binding.ivEdit.setImageTintRes(ColorIds.editHoldTint)
                editActive = true
            }
        } else if (!holdOnEdit && editActive) {
            updateHoldState(binding.vEditBg, binding.tvEdit, false) {
                binding.ivEdit.setImageTintRes(ColorIds.editNormalTint)
                editActive = false
            }
        }
    }

    /**
     * Activates the background and shows the label only while held, then runs onUpdate to set the
     * matching flag.
     */
    fun updateHoldState(vBg: View, tvText: TextView, holdOn: Boolean, onUpdate: (() -> Unit)?) {
        vBg.isActivated = holdOn
        tvText.setVisibleOrGone(holdOn)
        onUpdate?.invoke()
    }

    /** The touch events of a press that began on another view (dispatchTouchEvent). */
    fun forwardTouchEvent(event: MotionEvent) = dispatchTouchEvent(event)

    companion object {
        // Shows a new dialog under the tag VoiceStreamInputDialog and returns it so the caller can
        // set callbacks or forward touch events.
        fun show(fm: FragmentManager): PptVoiceStreamInputDialog {
            val dialog = PptVoiceStreamInputDialog()
            dialog.show(fm, "VoiceStreamInputDialog")
            return dialog
        }

        /** Shows the dialog; [onResult] gets (cancelled, edit, text) when the press ends. */
        fun newInstance(fm: FragmentManager, onResult: ((Boolean, Boolean, String) -> Unit)?): PptVoiceStreamInputDialog =
            show(fm).also { it.onResultCallback = onResult }
    }
}
