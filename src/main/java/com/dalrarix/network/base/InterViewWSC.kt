/*
 * Runs one interview voice session over an OkHttp WebSocket: callers push recorded audio out
 * through sendAudio, text frames are parsed into ChatResponse and routed to the callbacks, and
 * binary frames are queued as tagged audio packets that a coroutine worker plays through a 24 kHz
 * mono 16-bit AudioTrack. All connection state is guarded by the single lock: the current socket,
 * the generation counter, the per-socket generation map, the reconnect job and token, and the
 * started/stopped/released flags. Every disconnect, reconnect, new connection and claimed
 * interruption bumps the generation, so late callbacks, queued audio and reconnect coroutines from
 * an older connection find a mismatch and do nothing. Construction connects at once, builds the
 * AudioTrack and starts the playback worker, and release tears all of this down and cancels the
 * coroutine scope.
 */
package com.dalrarix.network.base

import api.ApiClient
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Build
import com.google.gson.Gson
import com.dalrarix.framework.utils.NetworkUtils
import com.dalrarix.network.bean.AnswerQaVoiceStreamReq
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.interceptor.CommonHeaderInterceptor
import com.dalrarix.network.interceptor.DeviceInfoInterceptor
import com.dalrarix.network.interceptor.HeaderInterceptor
import com.dalrarix.network.interceptor.ShareParamInterceptor
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import logging.logE
import logging.logI
import logging.logW
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString
import java.util.IdentityHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.math.sqrt

/**
 * onStart and onMessage are invoked while lock is held, and so is onNetError (from
 * notifyInterruption). JVM monitors are reentrant, so a callback may call back into this class on
 * the same thread without deadlocking, but it also blocks every other locked path until it
 * returns. onNetError receives the generation that the interruption produced, and onAudioLevel
 * receives a 0..1 RMS value each time a chunk of a packet is written to the track.
 */
class InterViewWSC(

    private val context: Context,
    private val interViewId: String,
    private val onMessage: (AnswerQaVoiceStreamReq.ChatResponse) -> Unit,
    private val onMessageError: (AnswerQaVoiceStreamReq.ChatResponse) -> Unit,
    private val onNetError: (Long) -> Unit,
    private val onStart: () -> Unit,
    private val onAudioLevel: ((Float) -> Unit)?
) : WebSocketListener() {
    private val logTag = InterViewWSC::class.simpleName

    /** 当前连接 */
    private var webSocket: WebSocket? = null
    /**
     * Identifies one concrete connection by socket identity plus the generation it was registered
     * with. sendPauseCommand hands it out and disconnectIfCurrent only acts on it if no reconnect
     * or new connection has replaced that socket in the meantime.
     */
    class SocketSnapshot(
        val socket: WebSocket,
        val generation: Long
    )

    /**
     * Result of claimInterruption. shouldNotify records whether the session was still live at
     * claim time, and generation is the value after the bump, which notifyInterruption compares
     * against the current generation before reporting.
     */
    private data class InterruptionClaim(
        val socket: WebSocket,
        val shouldNotify: Boolean,
        val generation: Long
    )

    /**
     * Each received audio chunk carries the generation that was current when it arrived, and
     * writePacket discards any packet whose generation no longer matches. As a result, audio
     * buffered before a reconnect, stop or interruption is never played on the next connection.
     */
    private data class AudioPacket(
        val generation: Long,
        val data: ByteArray
    )
    /** 连接所属 generation；所有关闭/重连/发送状态都必须在锁内检查 */
    private var generation: Long = 0

    /** 是否已经确认后台连接成功 */
    @Volatile
    private var isConnected = false

    /** 是否已收到 started 事件，可以发送音频数据 */
    @Volatile
    private var isStarted = false

    /** 标记是否是手动关闭，防止重连 */
    @Volatile
    private var isStopped = false

    /**
     * Set once by release and never cleared, and every guard in the class checks it before
     * touching the socket or the audio state.
     */
    @Volatile
    private var isReleased = false

    /**
     * Holds at most one installed reconnect coroutine. reconnectInternal installs a job only while
     * its generation and token are still current, and cancelReconnect cancels it and clears the
     * field.
     */
    private var reconnectJob: Job? = null
    /**
     * Incremented by every cancelReconnect. A reconnect coroutine captures the token when it
     * starts and exits once the token differs. For example, if it captures 3 and a disconnect
     * raises the token to 4, its next loop check fails even if the job cancellation has not
     * reached it yet.
     */
    private var reconnectToken: Long = 0
    /** 网络请求客户端 */
    private val client = OkHttpClient.Builder()
        .addInterceptor(HeaderInterceptor())
        .addInterceptor(DeviceInfoInterceptor())
        .addInterceptor(CommonHeaderInterceptor())
        .addInterceptor(ShareParamInterceptor())
        .connectTimeout(
            60,
            TimeUnit.SECONDS
        )//连接超时时间,意思是在一定的时间内客户端依然无法和服务器建立连接，则自动断掉这次连接。这个时间，和网速无关(不在连接状态)
        .readTimeout(
            60,
            TimeUnit.SECONDS
        )//读取超时时间表示在给定时间段内，如果连接到的服务器依然没有返回任何数据，则自动断掉这次连接。
        .writeTimeout(
            60,
            TimeUnit.SECONDS
        )//这是写数据超时时间，表示在发送数据到服务器端的时候（注意这里没有说建立连接），如果超过这个时间服务器端没有接收到的话，就断开。
        .cookieJar(CookieStore())
        .build()

    /**
     * Created lazily on first use, which is the launch in connectWebSocket during init. The
     * SupervisorJob keeps one failing child from cancelling the playback worker or the reconnect
     * jobs. After release cancels the scope, later launches do not run.
     */
    private val scope by lazy {
        CoroutineScope(
            CoroutineName("InterViewWSC") + Dispatchers.Default + SupervisorJob()
        )
    }
    /**
     * Single monitor for every mutable connection and audio field. Helpers such as stopPlayback,
     * releaseAudioTrack and initAudioTrack take it again inside already locked sections, which
     * works because the lock is reentrant.
     */
    private val lock = Any()
    /**
     * Keyed by reference identity rather than equals. Each socket maps to the generation it was
     * created for, and an entry is removed as soon as that socket is detached. isActiveSocket
     * requires both the current reference and a matching entry, so a detached socket never counts
     * as current again.
     */
    private val socketGenerations = IdentityHashMap<WebSocket, Long>()

    //region 音频播放相关
    private val audioQueue = LinkedBlockingQueue<AudioPacket>() //音频输出
    private var playbackJob: Job? = null
    /**
     * Stays null when createAudioTrack fails or after releaseAudioTrack, so every use goes through
     * a null-safe call.
     */
    private var audioTrack: AudioTrack? = null
    private var isPlaying = false
    private var noisyReceiver: BroadcastReceiver? = null
    /**
     * A null value means the route has not been changed. applyAudioRoute saves the original mode
     * and speakerphone state only on its first call, so repeated route changes from the headset
     * receiver do not overwrite the original values that restoreAudioRoute puts back.
     */
    private var savedAudioMode: Int? = null
    private var savedSpeakerphoneOn = false
    //endregion

    init {
        // Construction order: connectWebSocket only launches the connect asynchronously, the
        // AudioTrack is then built synchronously, and the worker applies the audio route and
        // registers the headset receiver on the Default dispatcher before it starts taking
        // packets.
        trackEvent("recording_websocket_action", mapOf(
            "scene" to "interview",
            "type" to "connect",
            "sessionId" to interViewId
        ))
        connectWebSocket()
        initAudioTrack()
        startPlaybackWorker()
    }

    /** 取消并释放所有资源 */
    fun release() {
        // isReleased is set first, under the lock, so that concurrent callbacks and reconnect
        // coroutines stop at their guards. disconnect does not check isReleased, so it still
        // closes the current socket. The scope is cancelled last, which also ends any coroutine
        // the earlier steps did not cancel.
        logI("$logTag 取消并释放所有资源")
        synchronized(lock) {
            isReleased = true
        }

        releaseAudioTrack()
        unregisterNoisyReceiver()
        playbackJob?.cancel()
        restoreAudioRoute()
        reconnectJob?.cancel()
        disconnect()
        scope.cancel()
    }

    /** 取消所有等待中的重连尝试，并用新 token 取消已启动的重连协程 */
    private fun cancelReconnect() {
        // Every caller holds lock, so the token bump and the job swap are atomic with the
        // generation change that accompanies them.
        reconnectToken++
        reconnectJob?.cancel()
        reconnectJob = null
    }

    /**
     * Takes ownership of an interruption exactly once per socket. The first caller (a failed send,
     * the 4412 response, onClosing, onClosed or onFailure) detaches the socket and bumps the
     * generation, and later callers for the same socket get null. For example, onClosing claims
     * generation 5 and moves it to 6, then onClosed for that socket finds webSocket null and
     * returns early. Callers cancel the socket and call notifyInterruption after leaving the lock.
     * This method does not start a reconnect.
     */
    private fun claimInterruption(socket: WebSocket): InterruptionClaim? {
        synchronized(lock) {
            if (!isActiveSocket(socket)) return null
            // Read before the flags below are reset, so a stop or release that happened earlier
            // suppresses onNetError.
            val shouldNotify = !isStopped && !isReleased
            isConnected = false
            isStarted = false
            webSocket = null
            socketGenerations.remove(socket)
            generation++
            val claimedGeneration = generation
            val claim = InterruptionClaim(
                socket = socket,
                shouldNotify = shouldNotify,
                generation = claimedGeneration
            )
            cancelReconnect()
            audioQueue.clear()
            stopPlayback()
            return claim
        }
    }

    /** 手动关闭WebSocket */
    fun disconnect() {
        // Sets isStopped, so connectWebSocket and reconnectIfCurrent refuse to run afterwards.
        // Only reconnect, whose force flag clears isStopped, revives the session.
        logI("$logTag 关闭连接")
        var staleSocket: WebSocket? = null
        synchronized(lock) {
            isStopped = true
            isConnected = false
            isStarted = false
            cancelReconnect()
            staleSocket = webSocket
            webSocket = null
            staleSocket?.let(socketGenerations::remove)
            generation++
            audioQueue.clear()
            stopPlayback()
        }
        // The socket is closed outside the lock and only after its map entry is gone, so its own
        // onClosing/onClosed callbacks fail isCurrentSocket and produce no onNetError.
        staleSocket?.close(1000, null)
    }

    fun disconnectIfCurrent(snapshot: SocketSnapshot?) {
        // A null snapshot is a no-op. sendPauseCommand does not bump the generation, so its
        // snapshot still matches here unless a reconnect or new connection ran in between, in
        // which case this returns without stopping anything.
        val expected = snapshot ?: return
        var staleSocket: WebSocket? = null
        synchronized(lock) {
            if (webSocket !== expected.socket || generation != expected.generation) return
            isStopped = true
            isConnected = false
            isStarted = false
            cancelReconnect()
            staleSocket = webSocket
            webSocket = null
            socketGenerations.remove(expected.socket)
            generation++
            audioQueue.clear()
            stopPlayback()
        }
        staleSocket?.close(1000, null)
    }

    //region 音频播放
    private fun applyAudioRoute() {
        // With a headset the mode is set to normal. Without one, communication mode plus
        // speakerphone is used, matching the voice-communication attributes that createAudioTrack
        // picks in the same case.
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (savedAudioMode == null) {
            savedAudioMode = audioManager.mode
            savedSpeakerphoneOn = audioManager.isSpeakerphoneOn
        }
        val hasHeadset = hasWiredHeadset()
        if (hasHeadset) {
            // 有耳机 - 正常播放
            audioManager.mode = AudioManager.MODE_NORMAL
            logI("$logTag 检测到耳机，使用正常播放模式")
        } else {
            // 无耳机 - 使用扬声器并启用回声消除
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            audioManager.isSpeakerphoneOn = true
            logI("$logTag 无耳机，使用扬声器 + 回声消除")
        }
    }

    private fun restoreAudioRoute() {
        // Returns if nothing was saved, so calling it twice, or before any route change, leaves
        // the AudioManager untouched.
        val mode = savedAudioMode ?: return
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.mode = mode
        audioManager.isSpeakerphoneOn = savedSpeakerphoneOn
        savedAudioMode = null
    }

    /** 连接 WebSocket */
    private fun connectWebSocket(
        expectedGeneration: Long? = null,
        expectedToken: Long? = null
    ) {
        // 如果已经连接，先取消旧连接
        val oldConnection = synchronized(lock) {
            // The init call passes no expectations. The reconnect coroutine passes the generation
            // and token it captured, and returns here if anything has bumped either of them since.
            if (isReleased || isStopped) return
            if (expectedGeneration != null &&
                (generation != expectedGeneration ||
                    expectedToken == null ||
                    reconnectToken != expectedToken)
            ) {
                return
            }
            isStarted = false
            val staleSocket = webSocket
            webSocket = null
            staleSocket?.let(socketGenerations::remove)
            // The bump makes the detached socket stale before it is cancelled, so its cancellation
            // callbacks fail isActiveSocket.
            generation++
            staleSocket to generation
        }
        // Cancelling outside the lock lets OkHttp deliver that socket's failure callback without
        // contending with this section.
        oldConnection.first?.cancel()

        logI("webSocket $webSocket")

        val url = ApiClient.url("https://voice.example/api/ws/voice/interview?interviewId=${interViewId}")
        scope.launch {
            val request = Request.Builder()
                .url(url)
                .build()

            val newWebSocket = synchronized(lock) {
                // Another connect, reconnect or disconnect may have run between the locked section
                // above and this coroutine. Only the call whose generation is still current
                // creates a socket, and the others return silently.
                val canConnect = !isReleased && !isStopped && oldConnection.second == generation
                if (!canConnect) {
                    null
                } else {
                    // The socket is created and registered inside the lock. An onOpen or onMessage
                    // for it that checks isActiveSocket therefore waits until both webSocket and
                    // the map entry are set.
                    client.newWebSocket(request, this@InterViewWSC)
                        .also { socket ->
                            webSocket = socket
                            socketGenerations[socket] = oldConnection.second
                        }
                }
            } ?: return@launch

            logI("$logTag 开始连接 WebSocket: $url (isStarted 已重置)")
            // WebSocket连接会在onOpen回调中设置isConnected = true
        }
    }

    /** 初始化音频播放器 */
    private fun initAudioTrack() {
        // Serializes the audioTrack assignment with writePacket, releaseAudioTrack and the other
        // locked users of the track.
        synchronized(lock) {
            createAudioTrack()
        }
    }



    /**
     * Builds a streaming track with a buffer of four times the platform minimum. For example, a
     * 3840-byte minimum gives 15360 bytes, which is 320 ms at 48000 bytes per second (24000
     * samples of 2 bytes each). It assigns audioTrack without releasing an existing one, so every
     * shown caller releases the old track first. An invalid buffer size or a builder exception
     * leaves audioTrack unchanged.
     */
    private fun createAudioTrack() {
        try {
            val sampleRate = 24000
            val channelConfig = AudioFormat.CHANNEL_OUT_MONO
            val audioFormat = AudioFormat.ENCODING_PCM_16BIT
            
            val minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat)
            if (minBufferSize <= 0) {
                logW("$logTag 无效的缓冲区大小")
                return
            }
            
            val bufferSize = minBufferSize * 4  // 固定使用4倍缓冲
            val hasHeadset = hasWiredHeadset()

            // Usage follows the current route: media usage when a headset is present,
            // voice-communication usage otherwise. The low-latency flag is only attempted on
            // Android Q and later.
            val audioAttributes = if (hasHeadset) {
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            } else {
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .apply {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            try {
                                setFlags(AudioAttributes.FLAG_LOW_LATENCY)
                            } catch (e: Exception) {
                                logE("$logTag 设置低延迟标志失败", e)
                            }
                        }
                    }
                    .build()
            }

            audioTrack = AudioTrack.Builder()
                .setAudioAttributes(audioAttributes)
                .setAudioFormat(
                    AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setChannelMask(channelConfig)
                        .setEncoding(audioFormat)
                        .build()
                )
                .setBufferSizeInBytes(bufferSize)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()

            // 设置播放音量（无耳机时静态调整，不在运行时改变）
            val initialVolume = if (hasHeadset) 1.0f else 0.5f
            audioTrack?.setVolume(initialVolume)
            logI("$logTag AudioTrack 初始化成功 (耳机: $hasHeadset)")
        } catch (e: Exception) {
            logE("$logTag AudioTrack 初始化失败", e)
        }
    }

    /**
     * Returns true when any current output device has one of the five listed types, which covers
     * wired, Bluetooth A2DP/SCO and USB headsets alike. That result decides both the audio
     * attributes and the routing mode.
     */
    private fun hasWiredHeadset(): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        return devices.any {
            it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||          // 3. 3.5mm耳机口
                    it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||       // 4. 3.5mm耳机口(无麦)
                    it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||         // 8. 蓝牙A2DP耳机
                    it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||          // 7. 蓝牙耳机
                    it.type == AudioDeviceInfo.TYPE_USB_HEADSET               // 22. USB耳机
        }
    }

    private fun notifyInterruption(claim: InterruptionClaim?) {
        // Reports only when the claim allowed notification and no stop, release or newer
        // generation has appeared since the claim, so a quick reconnect or disconnect suppresses a
        // stale onNetError.
        claim ?: return
        if (!claim.shouldNotify) return
        synchronized(lock) {
            if (!isReleased && !isStopped && generation == claim.generation) {
                onNetError(claim.generation)
            }
        }
    }

    /** 重新连接 */
    fun reconnect(needDelay: Boolean) {
        // force clears isStopped, so this revives a session even after disconnect,
        // sendPauseCommand or sendEndCommand.
        reconnectInternal(
            needDelay = needDelay,
            expectedSocket = null,
            expectedGeneration = null,
            force = true
        )
    }

    /**
     * Only reconnects when the given socket is still current at the expected generation and the
     * session is not stopped. It always waits 2 s first and never clears isStopped.
     */
    fun reconnectIfCurrent(socket: WebSocket, expectedGeneration: Long) {
        reconnectInternal(
            needDelay = true,
            expectedSocket = socket,
            expectedGeneration = expectedGeneration,
            force = false
        )
    }

    /**
     * Works in four steps. First, under the lock, it validates the request, resets the flags,
     * detaches the socket, bumps the generation, cancels older reconnects and captures the
     * generation/token pair. Second, it rechecks and rebuilds the AudioTrack. Third, it launches a
     * coroutine that waits for connectivity and calls connectWebSocket with that pair. Fourth, it
     * installs the job only if still current. For example, with generation 7 and token 2 the pair
     * becomes (8, 3), and connectWebSocket later moves the generation to 9 for the new socket.
     */
    private fun reconnectInternal(
        needDelay: Boolean,
        expectedSocket: WebSocket?,
        expectedGeneration: Long?,
        force: Boolean
    ) {
        var reconnectingSocket: WebSocket? = null
        val reconnectOwner = synchronized(lock) {
            if (isReleased) return
            // For the targeted path, all of these must still hold: not stopped, same socket
            // reference, same generation, and the socket's own map entry equal to that generation.
            if (expectedSocket != null && (
                    isStopped ||
                        webSocket !== expectedSocket ||
                        expectedGeneration == null ||
                        generation != expectedGeneration ||
                        socketGenerations[expectedSocket] != expectedGeneration
                    )
            ) {
                return
            }
            isConnected = false
            isStarted = false
            // Only the forced path may restart a stopped session. The targeted path has already
            // returned when isStopped is set, so this else branch is a second check of the same
            // condition.
            if (force) {
                isStopped = false
            } else if (isStopped) {
                return
            }
            reconnectingSocket = webSocket
            webSocket = null
            reconnectingSocket?.let(socketGenerations::remove)
            generation++
            val generationOwner = generation
            cancelReconnect()
            audioQueue.clear()
            generationOwner to reconnectToken
        }
        reconnectingSocket?.cancel()
        trackEvent(
            "recording_websocket_action",
            mapOf(
                "scene" to "interview",
                "type" to "reconnect_start",
                "sessionId" to interViewId
            )
        )

        // trackEvent ran outside the lock, so the pair is revalidated before the audio track is
        // torn down and rebuilt.
        synchronized(lock) {
            if (isReleased ||
                isStopped ||
                generation != reconnectOwner.first ||
                reconnectToken != reconnectOwner.second
            ) {
                return
            }
            stopPlayback()
            releaseAudioTrack()
            initAudioTrack()
        }

        val newReconnectJob = scope.launch {
            if (!isActive) return@launch
            // A forced reconnect without delay polls every 200 ms. Otherwise it waits 2 s first
            // and then polls every 2 s until NetworkUtils reports a connection.
            if (needDelay) {
                delay(2000)
            }

            while (true) {
                if (!isActive) return@launch
                val stillCurrent = synchronized(lock) {
                    !isReleased &&
                        !isStopped &&
                        generation == reconnectOwner.first &&
                        reconnectToken == reconnectOwner.second
                }
                if (!stillCurrent) return@launch
                if (NetworkUtils.instance.isConnected()) {
                    connectWebSocket(
                        expectedGeneration = reconnectOwner.first,
                        expectedToken = reconnectOwner.second
                    )
                    break
                }
                if (!isActive) return@launch
                delay(if (needDelay) 2000 else 200)
            }
        }
        // The coroutine may already be running before this point. If a disconnect or another
        // reconnect changed the pair meanwhile, the new job is cancelled instead of replacing
        // reconnectJob.
        val installedReconnect = synchronized(lock) {
            if (!isReleased &&
                !isStopped &&
                generation == reconnectOwner.first &&
                reconnectToken == reconnectOwner.second
            ) {
                reconnectJob = newReconnectJob
                true
            } else {
                false
            }
        }
        if (!installedReconnect) {
            newReconnectJob.cancel()
        }
    }


    /**
     * Registered from the playback worker. On a headset plug or becoming-noisy broadcast it
     * reapplies the route and recreates the AudioTrack, so the media versus voice-communication
     * attributes match the new device. Playback only restarts when a connection is open, and
     * otherwise the next writePacket starts it.
     */
    private fun registerNoisyReceiver() {
        noisyReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    AudioManager.ACTION_AUDIO_BECOMING_NOISY,
                    Intent.ACTION_HEADSET_PLUG -> {
                        logI("$logTag 音频设备变化，重新配置路由")
                        // 重新配置音频路由
                        applyAudioRoute()
                        // 释放旧的 AudioTrack 并创建新的（使用新的音频属性）
                        releaseAudioTrack()
                        initAudioTrack()
                        if (isConnected) {
                            startPlayback()
                        }

                    }
                }
            }
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_HEADSET_PLUG)
            addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        }
        context.registerReceiver(noisyReceiver, filter)
    }

    /** 释放音频输出 */
    private fun releaseAudioTrack() {
        // audioTrack and isPlaying are reset even when pause, flush, stop or release throws, so
        // the next initAudioTrack always builds a fresh track.
        synchronized(lock) {
            audioTrack?.apply {
                try {
                    if (playState == AudioTrack.PLAYSTATE_PLAYING) {
                        pause()
                    }
                    flush()
                    stop()
                    release()
                    logI("$logTag AudioTrack 已释放")
                } catch (e: Exception) {
                    logE("$logTag AudioTrack 释放失败", e)
                }
            }
            audioTrack = null
            isPlaying = false
        }
    }
    //endregion

    //region 发送数据
    /** 发送数据帧 */
    fun sendAudio(data: ByteArray, isRecordingEnd: Boolean = false) {
        // Frames are dropped silently until onOpen has set isConnected and the server's started
        // event has set isStarted. Stop and release also block sending.
        var claim: InterruptionClaim? = null
        synchronized(lock) {
            if (!isConnected || !isStarted || isStopped || isReleased) return
            val socket = webSocket ?: return
            // OkHttp's send returns false when the frame cannot be enqueued, for example once the
            // socket is closing, and that socket is then claimed as interrupted and cancelled.
            if (!socket.send(data.toByteString())) {
                claim = claimInterruption(socket)
            }
        }
        claim?.socket?.cancel()
        notifyInterruption(claim)
    }

    /** 发送结束指令 */
    fun sendEndCommand() {
        // Marks the session stopped and sends the end request without closing or detaching the
        // socket. Its later close callbacks still pass isActiveSocket, but the claim then has
        // shouldNotify false, so no onNetError follows. Text responses in the default branch keep
        // reaching onMessage until the socket goes away.
        val endMessage = Gson().toJson(AnswerQaVoiceStreamReq.createEndRequest(interViewId))
        synchronized(lock) {
            isStopped = true
            isConnected = false
            isStarted = false
            cancelReconnect()
            audioQueue.clear()
            webSocket?.send(endMessage)
            stopPlayback()
        }
        trackEvent(
            "recording_websocket_action",
            mapOf(
                "scene" to "interview",
                "type" to "end",
                "sessionId" to interViewId
            )
        )
        logI("$logTag sendEndCommand")
    }

    /**
     * Behaves like sendEndCommand with the pause request. It also returns a snapshot of the socket
     * and its registered generation, or null when no registered socket exists, so the caller can
     * later close exactly that connection with disconnectIfCurrent.
     */
    fun sendPauseCommand(): SocketSnapshot? {
        val pauseMessage = Gson().toJson(AnswerQaVoiceStreamReq.createPauseRequest(interViewId))
        var snapshot: SocketSnapshot? = null
        synchronized(lock) {
            isStopped = true
            isConnected = false
            isStarted = false
            cancelReconnect()
            audioQueue.clear()
            val socket = webSocket
            val socketGeneration = if (socket != null) socketGenerations[socket] else null
            if (socket != null && socketGeneration != null) {
                socket.send(pauseMessage)
                snapshot = SocketSnapshot(socket, socketGeneration)
            }
        }
        trackEvent(
            "recording_websocket_action",
            mapOf(
                "scene" to "interview",
                "type" to "pause",
                "sessionId" to interViewId
            )
        )
        logI("$logTag sendPauseCommand")
        return snapshot
    }

    /**
     * Called from onOpen under the lock and from the headset receiver without it. A track that is
     * not in the initialized state is rebuilt. When the track is null, a new one is only created
     * and not played, because writePacket calls play itself before writing.
     */
    private fun startPlayback() {
        var handled = false
        if (audioTrack != null) {
            try {
                // 检查AudioTrack状态，避免使用已释放的对象
                if (audioTrack?.state != AudioTrack.STATE_INITIALIZED) {
                    logI("$logTag AudioTrack 未初始化，重新初始化")
                    releaseAudioTrack()
                    initAudioTrack()
                }
                
                audioTrack?.apply {
                    if (state == AudioTrack.STATE_INITIALIZED && playState != AudioTrack.PLAYSTATE_PLAYING) {
                        play()
                        isPlaying = true
                        logI("$logTag 开始播放音频")
                    }
                    handled = true
                }
            } catch (e: Exception) {
                logE("$logTag 开始播放失败", e)
                // 播放失败时重新初始化
                releaseAudioTrack()
                initAudioTrack()
                handled = true
            }
        }
        if (!handled) {
            logI("$logTag AudioTrack 为 null，初始化")
            initAudioTrack()
        }
    }

    /**
     * Pausing and flushing happen only while the track is playing, but the queue is always
     * cleared, so pending packets are dropped even if the track was idle or missing.
     */
    private fun stopPlayback() {
        synchronized(lock) {
            audioTrack?.apply {
                try {
                    if (playState == AudioTrack.PLAYSTATE_PLAYING) {
                        pause()
                        flush()
                        isPlaying = false
                        logI("$logTag 停止播放音频")
                    }
                } catch (e: Exception) {
                    logE("$logTag 停止播放失败", e)
                }
            }
            audioQueue.clear()
        }
    }

    /**
     * The sole consumer of audioQueue. take blocks, and runInterruptible turns cancellation into
     * an interrupt of that wait. The resulting CancellationException is caught and logged like any
     * other error, after which isActive is false and the loop exits. Any other per-packet
     * exception is logged and the loop continues.
     */
    private fun startPlaybackWorker() {
        playbackJob?.cancel()
        playbackJob = scope.launch(Dispatchers.Default) {
            // 应用音频路由配置
            applyAudioRoute()
            
            // 注册耳机监听
            registerNoisyReceiver()
            
            while (isActive) {
                try {
                    val packet = runInterruptible { audioQueue.take() }
                    writePacket(packet)
                } catch (e: Exception) {
                    logE("$logTag 播放异常", e)
                }
            }
        }
    }

    /** 打断当前播放 */
    private fun interruptPlayback() {
        // Triggered when the server sends a resStart event whose message is "user". It pauses the
        // track, flushes audio already buffered inside it and drops every queued packet. The final
        // clear also runs when there is no track.
        logI("$logTag 检测到用户说话，打断播放")
        synchronized(lock) {
            audioTrack?.apply {
                try {
                    if (playState == AudioTrack.PLAYSTATE_PLAYING) {
                        pause()
                        isPlaying = false
                    }
                    flush()
                    val clearedCount = audioQueue.size
                    audioQueue.clear()
                    logI("$logTag 已清空音频队列，丢弃 $clearedCount 个待播放数据")
                } catch (e: Exception) {
                    logE("$logTag 打断播放失败", e)
                }
            }
            audioQueue.clear()
        }
    }

    private fun unregisterNoisyReceiver() {
        // Unregistering an unregistered receiver throws, and that exception is logged and ignored,
        // so calling this twice is harmless.
        noisyReceiver?.let {
            try {
                context.unregisterReceiver(it)
                logI("$logTag 注销耳机监听成功")
            } catch (e: Exception) {
                logE("$logTag 注销耳机监听失败", e)
            }
        }
        noisyReceiver = null
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        // The quick check skips stale sockets. The locked check repeats it together with the stop
        // and release flags, because they can change between the two checks.
        if (!isCurrentSocket(webSocket)) return
        super.onOpen(webSocket, response)
        val shouldStart = synchronized(lock) {
            if (!isActiveSocket(webSocket) || isStopped || isReleased) {
                false
            } else {
                // isStarted is reset here, so sendAudio keeps dropping frames after the socket
                // opens until the server's started event arrives.
                isStarted = false
                isConnected = true
                startPlayback()
                true
            }
        }
        if (!shouldStart) return
        logI("startRecordingTimer onOpen")
        trackEvent(
            "recording_websocket_action",
            mapOf(
                "scene" to "interview",
                "type" to "reconnect_success",
                "sessionId" to interViewId
            )
        )
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        try {
            // Parsing happens outside the lock. Malformed text or a null field inside the branches
            // is caught by the Throwable handler and only logged.
            val response = Gson().fromJson(text, AnswerQaVoiceStreamReq.ChatResponse::class.java)

            val claimToNotify: InterruptionClaim?
            val reconnectTarget: SocketSnapshot?
            synchronized(lock) {
                if (!isActiveSocket(webSocket)) return
                // The checks run in order: code 4412 claims an interruption of this socket, then
                // the started event, then error responses, and everything else goes to onMessage.
                // Socket cancellation, notification and reconnecting are deferred until after the
                // lock is released.
                when {
                    response.code == 4412 -> {
                        claimToNotify = claimInterruption(webSocket)
                        reconnectTarget = null
                    }
                    response.eventType == "started" -> {
                        if (isStopped) return
                        isStarted = true
                        logI("$logTag ✓✓✓ 收到 started 事件,现在可以发送音频数据")
                        logI("$logTag 当前状态: isConnected=$isConnected, isStarted=$isStarted, isReconnecting")
                        onStart()
                        onMessage.invoke(response)
                        claimToNotify = null
                        reconnectTarget = null
                    }
                    response.type == "error" -> {
                        if (isStopped) return
                        trackEvent(
                            "recording_websocket_action",
                            mapOf(
                                "scene" to "interview",
                                "type" to "error",
                                "errorMsg" to response.message,
                                "sessionId" to interViewId
                            )
                        )
                        if (response.needReconnect == true) {
                            logI("$logTag 收到错误需要重连: ${response.message}")
                            claimToNotify = null
                            // The field equals the callback's socket here, because isActiveSocket
                            // just passed. reconnectIfCurrent rechecks this socket and generation,
                            // so the reconnect is skipped if the connection changed before it
                            // runs.
                            reconnectTarget = this.webSocket?.let { SocketSnapshot(it, generation) }
                        } else {
                            onMessageError.invoke(response)
                            claimToNotify = null
                            reconnectTarget = null
                        }
                    }
                    else -> {
                        if (response.eventType == "resStart" && response.message == "user") {
                            interruptPlayback()
                        }
                        onMessage.invoke(response)
                        claimToNotify = null
                        reconnectTarget = null
                    }
                }
            }
            claimToNotify?.socket?.cancel()
            notifyInterruption(claimToNotify)
            reconnectTarget?.let { target ->
                reconnectIfCurrent(target.socket, target.generation)
            }
        } catch (e: Throwable) {
            logE("$logTag onMessage text error", e)
        }
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        try {
            val bytesArray = bytes.toByteArray()
            synchronized(lock) {
                if (!isActiveSocket(webSocket)) return
                // The packet is tagged with the current generation. The queue is created without a
                // capacity, so offer only fails once Integer.MAX_VALUE packets are waiting.
                if (!audioQueue.offer(AudioPacket(generation = generation, data = bytesArray))) {
                    logW("$logTag 警告: 队列已满，丢弃音频数据")
                }
            }
        } catch (e: Throwable) {
            logE("$logTag onMessage binary error", e)
        }
    }
    private fun writePacket(packet: AudioPacket) {
        synchronized(lock) {
            // Stale packets from an earlier generation, and any packet after stop or release, are
            // skipped. The blocking write below runs while lock is held, so sends and socket
            // callbacks wait until the packet is written.
            if (packet.generation != generation || isStopped || isReleased) return
            val bytes = packet.data
            audioTrack?.apply {
                try {
                    if (state == AudioTrack.STATE_INITIALIZED) {
                        if (playState != AudioTrack.PLAYSTATE_PLAYING) {
                            play()
                            isPlaying = true
                        }
                        var offset = 0
                        val totalSize = bytes.size
                        // Partial writes advance the offset until the whole packet is written. A
                        // non-positive result ends the packet, and only the invalid-operation and
                        // dead-object errors rebuild the track. The level passed to onAudioLevel
                        // is computed over the whole packet each time a chunk is written, so a
                        // packet written in one call gives one callback.
                        while (offset < totalSize) {
                            val written = write(bytes, offset, totalSize - offset, AudioTrack.WRITE_BLOCKING)
                            if (written > 0) {
                                offset += written
                                val audioLevel = calculateRms(bytes)
                                onAudioLevel?.invoke(audioLevel)
                                continue
                            }
                            // 仅在对象失效时重建 AudioTrack
                            if (written == AudioTrack.ERROR_INVALID_OPERATION || written == AudioTrack.ERROR_DEAD_OBJECT) {
                                logW("$logTag 写入失败 error=$written")
                                releaseAudioTrack()
                                initAudioTrack()
                            }
                            break
                        }
                    }
                } catch (e: Exception) {
                    logE("$logTag 写入音频异常", e)
                }
            }
        }
    }

    /**
     * Reads little-endian 16-bit samples, with byte i as the low byte and byte i+1 as the high
     * byte, and normalizes each by Short.MAX_VALUE. For example, the bytes 0x00 and 0x40 form
     * 16384, about 0.5, so a one-sample packet yields 0.5. The result is clamped to 0..1.
     */
    private fun calculateRms(bytes: ByteArray): Float {
        var sum = 0.0f
        for (i in bytes.indices step 2) {
            val short = (bytes[i + 1].toInt() shl 8) or (bytes[i].toInt() and 0xFF)
            val normalized = short.toShort().toFloat() / Short.MAX_VALUE
            sum += normalized * normalized
        }
        val rms = sqrt(sum / (bytes.size / 2))
        return rms.coerceIn(0f, 1f)
    }
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
        logI("$logTag onClosing: code=$code, reason=$reason")
        // Only a current socket is claimed. Its close is then echoed with the peer's code and
        // reason, and when OkHttp rejects that close code with IllegalArgumentException the socket
        // is cancelled instead.
        val claim = if (isCurrentSocket(webSocket)) claimInterruption(webSocket) else null
        try {
            claim?.socket?.close(code, reason)
        } catch (e: IllegalArgumentException) {
            claim?.socket?.cancel()
        }
        notifyInterruption(claim)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        if (!isCurrentSocket(webSocket)) return

        super.onClosed(webSocket, code, reason)
        // Normally finds nothing to claim if onClosing already detached this socket. It only acts
        // when the close reached this callback while the socket was still current.
        val claim = claimInterruption(webSocket)
        claim?.socket?.cancel()
        notifyInterruption(claim)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        if (!isCurrentSocket(webSocket)) return

        super.onFailure(webSocket, t, response)

        // A transport failure on the current socket is handled like a close. The socket is
        // claimed, cancelled and reported through onNetError only when the session was live.
        val claim = claimInterruption(webSocket)
        claim?.socket?.cancel()
        notifyInterruption(claim)
    }

    /** socket 回调只属于当前连接，避免重连后旧连接的 onClosed/onFailure 误伤新连接 */
    private fun isCurrentSocket(socket: WebSocket): Boolean {
        // Wraps isActiveSocket in the lock for callbacks that run on OkHttp's threads.
        return synchronized(lock) {
            isActiveSocket(socket)
        }
    }

    private fun isCurrentGeneration(expectedGeneration: Long): Boolean {
        return synchronized(lock) {
            !isReleased && !isStopped && generation == expectedGeneration
        }
    }

    /**
     * Callers must hold lock. It is true only for the socket that is current now and whose
     * registered generation equals the current generation, and never after release.
     */
    private fun isActiveSocket(socket: WebSocket): Boolean {
        return !isReleased &&
            webSocket === socket &&
            socketGenerations[socket] == generation
    }
    //endregion

    companion object

}
