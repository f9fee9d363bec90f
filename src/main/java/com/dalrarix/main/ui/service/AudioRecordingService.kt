/*
 * Runs a bound foreground service that records 16 kHz mono 16-bit PCM into an AudioFileWriter. The
 * sound can come from the microphone, from other apps' playback through a MediaProjection, or from
 * both mixed together. A client binds through LocalBinder, passes the projection to
 * initMediaProjection and then calls startRecording; onStartCommand only puts the service in the
 * foreground. A coroutine loop reads the recorders every 40 ms, mixes them with weights from
 * applyCaptureMode, writes the bytes, and passes a copy and a peak level to the data callback.
 * pauseRecording and resumeRecording keep one writer open across gaps, while stopRecording tears
 * everything down once and reports whether the file closed cleanly.
 */
package com.dalrarix.main.ui.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock

import androidx.core.app.NotificationCompat

import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.main.R
import com.dalrarix.main.utils.AudioFileWriter
import com.dalrarix.main.utils.AudioSourceMode
import com.dalrarix.main.utils.RecordingStarter
import com.dalrarix.main.utils.TimeoutLatch

import toast.ToastUtils

import logging.AppLogger

import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class AudioRecordingService : Service() {

    // MediaProjection 用于获取系统音频权限
    var mediaProjection: MediaProjection? = null
    /**
     * Both recorders are null whenever they are released. The capture loops read through
     * readAudio, which counts a null recorder as zero bytes.
     */
    private var microphoneAudioRecord: AudioRecord? = null
    private var systemAudioRecord: AudioRecord? = null
    /**
     * Non-null from a successful start until stop. Its presence is what turns startRecording into
     * a resume on the same file.
     */
    private var audioFileWriter: AudioFileWriter? = null
    /**
     * Read by the capture loops on Default threads and by the monitor without the mutex, so each
     * write must be visible to them at once.
     */
    @Volatile
    var isRecording = false
    var recordingJob: Job? = null
    @Volatile
    private var stopRequested = false
    /**
     * Cached so that repeated stopRecording calls share one teardown and one result.
     */
    private var stopDeferred: Deferred<Boolean>? = null
    // 唤醒锁
    private var wakeLock: PowerManager.WakeLock? = null
    private var monitorJob: Job? = null

    /**
     * Receives a copy of the written bytes, their length and the peak-to-peak level from
     * computePeakLevel.
     */
    private var audioDataCallback: ((ByteArray, Int, Float) -> Unit)? = null
    private var errorCallback: ((String) -> Unit)? = null

    private val binder = LocalBinder()
    /**
     * Serializes start, resume and the stop teardown. pauseRecording does not take it.
     */
    private val recordingMutex = Mutex()
    /**
     * Latches true on the first failed write. From then on processAudioData drops all data and
     * start and resume refuse to run.
     */
    private val writeFailed = AtomicBoolean(false)

    /**
     * The SupervisorJob keeps a failing child, such as a capture loop, from cancelling its
     * siblings, such as the monitor.
     */
    val serviceScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val pcmWatchdog = TimeoutLatch()
    private var currentSourceMode: AudioSourceMode = AudioSourceMode.MIC_AND_SYSTEM
    /**
     * The two weights always sum to 1, so mixing two full-scale samples cannot leave the 16-bit
     * range before clamping.
     */
    private var mixMicWeight: Float = 0.6f
    private var mixSystemWeight: Float = 0.4f
    // Set when the foreground start was refused the projection type: until the next start command the mode stays
    // microphone-only, whatever the preference says.
    private var projectionRefused = false

    // The recorders, mode, writer and data callback under the names the voice-answer page uses.
    var micRecord: AudioRecord? get() = microphoneAudioRecord; set(v) { microphoneAudioRecord = v }
    var systemRecord: AudioRecord? get() = systemAudioRecord; set(v) { systemAudioRecord = v }
    var sourceMode: AudioSourceMode get() = currentSourceMode; set(v) { currentSourceMode = v }
    var audioWriter: AudioFileWriter? get() = audioFileWriter; set(v) { audioFileWriter = v }
    var audioCallback: ((ByteArray, Int, Float) -> Unit)? get() = audioDataCallback; set(v) { audioDataCallback = v }

    /**
     * Cancels without joining, so the loop may still be finishing a turn when this returns.
     */
    fun cancelRecordingJob() {
        recordingJob?.cancel()
        recordingJob = null
    }

    /**
     * Only logs whether echo cancellation is enabled for the current microphone session. No effect
     * is left attached.
     */
    fun setupMicEffects() = checkEchoCanceler()

    inner class LocalBinder : Binder() {
        fun getService(): AudioRecordingService = this@AudioRecordingService
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    /**
     * The wake lock, the monitor and the mode are set up once per instance, before any start
     * command arrives.
     */
    override fun onCreate() {
        super.onCreate()
        AppLogger.log( "Service onCreate")
        createNotificationChannel2()
        acquireWakeLock()
        startMonitoring()
        applyCaptureMode()
    }

    /**
     * The mode is read again first, because startForegroundCompat derives the foreground types
     * from currentSourceMode. If the system refuses them, the mode falls to microphone-only, so
     * the retry asks only for the microphone type. A second refusal reports through errorCallback
     * and stops the service without a restart.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        projectionRefused = false
        applyCaptureMode()
        val notification = buildNotification("准备录音...")
        try {
            startForegroundCompat(notification)
        } catch (_: SecurityException) {
            projectionRefused = true
            currentSourceMode = AudioSourceMode.MIC_ONLY
            mixMicWeight = 1.0f
            mixSystemWeight = 0.0f
            ToastUtils.show("系统音频录制权限不足，仅能为您录制麦克风声音")
            try {
                startForegroundCompat(notification)
            } catch (e: SecurityException) {
                errorCallback?.invoke("录音权限不足，请重新授权")
                stopSelf()
                return Service.START_NOT_STICKY
            }
        }

        // 不启动录音，交给调用方在准备完成后再 startRecording
        return Service.START_STICKY  // 重启后保持运行
    }

    /**
     * stopRecording runs in its own IO scope, so cancelling serviceScope afterwards does not cut
     * the teardown short. The projection is stopped only when that teardown completes, after the
     * system recorder has been stopped and released.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log( "Service onDestroy")
        stopRecording()
        monitorJob?.cancel()
        stopDeferred?.invokeOnCompletion {
            runCatching { mediaProjection?.stop() }
            mediaProjection = null
        }
        releaseWakeLock()
        serviceScope.cancel()
    }

    // 创建通知渠道
    private fun createNotificationChannel2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "audio_recording_channel",
                "录音服务",
                NotificationManager.IMPORTANCE_LOW
            ).apply { description = "后台录音通知" }
            val nm = getSystemService(NotificationManager::class.java)
            nm?.createNotificationChannel(channel)
        }
    }

    // 构建通知
    private fun buildNotification(contentText: String): Notification {
        // Ongoing, so the user cannot swipe away the foreground notification.
        return NotificationCompat.Builder(this, "audio_recording_channel")
            .setContentTitle("语音录音")
            .setContentText(contentText)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
            .build()
    }

    // 获取锁
    private fun acquireWakeLock() {
        try {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "AudioRecording::WakeLock"
            ).apply {
                setReferenceCounted(false)
                acquire(10L * 60L * 60L * 1000L)
            }
            AppLogger.log("✅ WakeLock 已获取")
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log( "❌ 获取锁失败: ${e.message}")
        }
    }

    // 释放锁
    private fun releaseWakeLock() {
        try {
            wakeLock?.let {
                if (it.isHeld) {
                    it.release()
                    AppLogger.log( "WakeLock 已释放")
                }
            }
            wakeLock = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 初始化录音器
    private fun initializeRecorders(): Boolean {
        releaseRecorders()
        try {
            val sampleRate = AUDIO_SAMPLE_RATE
            val channelConfig = AudioFormat.CHANNEL_IN_MONO
            val audioFormat = AudioFormat.ENCODING_PCM_16BIT
            // Each recorder gets twice the minimum buffer for this rate and format.
            val minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)

            // 1. 初始化麦克风（布尔值）
            val microphoneAudioSource = if (currentSourceMode == AudioSourceMode.MIC_ONLY) {
                MediaRecorder.AudioSource.VOICE_COMMUNICATION
            } else {
                MediaRecorder.AudioSource.VOICE_RECOGNITION
            }
            val microphoneReady = when (currentSourceMode) {
                AudioSourceMode.MIC_ONLY,
                AudioSourceMode.MIC_AND_SYSTEM -> {
                    microphoneAudioRecord = AudioRecord(
                        microphoneAudioSource,
                        sampleRate,
                        channelConfig,
                        audioFormat,
                        minBufferSize * 2
                    )
                    microphoneAudioRecord?.let {
                        (it.state == AudioRecord.STATE_INITIALIZED).also { initialized ->
                            if (!initialized) {
                                AppLogger.log("麦克风初始化失败")
                                it.release()
                                microphoneAudioRecord = null
                            } else {
                                // Only logs the echo-canceller status for this session.
                                checkEchoCanceler()
                            }
                        }
                    } ?: false
                }

                AudioSourceMode.SYSTEM_ONLY -> {
                    microphoneAudioRecord = null
                    false
                }
            }

            // 2. 初始化系统音频（布尔值）
            val needSystemAudio = (currentSourceMode == AudioSourceMode.SYSTEM_ONLY ||
                    currentSourceMode == AudioSourceMode.MIC_AND_SYSTEM)
            // Playback capture needs Android Q and a projection. Without them system audio counts
            // as unavailable, and no error is raised.
            val systemReady = if (needSystemAudio && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mediaProjection != null) {
                try {
                    // Only playback tagged as media, game or unknown usage is captured.
                    val config = AudioPlaybackCaptureConfiguration.Builder(mediaProjection!!)
                        .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                        .addMatchingUsage(AudioAttributes.USAGE_GAME)
                        .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                        .build()

                    systemAudioRecord = AudioRecord.Builder()
                        .setAudioFormat(
                            AudioFormat.Builder()
                                .setEncoding(audioFormat)
                                .setSampleRate(sampleRate)
                                .setChannelMask(channelConfig)
                                .build()
                        )
                        .setBufferSizeInBytes(minBufferSize * 2)
                        .setAudioPlaybackCaptureConfig(config)
                        .build()

                    val isReady = systemAudioRecord!!.state == AudioRecord.STATE_INITIALIZED
                    if (!isReady) {
                        AppLogger.log( "系统音频初始化失败（状态异常）")
                        systemAudioRecord?.release()
                        systemAudioRecord = null
                    } else {
                        AppLogger.log( "系统音频录制已启用")
                    }
                    isReady
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogger.log( "系统音频初始化失败: ${e.message}")
                    // Stops and releases a recorder that was built before the failure, so none is
                    // left half-set.
                    stopAudioRecord(systemAudioRecord)
                    runCatching { systemAudioRecord?.release() }
                    systemAudioRecord = null
                    false
                }
            } else false

            // 3. 组合两个结果进行判断
            if (!microphoneReady && !systemReady) {
                AppLogger.log( "错误：没有可用的音频源")
                releaseRecorders()
                return false
            }

            return true
        } catch (e: Exception) {
            releaseRecorders()
            AppLogger.log( "初始化录音器失败: ${e.javaClass.simpleName} - ${e.message}")
            return false
        }
    }

    /**
     * 应用录制模式
     */
    private fun applyCaptureMode() {
        // Each call re-reads the preference and replaces the current mode and weights. 0 is mic, 1
        // is system, 2 is mixed at 0.6/0.4, and any other value is mixed at 0.5/0.5. A refused
        // projection keeps it at 0.
        val mode = if (projectionRefused) 0 else AppPreferences.instance.recordMic
        // Called from onCreate, from onStartCommand, on each start or resume, and every 5 s by the
        // monitor while recording. A change during recording alters the mix weights at once, but
        // the recorders only change at the next start or resume.
        when (mode) {
            0 -> { // 仅麦克风
                currentSourceMode = AudioSourceMode.MIC_ONLY
                mixMicWeight = 1.0f
                mixSystemWeight = 0.0f
                AppLogger.log("更新录制模式：仅麦克风")
            }

            1 -> { // 仅系统音频
                currentSourceMode = AudioSourceMode.SYSTEM_ONLY
                mixMicWeight = 0.0f
                mixSystemWeight = 1.0f
                AppLogger.log("更新录制模式：仅系统音频")
            }

            2 -> { // 麦克风+系统音频混合
                currentSourceMode = AudioSourceMode.MIC_AND_SYSTEM
                mixMicWeight = 0.6f
                mixSystemWeight = 0.4f
                AppLogger.log("更新录制模式：麦克风+系统音频混合")
            }

            else -> {
                currentSourceMode = AudioSourceMode.MIC_AND_SYSTEM
                mixMicWeight = 0.5f
                mixSystemWeight = 0.5f
                AppLogger.log("未知模式，默认使用：麦克风+系统音频混合")
            }
        }
    }

    // 验证录音器
    private fun verifyRecorders(): Boolean {
        if (microphoneAudioRecord == null && systemAudioRecord == null) return false
        val micReady = microphoneAudioRecord == null || isInitializedAndStarted(microphoneAudioRecord)
        val systemReady = systemAudioRecord == null || isInitializedAndStarted(systemAudioRecord)
        if (micReady && systemReady) return true
        stopAudioRecord(microphoneAudioRecord)
        stopAudioRecord(systemAudioRecord)
        return false
    }

    /**
     * This starts the recorder: it hands the init check, the start and the recording-state probe
     * to RecordingStarter.tryStartRecording and returns its answer.
     */
    private fun isInitializedAndStarted(audioRecord: AudioRecord?): Boolean {
        return RecordingStarter.tryStartRecording(
            enabled = audioRecord?.state == AudioRecord.STATE_INITIALIZED,
            start = { audioRecord?.startRecording() },
            isRecording = { audioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING },
            onFailure = { t ->
                AppLogger.log( "启动录音器失败: ${t.javaClass.simpleName} - ${t.message}")
            }
        )
    }

    // 根据可用的音频源启动采集循环
    private fun launchRecordingLoop() {
        val hasSystemAudio = systemAudioRecord?.state == AudioRecord.STATE_INITIALIZED
        val hasMicAudio = microphoneAudioRecord?.state == AudioRecord.STATE_INITIALIZED
        recordingJob = serviceScope.launch {
            try {
                when {
                    hasSystemAudio && hasMicAudio -> recordWithSystemAudio()
                    hasSystemAudio -> recordSystemOnly()
                    hasMicAudio -> recordMicOnly()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.log("录制循环结束: ${e.javaClass.simpleName} - ${e.message}")
            }
        }
    }

    /** The capture loop for the given sources, until recording stops (RecordingLoopTask runs it). */
    internal suspend fun runRecordingLoop(hasSystemAudio: Boolean, hasMicAudio: Boolean) {
        when {
            hasSystemAudio && hasMicAudio -> recordWithSystemAudio()
            hasSystemAudio -> recordSystemOnly()
            hasMicAudio -> recordMicOnly()
        }
    }

    // 非阻塞读取，录音器为空时返回 0
    private fun readAudio(audioRecord: AudioRecord?, buffer: ByteArray, offset: Int = 0): Int {
        return audioRecord?.read(buffer, offset, buffer.size - offset, AudioRecord.READ_NON_BLOCKING) ?: 0
    }

    /** Waits for the 40 ms turn after [turn] (one 1280-byte buffer), not at all when behind, and returns it. */
    private suspend fun nextTurn(turn: Long): Long = (turn + 40_000_000).also { delay((it - System.nanoTime()) / 1_000_000) }

    /**
     * Reads at most 1280 bytes per turn and logs each empty read. Exceptions other than
     * cancellation are logged and the loop goes on; a throwing turn skips nextTurn, so the next
     * read comes at once.
     */
    private suspend fun recordMicOnly() {
        val buffer = ByteArray(1280)
        var next = System.nanoTime()
        while (isRecording) {
            try {
                val read = readAudio(microphoneAudioRecord, buffer)
                // Once the job is cancelled, the loop leaves here, right after the read and before
                // anything is written.
                coroutineContext.ensureActive()
                if (read > 0) {
                    processAudioData(buffer, read)
                } else {
                    AppLogger.log("警告: 读取返回 $read (可能缓冲区未就绪)")
                }
                next = nextTurn(next)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.log("录制循环异常: ${e.javaClass.simpleName} - ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Unlike the microphone loop, empty reads are not logged and any exception ends the loop.
     */
    private suspend fun recordSystemOnly() {
        val buffer = ByteArray(1280)
        var next = System.nanoTime()
        while (isRecording) {
            val read = readAudio(systemAudioRecord, buffer)
            coroutineContext.ensureActive()
            if (read > 0) {
                processAudioData(buffer, read)
            }
            next = nextTurn(next)
        }
    }

    /**
     * Each turn reads both sources into separate buffers, mixes the part they have in common and
     * carries the rest of the longer read over, so the two streams stay aligned byte for byte.
     */
    private suspend fun recordWithSystemAudio() {
        val micBuffer = ByteArray(1280)
        val sysBuffer = ByteArray(1280)
        val mixedBuffer = ByteArray(1280)
        var micPending = 0
        var sysPending = 0
        var next = System.nanoTime()
        while (isRecording) {
            // Leftover bytes from the last turn sit at the front of the buffer, so the read fills
            // in after them and the total counts both.
            val micRead = micPending + maxOf(readAudio(microphoneAudioRecord, micBuffer, micPending), 0)
            val sysRead = sysPending + maxOf(readAudio(systemAudioRecord, sysBuffer, sysPending), 0)
            coroutineContext.ensureActive()
            if (micRead > 0 || sysRead > 0) {
                val length = if (micRead > 0 && sysRead > 0) {
                    // When both sources return data, only the overlap is mixed and the extra bytes
                    // of the longer read are kept for the next iteration.
                    val mixedLength = minOf(micRead, sysRead)
                    mixAudio(micBuffer, sysBuffer, mixedBuffer, mixedLength)
                    System.arraycopy(micBuffer, mixedLength, micBuffer, 0, micRead - mixedLength)
                    System.arraycopy(sysBuffer, mixedLength, sysBuffer, 0, sysRead - mixedLength)
                    micPending = micRead - mixedLength
                    sysPending = sysRead - mixedLength
                    mixedLength
                } else if (micRead > 0) {
                    // When only one source has data, it is passed through without weighting.
                    System.arraycopy(micBuffer, 0, mixedBuffer, 0, micRead)
                    micPending = 0
                    micRead
                } else {
                    System.arraycopy(sysBuffer, 0, mixedBuffer, 0, sysRead)
                    sysPending = 0
                    sysRead
                }
                processAudioData(mixedBuffer, length)
            }
            next = nextTurn(next)
        }
    }

    /**
     * Drops empty, oversized and odd lengths, since each sample is 2 bytes, and drops all data
     * after a write failure. The first failed write pauses recording on the main thread and
     * reports through errorCallback. After a good write it feeds the watchdog and computes the
     * level. The callback gets a copy because the loop reuses the buffer on the next turn, and its
     * exceptions are only logged.
     */
    private fun processAudioData(data: ByteArray, length: Int) {
        if (length <= 0 || length > data.size || length % 2 != 0 || writeFailed.get()) return
        val writer = audioFileWriter ?: return
        try {
            writer.write(data, length)
        } catch (e: Exception) {
            // 只在首次写入失败时暂停并通知
            if (writeFailed.compareAndSet(false, true)) {
                AppLogger.log("录音文件写入失败: ${e.message}")
                serviceScope.launch(Dispatchers.Main) {
                    pauseRecording()
                    errorCallback?.invoke("录音文件写入失败，已暂停录音，请检查存储空间")
                }
            }
            return
        }
        pcmWatchdog.onData(SystemClock.elapsedRealtime(), length)
        val level = computePeakLevel(data, length)
        runCatching {
            audioDataCallback?.invoke(data.copyOf(length), length, level)
        }.onFailure { e ->
            AppLogger.log("音频回调失败: ${e.message}")
        }
    }

// 混音器

    private fun mixAudio(micData: ByteArray, sysData: ByteArray, mixedData: ByteArray, length: Int) {
        for (i in 0 until length step 2) {
            var micSample = (((micData[i + 1].toInt() shl 8) or (micData[i].toInt() and 0xFF)).toShort())
            var sysSample = (((sysData[i + 1].toInt() shl 8) or (sysData[i].toInt() and 0xFF)).toShort())
            val mixedSample = (micSample * mixMicWeight + sysSample * mixSystemWeight).toInt().coerceIn(-32768, 32767).toShort()
            mixedData[i] = (mixedSample.toInt() and 0xFF).toByte()
            mixedData[i + 1] = ((mixedSample.toInt() shr 8) and 0xFF).toByte()
        }
    }

    /**
     * The fields are cleared before the recorders are stopped and released, so a loop reading at
     * the same time gets null and reads zero bytes. A release error is logged and does not block
     * the other recorder's release.
     */
    private fun releaseRecorders() {
        val microphone = microphoneAudioRecord
        val system = systemAudioRecord

        microphoneAudioRecord = null
        systemAudioRecord = null

        listOfNotNull(microphone, system).forEach { record ->
            stopAudioRecord(record)
            runCatching { record.release() }.onFailure { e ->
                AppLogger.log("释放录音器失败: ${e.message}")
            }
        }
    }

    /**
     * Does nothing for a null, uninitialized or idle recorder. Stop errors are logged, not thrown.
     */
    private fun stopAudioRecord(audioRecord: AudioRecord?) {
        if (audioRecord == null || audioRecord.state != AudioRecord.STATE_INITIALIZED) return
        runCatching {
            if (audioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop()
            }
        }.onFailure { e ->
            AppLogger.log("停止录音器失败: ${e.javaClass.simpleName} - ${e.message}")
        }
    }

    /**
     * Used after a failed start. The recorders go too, so a later start rebuilds everything.
     */
    private fun closeAudioFileWriter() {
        releaseRecorders()
        runCatching { audioFileWriter?.close() }
        audioFileWriter = null
    }

    @Synchronized
    fun stopRecording(): Deferred<Boolean> {
        stopDeferred?.let { return it }

        stopRequested = true
        isRecording = false
        pcmWatchdog.clearTrigger()

        // Runs in its own IO scope, so onDestroy cancelling serviceScope does not cancel this
        // teardown.
        return CoroutineScope(Dispatchers.IO).async {
            recordingMutex.withLock {
                isRecording = false
                pcmWatchdog.clearTrigger()
                val localJob = recordingJob
                localJob?.cancel()
                stopAudioRecord(microphoneAudioRecord)
                stopAudioRecord(systemAudioRecord)
                localJob?.join()
                releaseRecorders()

                val writer = audioFileWriter
                audioFileWriter = null
                val closeResult = runCatching { writer?.close() }
                closeResult.exceptionOrNull()?.let {
                    AppLogger.log("关闭录音文件失败: ${it.message}")
                }
                runCatching {
                    val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    am.mode = AudioManager.MODE_NORMAL
                    am.abandonAudioFocus(null)
                }.onFailure {
                    AppLogger.log( "释放音频焦点失败: ${it.message}")
                }
                (writer != null && closeResult.isSuccess && !writeFailed.get())
            }
        }.also { stopDeferred = it }
    }

    /**
     * A failure is logged and leaves mediaProjection as it was.
     */
    fun initMediaProjection(resultCode: Int, data: Intent) {
        try {
            val manager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            mediaProjection = manager.getMediaProjection(resultCode, data)
            AppLogger.log( "MediaProjection 初始化成功")
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log( "MediaProjection 初始化失败: ${e.message}")
        }
    }

    /**
     * Waits for any start, resume or stop teardown that holds the mutex.
     */
    suspend fun startRecording(targetFile: File): Boolean {
        return recordingMutex.withLock {
            startRecordingLocked(targetFile)
        }
    }

    /**
     * An open writer means a paused session, so the call becomes a resume on that writer and
     * targetFile is not used. Otherwise it reads the mode, builds the recorders, opens the writer
     * and starts the recorders. The stop flag is checked again before the loop goes live.
     */
    private suspend fun startRecordingLocked(targetFile: File): Boolean {
        if (stopRequested || writeFailed.get()) return false
        if (isRecording) {
            AppLogger.log("已经在录音中")
            return false
        }
        if (audioFileWriter != null) return resumeRecordingLocked(targetFile)
        applyCaptureMode()
        try {
            if (!initializeRecorders()) return false
            // The writer is opened only after at least one recorder has initialized.
            audioFileWriter = AudioFileWriter(targetFile, AUDIO_SAMPLE_RATE)
            if (verifyRecorders() && !stopRequested) {
                isRecording = true
                pcmWatchdog.setLastTrigger(SystemClock.elapsedRealtime())
                updateNotification("录音中...")
                launchRecordingLoop()
                return true
            }
            closeAudioFileWriter()
            updateNotification("录音启动失败")
            return false
        } catch (e: Exception) {
            closeAudioFileWriter()
            AppLogger.log("录音启动失败: ${e.javaClass.simpleName} - ${e.message}")
            return false
        }
    }

    suspend fun resumeRecording(targetFile: File?): Boolean {
        return recordingMutex.withLock {
            resumeRecordingLocked(targetFile)
        }
    }

    /**
     * Returns true at once if a live loop and at least one recording recorder already exist.
     * Otherwise it tears down the loop and joins it, then checks stop and write failure again,
     * since stopRecording can set them while the join suspends. With an open writer it first
     * restarts the existing recorders and rebuilds them only if that fails. Without a writer it
     * starts a new file from targetFile, or returns false when that is null.
     */
    private suspend fun resumeRecordingLocked(targetFile: File?): Boolean {
        if (stopRequested || writeFailed.get()) return false
        if (isRecording) {
            val job = recordingJob
            if (job?.isActive == true) {
                if (microphoneAudioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING) return true
                if (systemAudioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING) return true
            }
        }
        isRecording = false
        pcmWatchdog.clearTrigger()
        recordingJob?.cancel()
        stopAudioRecord(microphoneAudioRecord)
        stopAudioRecord(systemAudioRecord)
        recordingJob?.join()
        if (stopRequested || writeFailed.get()) return false

        if (audioFileWriter != null) {
            applyCaptureMode()
            if (verifyRecorders() || (initializeRecorders() && verifyRecorders())) {
                // A stop that arrives during the restart leaves the recorders stopped but not
                // released; stopRecording releases them once it gets the mutex.
                if (stopRequested) {
                    stopAudioRecord(microphoneAudioRecord)
                    stopAudioRecord(systemAudioRecord)
                    return false
                }
                isRecording = true
                pcmWatchdog.setLastTrigger(SystemClock.elapsedRealtime())
                updateNotification("录音中...")
                launchRecordingLoop()
                return true
            }
            // The writer stays open, so a later resume can still append to the same file.
            releaseRecorders()
            updateNotification("录音恢复失败，已暂停")
            return false
        }

        val file = targetFile ?: return false
        return startRecordingLocked(file)
    }

    // 以峰峰值计算音量电平
    private fun computePeakLevel(data: ByteArray, length: Int): Float {
        var maxSample = 0
        var minSample = 0
        var i = 0
        while (i < length) {
            val s = ((data[i + 1].toInt() shl 8) or (data[i].toInt() and 0xFF))
            if (s > maxSample) maxSample = s
            if (s < minSample) minSample = s
            i += 2
        }
        val peak = (maxSample - minSample).toFloat() / 32768f
        return peak
    }

    /**
     * Creates an effect on the microphone session only to read whether it is enabled, then
     * releases it. Does nothing when there is no microphone recorder.
     */
    private fun checkEchoCanceler() {
        val mic = microphoneAudioRecord
        val sessionId = mic?.audioSessionId ?: return
        if (AcousticEchoCanceler.isAvailable()) {
            try {
                val aec = AcousticEchoCanceler.create(sessionId)
                AppLogger.log(
                    """
                AEC 状态检查：
                - 硬件支持：✅
                - 是否启用：${if (aec?.enabled == true) "✅" else "❌"}
                """.trimIndent())
                aec?.release()
            } catch (e: Exception) {
                AppLogger.log( "AEC 状态检查失败: ${e.message}")
            }
        } else {
            AppLogger.log( "⚠️ 设备不支持硬件 AEC")
        }
    }

    /**
     * The callback is invoked from the capture loop on a Default-dispatcher thread, not on the
     * main thread.
     */
    fun setAudioDataCallback(callback: ((ByteArray, Int, Float) -> Unit)?) {
        audioDataCallback = callback
    }

    fun getErrorCallback(): ((String) -> Unit)? = errorCallback

    /**
     * Every call site in this class invokes it on the main thread.
     */
    fun setErrorCallback(callback: ((String) -> Unit)?) {
        errorCallback = callback
    }

    /**
     * Every 5 s while recording, it re-reads the mode and asks the watchdog on the main thread
     * whether PCM data has stopped; if so, it pauses and reports. It then re-acquires the wake
     * lock if the lock is no longer held. isRecording is checked again on the main thread because
     * a pause or stop may land between the two checks.
     */
    private fun startMonitoring() {
        monitorJob?.cancel()
        monitorJob = serviceScope.launch {
            while (isActive) {
                delay(5000)// 每5秒检查一次
                if (isRecording) {
                    applyCaptureMode()
                    // 长时间未收到 PCM 数据时暂停录音
                    withContext(Dispatchers.Main) {
                        if (isRecording && pcmWatchdog.consumeIfExpired(SystemClock.elapsedRealtime())) {
                            val msg = "录音采集中断，已暂停录音，请重试"
                            AppLogger.log( "连续10秒未收到PCM音频数据，暂停录音")
                            pauseRecording()
                            updateNotification(msg)
                            errorCallback?.invoke(msg)
                        }
                    }


                    val isLocked = wakeLock?.isHeld ?: false
                    AppLogger.log("WakeLock held: $isLocked")
                    if (!isLocked) {
                        AppLogger.log( "⚠️ 锁被释放，重新获取")
                        acquireWakeLock()
                    }
                }
            }
        }
    }

    /**
     * Uses the same ID 1001 as startForeground, so it replaces the foreground notification.
     */
    fun updateNotification(text: String) {
        val notification = buildNotification(text)
        val nm = getSystemService(NotificationManager::class.java)
        nm?.notify(1001, notification)
    }

    /**
     * Before Q, the two-argument startForeground is used with no type. From Q, the projection type
     * is added unless the mode is mic-only, and from R the microphone type is added unless it is
     * system-only. So mixed mode on R asks for both, and mic-only on Q passes 0.
     */
    private fun startForegroundCompat(notification: Notification) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            startForeground(1001, notification)
            return
        }

        var flags = 0
        if (currentSourceMode != AudioSourceMode.MIC_ONLY) {
            flags = flags or ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            currentSourceMode != AudioSourceMode.SYSTEM_ONLY
        ) {
            flags = flags or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
        }
        startForeground(1001, notification, flags)
    }

    /**
     * Unlike stopRecording, it keeps the writer open and the recorders initialized, takes no mutex
     * and does not join the loop, so resumeRecording can restart the same recorders on the same
     * file. The watchdog is cleared even when not recording.
     */
    fun pauseRecording() {
        pcmWatchdog.clearTrigger()
        if (!isRecording) return
        isRecording = false
        stopAudioRecord(microphoneAudioRecord)
        stopAudioRecord(systemAudioRecord)
        recordingJob?.cancel()
        updateNotification("录音已暂停")
    }

    companion object {
        /**
         * At this rate, a 1280-byte mono 16-bit buffer is 640 samples, which is one 40 ms turn.
         */
        private const val AUDIO_SAMPLE_RATE = 16000
    }

}
