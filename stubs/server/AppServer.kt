// Stands in for the app's own backend, which can't be had here: the Retrofit host of api.ApiService,
// the SSE paths of network.base.StreamApi, the WebSockets of PptWebSocket, InterViewWSC and
// VoiceWebSocket, and the Xunfei IAT speech socket. Test scope only; it runs on the loopback address with OkHttp's
// MockWebServer. What the app sends is kept in memory (Store) and given back; uploaded files are
// served back. The AI answers are a plain stand-in built from the request and the stored files'
// titles and text, never a fixed text. Sign-in: GET /verify "sends" a code (kept in Store.codes and told
// in msg), POST /verify checks it; /login with that phone and code gives a token (cookies sid/uid). Orders stay unpaid and
// membership stays expired (a test may change Store.users).
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockWebServer
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.Inflater

/** Starts the stand-in: `val s = AppServer(); api.ApiClient.baseUrl = s.start(); ...; s.shutdown()`. */
class AppServer {
    val store = Store()
    private val web = MockWebServer()
    var baseUrl = ""; private set

    fun start(): String {
        web.dispatcher = AppDispatcher(store)
        val lo = InetAddress.getLoopbackAddress()
        web.start(lo, 0)
        baseUrl = "http://${lo.hostAddress}:${web.port}"
        store.baseUrl = baseUrl
        return baseUrl
    }

    /** Stops serving; sockets the app left open are dropped. */
    fun shutdown() { runCatching { web.shutdown() } }

    /** Requests served so far (method and path), oldest first: a copy, as the server's threads add to it while a test reads. */
    val log: List<String> get() = synchronized(store.log) { store.log.toList() }
}

internal val G = Gson()
internal fun now() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(Date())   // the form the app parses (HistoryAdapter.formatTime, TimeUtils)
internal fun tree(v: Any?): JsonElement? = when (v) { null -> null; is JsonElement -> v; else -> G.toJsonTree(v) }
internal fun jo(vararg p: Pair<String, Any?>) = JsonObject().apply { p.forEach { (k, v) -> tree(v)?.let { add(k, it) } } }
internal fun ja(l: Iterable<Any?>) = JsonArray().apply { l.forEach { tree(it)?.let(::add) } }
internal fun parse(s: String): JsonElement? = runCatching { JsonParser.parseString(s) }.getOrNull()
internal fun JsonObject.s(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
internal fun JsonObject.copy(): JsonObject = deepCopy()

/** The server's memory: tables of JSON rows by name, file bytes, users and sign-in codes. */
class Store {
    var baseUrl = ""
    private val seq = AtomicLong(System.currentTimeMillis() % 100000 * 1000)
    val log: MutableList<String> = Collections.synchronizedList(ArrayList())
    /** Set by a test: the next chat answer's stream breaks off halfway, the answer left unfinished until it is resumed. */
    @Volatile var cutNextAnswer = false
    /** Set by a test: the next PDF download breaks off halfway through the file. */
    @Volatile var cutNextPdf = false
    /** Set by a test: the next chat answer streams slowly, as a model writes it. */
    @Volatile var slowNextAnswer = false
    /** phone -> the code "sent" to it by /verify. */
    val codes = ConcurrentHashMap<String, String>()
    /** phone -> user (User's fields); token -> phone. */
    val users = ConcurrentHashMap<String, JsonObject>()
    val tokens = ConcurrentHashMap<String, String>()
    /** file id -> bytes; file id -> extracted text. */
    val bytes = ConcurrentHashMap<String, ByteArray>()
    val texts = ConcurrentHashMap<String, String>()
    private val tables = ConcurrentHashMap<String, MutableMap<String, JsonObject>>()

    fun id(): String = UUID.randomUUID().toString().replace("-", "").take(24)
    fun num(): Long = seq.incrementAndGet()
    fun t(name: String): MutableMap<String, JsonObject> = tables.getOrPut(name) { Collections.synchronizedMap(LinkedHashMap()) }
    fun rows(name: String): List<JsonObject> = synchronized(t(name)) { t(name).values.toList() }
    fun row(name: String, id: String?): JsonObject? = id?.let { t(name)[it] }
    fun del(name: String, id: String?): JsonObject? = id?.let { t(name).remove(it) }
    fun put(name: String, o: JsonObject): JsonObject {
        if (o.s("id").isNullOrEmpty()) o.addProperty("id", id())
        if (!o.has("createTime")) o.addProperty("createTime", now())
        o.addProperty("updateTime", now())
        t(name)[o.s("id")!!] = o
        return o
    }
    /** Merges [fields] into row [id] of [name] (made if missing). */
    fun upd(name: String, id: String, fields: JsonObject): JsonObject =
        put(name, (row(name, id) ?: jo("id" to id)).also { r -> fields.entrySet().forEach { r.add(it.key, it.value) } })

    /** Keeps an uploaded file: its row in "files" and its bytes and text. */
    fun saveFile(name: String, type: String, data: ByteArray, extra: JsonObject = JsonObject()): JsonObject {
        val f = jo("fileName" to name, "title" to name, "contentType" to type, "size" to data.size, "progress" to 100,
            "finish" to true, "active" to true, "page" to 1, "pages" to pdfPages(data))
        extra.entrySet().forEach { f.add(it.key, it.value) }
        put("files", f)
        val id = f.s("id")!!
        bytes[id] = data; texts[id] = textOf(name, type, data)
        f.add("fileMeta", jo("_id" to id, "url" to "/api/file/$id/download", "type" to type, "previewUrl" to "/api/file/$id/preview",
            "downloadUrl" to "/api/file/$id/download", "summary" to texts[id]!!.take(120)))
        return f
    }

    /** The title and text of every stored file and article: the stand-in AI's material. */
    fun corpus(): List<Pair<JsonObject, String>> =
        rows("files").filter { it.get("folder")?.asBoolean != true }.map { it to (texts[it.s("id")] ?: "") } +
            rows("articles").map { it to (it.s("content") ?: "") }
}

internal fun title(o: JsonObject) = o.s("title") ?: o.s("fileName") ?: o.s("name") ?: o.s("id") ?: ""

internal fun pdfPages(b: ByteArray): Int =
    if (b.size > 4 && String(b, 0, 4, Charsets.ISO_8859_1) == "%PDF") Regex("/Type\\s*/Page[^s]").findAll(String(b, Charsets.ISO_8859_1)).count().coerceAtLeast(1) else 1

/** Text of a file: UTF-8 for text types, the shown strings of a PDF (inflating its streams). */
internal fun textOf(name: String, type: String, b: ByteArray): String {
    val latin = String(b, Charsets.ISO_8859_1)
    if (!latin.startsWith("%PDF")) {
        val s = String(b, Charsets.UTF_8)
        return if (type.startsWith("text") || type.contains("json") || s.count { it == '\uFFFD' || it < ' ' && it !in "\n\r\t" } < s.length / 50 + 1)
            s.replace(Regex("<[^>]+>"), " ") else ""
    }
    val out = StringBuilder()
    val streams = Regex("stream\r?\n").findAll(latin).map { m ->
        val end = latin.indexOf("endstream", m.range.last).takeIf { it > 0 } ?: latin.length
        val raw = b.copyOfRange(m.range.last + 1, end)
        runCatching { Inflater().run { setInput(raw); val buf = ByteArray(raw.size * 20 + 1024); String(buf, 0, inflate(buf), Charsets.ISO_8859_1) } }.getOrDefault(String(raw, Charsets.ISO_8859_1))
    }
    streams.forEach { s -> Regex("\\(((?:[^()\\\\]|\\\\.)*)\\)\\s*'?T[jJ']?").findAll(s).forEach { out.append(it.groupValues[1].replace("\\", "")).append(' ') }
        // CJK text as pdfOf writes it: UTF-16 hex strings, a line each, joined without spaces
        Regex("<([0-9A-F]+)>\\s*Tj").findAll(s).forEach { m -> out.append(String(m.groupValues[1].chunked(2).map { it.toInt(16).toByte() }.toByteArray(), Charsets.UTF_16BE)) }
        if (s.contains("ET")) out.append('\n') }
    return out.toString().replace(Regex("[ \t]+"), " ").trim()
}
