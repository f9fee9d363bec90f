package stubs.server

import com.google.gson.JsonObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.Base64

// The WebSocket ends: lecture speech (PptWebSocket), mock interview (InterViewWSC), Xunfei IAT.

/** Answers a close from the app, so the server's queue can shut down. */
internal open class Ws : WebSocketListener() {
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(1000, null) }
}

private fun JsonObject.i(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asInt

/** /api/ppt/ws?chapterId= : heartbeats answered; a sentence (sent, or looked up by page and index) answered with its speech. */
internal class PptSocket(private val s: Store) : Ws() {
    override fun onMessage(webSocket: WebSocket, text: String) {
        val m = parse(text) as? JsonObject ?: return
        val action = m.s("action") ?: ""; val t = System.currentTimeMillis()
        if (action.contains("heart", true)) { webSocket.send(G.toJson(jo("type" to "heartbeat_response", "timestamp" to t))); return }
        if (action.contains("begin", true) || action.contains("play", true)) return
        val pageId = m.s("pageId"); val sid = m.i("sentenceId") ?: 0
        val said = m.s("text") ?: s.row("pages", pageId)?.s("voiceMd")?.let { sentences(it).getOrNull(sid) } ?: return
        webSocket.send(G.toJson(voice(said, pageId, m.i("pageIndex") ?: 0, sid, m.s("taskId"))))
    }
}

internal fun voice(said: String, pageId: String?, pageIndex: Int, sid: Int, task: String?): JsonObject {
    val (hex, secs) = speech(said)
    return jo("type" to "audio", "pageId" to (pageId ?: ""), "pageIndex" to pageIndex, "sentenceId" to sid, "taskId" to (task ?: ""),
        "timestamp" to System.currentTimeMillis(), "duration" to secs, "durationLong" to (secs * 1000).toLong(), "sentenceText" to said, "audio" to hex, "chunkId" to 0)
}

/** /api/ws/voice/interview?interviewId= : asks questions made from the stored interview draft (/api/vtt/draft/config), and reports each answer's audio. */
internal class InterviewSocket(private val s: Store, private val id: String) : Ws() {
    private var got = 0L; private var sum = 0.0; private var turn = 0
    private val questions: List<String> by lazy {
        val c = s.row("drafts", id) ?: s.rows("drafts").lastOrNull() ?: JsonObject()
        val job = c.s("jobName") ?: "这个岗位"
        listOf("请介绍一下你与「$job」相关的经历。") + keys((c.s("jdTextContent") ?: "") + " " + (c.s("resumeTextContent") ?: ""))
            .take(4).map { "你如何理解「$it」？在「$job」里怎样用到它？" } + "你还有什么想问的吗？"
    }
    private fun send(ws: WebSocket, vararg p: Pair<String, Any?>) = ws.send(G.toJson(jo(*p)))

    override fun onOpen(webSocket: WebSocket, response: Response) {
        send(webSocket, "eventType" to "started", "type" to "event", "message" to "started")
        send(webSocket, "eventType" to "question", "type" to "system", "systemText" to questions[0], "fullText" to "")
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        val b = bytes.toByteArray()
        for (i in 0 until b.size - 1 step 2) { val v = (b[i + 1].toInt() shl 8) or (b[i].toInt() and 0xff); sum += Math.abs(v.toShort().toDouble()) }
        got += b.size
        if (got >= 64000L * (turn + 1)) {
            turn++
            val avg = sum / (got / 2).coerceAtLeast(1) / 327.68
            send(webSocket, "eventType" to "text", "type" to "asr", "fullText" to "第${turn}段回答：约 ${got / 32000} 秒语音，平均音量 %.0f%%".format(avg),
                "systemText" to questions[turn.coerceAtMost(questions.size - 1)])
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val type = (parse(text) as? JsonObject)?.s("type") ?: text
        if (type.contains("end")) {
            send(webSocket, "eventType" to "end", "type" to "summary", "fullText" to "面试结束：回答了 $turn 段，共约 ${got / 32000} 秒语音。", "systemText" to "")
            webSocket.close(1000, "end")
        } else if (type.contains("pause")) send(webSocket, "eventType" to "paused", "type" to "event", "message" to "paused after ${got / 32000}s")
    }
}

/** /v2/iat : the Xunfei recognition protocol; the result says how much speech came in (no recogniser here). */
internal class IatSocket : Ws() {
    private var got = 0L; private var sn = 0
    override fun onMessage(webSocket: WebSocket, text: String) {
        val d = (parse(text) as? JsonObject)?.getAsJsonObject("data") ?: return
        d.s("audio")?.let { got += Base64.getDecoder().decode(it).size }
        sn++
        if ((d.i("status") ?: 1) != 2) return
        val w = "语音输入约 %.1f 秒".format(got / 32000.0)
        webSocket.send(G.toJson(jo("code" to 0, "message" to "success", "sid" to "iat$sn", "data" to jo("status" to 2,
            "result" to jo("sn" to 1, "pgs" to "apd", "ls" to true, "bg" to 0, "ed" to 0, "ws" to listOf(jo("bg" to 0, "cw" to listOf(jo("sc" to 0, "w" to w)))))))))
    }
}
