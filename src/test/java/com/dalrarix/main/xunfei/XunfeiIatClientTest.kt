package com.dalrarix.main.xunfei

import com.dalrarix.main.viewmodel.TopicTestKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application
import stubs.server.AppServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Voice input streams audio frames over the IAT socket and gets the final text once the end frame is sent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class XunfeiIatClientTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun sendsAudioAndGetsFinalText() {
        val open = CountDownLatch(1); val closed = CountDownLatch(1)
        var final: String? = null
        val client = XunfeiIatClient(onOpen = { open.countDown() }, onText = { last, text -> if (last) final = text }, onClosed = { closed.countDown() })
        assertTrue(open.await(10, TimeUnit.SECONDS))
        repeat(4) { client.sendAudio(ByteArray(16000)) }   // 2 s of 16 kHz 16-bit audio
        client.sendAudio(null)
        assertTrue(closed.await(10, TimeUnit.SECONDS))
        assertEquals("语音输入约 %.1f 秒".format(2.0), final)
        assertTrue(server.log.contains("GET /v2/iat"))
    }
}
