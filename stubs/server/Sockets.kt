package stubs.server

import com.google.gson.JsonObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.Base64

// The WebSocket ends: lecture speech (PptWebSocket), mock interview (InterViewWSC), recording (VoiceWebSocket), Xunfei IAT.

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

/** How much audio came in (16-bit little-endian PCM) and how loud it was. */
internal class Meter {
    var got = 0L; private var sum = 0.0
    fun add(b: ByteArray) { for (i in 0 until b.size - 1 step 2) sum += Math.abs(((b[i + 1].toInt() shl 8) or (b[i].toInt() and 0xff)).toShort().toDouble()); got += b.size }
    fun secs(rate: Int = 16000) = got / (rate * 2)
    fun volume() = sum / (got / 2).coerceAtLeast(1) / 327.68
}

/** Keeps a recording's lines (role, text) as the session's transcript, read back by GET /api/vtt/{id}. */
internal fun Store.vttLine(id: String, role: String, text: String, extra: JsonObject = JsonObject()): JsonObject {
    val old = (parse(row("vtts", id)?.s("text") ?: "[]") as? com.google.gson.JsonArray) ?: com.google.gson.JsonArray()
    if (text.isNotEmpty()) old.add(jo("role" to role, "text" to text))
    return upd("vtts", id, extra.apply { addProperty("text", G.toJson(old)); if (!has("status")) addProperty("status", "recording")
        if (row("vtts", id)?.s("title") == null) addProperty("title", now()) })
}

/** The summary of a transcript: how much was said and its first lines. */
internal fun Store.vttEnd(id: String, secs: Long) {
    val lines = (parse(row("vtts", id)?.s("text") ?: "[]") as? com.google.gson.JsonArray)?.map { it.asJsonObject.s("text") ?: "" } ?: emptyList()
    val sum = "## 录音小结\n\n共 ${lines.size} 段、约 $secs 秒。\n\n" + lines.take(5).joinToString("") { "- ${it.take(60)}\n" }
    upd("vtts", id, jo("status" to "finished", "summaryText" to sum, "reportGenerated" to false))
}

/**
 * /api/ws/voice/interview?interviewId= : the protocol InterViewWSC and InterviewVoiceStream read
 * (AnswerQaVoiceStreamReq.ChatResponse: type, eventType, code, message, sessionId, role, text, messages).
 * "started" first; the interviewer's questions, made from the stored interview draft, come as role
 * "assistant" text plus their speech as binary 24 kHz 16-bit PCM; when the app's audio turns loud (over 1%)
 * "resStart"/"user" is sent (the app cuts the question's speech), and each answer turn (about 2 s of 16 kHz audio) is reported as role
 * "user" text. The JSON "end" stores the transcript and a summary for /api/vtt/{id}.
 */
internal class InterviewSocket(private val s: Store, private val id: String) : Ws() {
    private val m = Meter(); private var turn = 0; private var speaking = false
    private val said = ArrayList<JsonObject>()
    private val questions: List<String> by lazy {
        val c = s.row("drafts", id) ?: s.rows("drafts").lastOrNull() ?: JsonObject()
        val job = c.s("jobName") ?: "这个岗位"
        listOf("请介绍一下你与「$job」相关的经历。") + keys((c.s("jdTextContent") ?: "") + " " + (c.s("resumeTextContent") ?: ""))
            .take(4).map { "你如何理解「$it」？在「$job」里怎样用到它？" } + "你还有什么想问的吗？"
    }
    private fun send(ws: WebSocket, vararg p: Pair<String, Any?>) = ws.send(G.toJson(jo("sessionId" to id, "code" to 0, *p)))
    private fun say(ws: WebSocket, role: String, text: String) {
        said += jo("role" to role, "text" to text); s.vttLine(id, role, text)
        send(ws, "type" to "message", "eventType" to "resText", "role" to role, "text" to text, "messages" to said)
        if (role == "assistant") ws.send(ByteString.of(*pcm(text, 24000)))
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        send(webSocket, "type" to "event", "eventType" to "started", "message" to "started")
        say(webSocket, "assistant", questions[0])
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        val b = bytes.toByteArray(); val loud = Meter().apply { add(b) }.volume() > 1
        if (!speaking && loud) { speaking = true; send(webSocket, "type" to "event", "eventType" to "resStart", "message" to "user") }
        m.add(b)
        if (m.got >= 64000L * (turn + 1)) {
            turn++; speaking = false
            say(webSocket, "user", "第${turn}段回答：约 ${m.secs()} 秒语音，平均音量 %.0f%%".format(m.volume()))
            say(webSocket, "assistant", questions[turn.coerceAtMost(questions.size - 1)])
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val type = (parse(text) as? JsonObject)?.s("type") ?: text
        if (type == "end") {
            s.vttEnd(id, m.secs())   // its analysis report waits for a paid order (GET /api/vtt/{id})
            send(webSocket, "type" to "event", "eventType" to "end", "role" to "assistant", "text" to "面试结束：回答了 $turn 段，共约 ${m.secs()} 秒语音。")
            webSocket.close(1000, "end")
        } else if (type == "pause") send(webSocket, "type" to "event", "eventType" to "paused", "message" to "paused after ${m.secs()}s")
    }
}

/**
 * /api/ws/voice2text : the recording socket of VoiceWebSocket (AnswerQaVoiceStreamReq.VoiceResponse:
 * type, sessionId, text, isFinal). The "start" message names the session; every 2 s of audio comes
 * back as a final line saying how long and how loud it was (no recogniser here); "end" stores the
 * transcript and its summary for /api/vtt/{id}.
 */
internal class TranscriptSocket(private val s: Store) : Ws() {
    private val m = Meter(); private var sid = ""; private var n = 0
    override fun onMessage(webSocket: WebSocket, text: String) {
        val o = parse(text) as? JsonObject ?: return
        o.s("sessionId")?.let { sid = it }
        when (o.s("type")) {
            "start" -> if (sid.isNotEmpty()) s.vttLine(sid, "user", "")
            "end" -> { if (sid.isNotEmpty()) s.vttEnd(sid, m.secs()); webSocket.close(1000, "end") }
        }
    }
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        m.add(bytes.toByteArray())
        if (m.got < 64000L * (n + 1)) return
        n++; val t = "第${n}段：约 ${m.secs()} 秒语音，平均音量 %.0f%%".format(m.volume())
        if (sid.isNotEmpty()) s.vttLine(sid, "user", t)
        webSocket.send(G.toJson(jo("type" to "result", "sessionId" to sid, "text" to t, "isFinal" to true)))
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
