/*
 * Serves the app's HTTP API from a MockWebServer. Each request becomes a Call, which parses its
 * query, cookies and JSON or multipart body. AppDispatcher then matches the method and path
 * against routes registered in its two init blocks, in order, and the first match wins. A
 * handler's value is wrapped by ok() in an envelope of errCode, code, msg and data, unless it is
 * already a MockResponse; fail() uses the same envelope and leaves the HTTP status at
 * MockResponse's default 200. All state lives in the shared Store, which handlers read and change
 * in place; streams are bodies built by sse(), and four paths upgrade to WebSockets.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.time.LocalDate

class Part(val name: String, val file: String?, val type: String, val data: ByteArray)

/** One request as the handlers see it. */
class Call(val r: RecordedRequest, val s: Store) {
    val method = r.method ?: "GET"
    val url = r.requestUrl!!
    val path = "/" + url.pathSegments.filter { it.isNotEmpty() }.joinToString("/")
    var v: List<String> = emptyList()
    val p0 get() = v[0]
    val p1 get() = v[1]
    val raw: ByteArray = r.body.readByteArray()
    val parts: List<Part> by lazy {
        val ct = r.getHeader("Content-Type") ?: ""
        if (!ct.startsWith("multipart")) emptyList() else MultipartReader(Buffer().write(raw), ct.substringAfter("boundary=").trim('"')).let { rd ->
            generateSequence { rd.nextPart() }.map { p ->
                val cd = p.headers["Content-Disposition"] ?: ""
                fun f(k: String) = Regex("(?<![a-z])$k=\"([^\"]*)\"").find(cd)?.groupValues?.get(1)
                Part(f("name") ?: "", f("filename"), p.headers["Content-Type"] ?: "application/octet-stream", p.body.readByteArray())
            }.toList()
        }
    }
    val tree: JsonElement? by lazy { parse(String(raw, Charsets.UTF_8)) }
    val body: JsonObject by lazy {
        (tree as? JsonObject) ?: JsonObject().also { o -> parts.filter { it.file == null }.forEach { o.addProperty(it.name, String(it.data)) } }
    }
    fun q(n: String): String? = url.queryParameter(n)
    fun a(n: String): String? = body.s(n) ?: q(n)
    fun list(n: String): List<String> = body.getAsJsonArray(n)?.map { it.asString } ?: emptyList()
    val pg get() = (q("pageIndex") ?: q("page") ?: q("pageNumber"))?.toIntOrNull() ?: 0
    val size get() = (q("pageSize") ?: q("size"))?.toIntOrNull() ?: 0
    fun cookie(n: String) = r.getHeader("Cookie")?.split(";")?.map { it.trim().split("=", limit = 2) }?.firstOrNull { it[0] == n }?.getOrNull(1)
    val user: JsonObject? get() = cookie("sid")?.let { s.tokens[it] }?.let { s.users[it] }
    val me: JsonObject get() = user ?: jo("uid" to "guest", "userName" to "访客", "headImgUrl" to "")
    val pub get() = jo("uid" to me.s("uid"), "userName" to me.s("userName"), "headImgUrl" to (me.s("headImgUrl") ?: ""))
    val files get() = parts.filter { it.file != null }
}

internal fun json(o: JsonElement): MockResponse = MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(G.toJson(o))
internal fun ok(data: Any?, msg: String = "success") = json(jo("errCode" to 0, "errMsg" to "", "code" to 0, "msg" to msg, "data" to data))
internal fun fail(code: Int, msg: String) = json(jo("errCode" to code, "errMsg" to msg, "code" to code, "msg" to msg))
internal fun no(what: Any?) = fail(404, "找不到 $what")
/** A stream's refusal: the SSE error event the app's streams read, its code under both names. */
internal fun streamError(code: Int, msg: String) = sse(listOf(jo("type" to "error", "code" to code, "errCode" to code, "msg" to msg)))
internal fun gone(what: Any?) = streamError(404, "找不到 $what")
private val SORT = jo("empty" to true, "sorted" to false, "unsorted" to true)
internal fun page(all: List<Any?>, idx: Int = 0, size: Int = 0): JsonObject {
    val sz = if (size > 0) size else all.size.coerceAtLeast(1); val part = all.drop(idx * sz).take(sz); val n = (all.size + sz - 1) / sz
    return jo("content" to part, "pageable" to jo("offset" to idx * sz, "pageNumber" to idx, "pageSize" to sz, "paged" to true, "unpaged" to false, "sort" to SORT),
        "sort" to SORT, "totalElements" to all.size, "totalPages" to n, "first" to (idx == 0), "last" to (idx + 1 >= n), "number" to idx, "size" to sz,
        "numberOfElements" to part.size, "empty" to part.isEmpty())
}

/** Routes each served path to its handler; a handler's value (unless a MockResponse) goes back as `data` in the app's wrapper. */
class AppDispatcher(private val s: Store) : Dispatcher() {
    private class Route(val methods: List<String>, val re: Regex, val h: Call.() -> Any?)
    private val routes = ArrayList<Route>()
    private fun on(spec: String, h: Call.() -> Any?) {
        val (m, ps) = spec.split(" ", limit = 2)
        for (p in ps.split(",")) routes += Route(m.split(","), Regex(p.split('/').filter { it.isNotEmpty() }
            .joinToString("/", "/") { seg -> seg.split(Regex("\\{[^}]+}")).joinToString("([^/]+)") { Regex.escape(it) } }), h)
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val c = Call(request, s)
        s.log += "${c.method} ${c.path}"
        for (r in routes) {
            if (c.method !in r.methods) continue
            val m = r.re.matchEntire(c.path) ?: continue
            c.v = m.groupValues.drop(1)
            return try {
                when (val x = r.h(c)) { is MockResponse -> x; is Unit -> ok(JsonObject()); else -> ok(x) }
            } catch (e: Exception) { s.log += "! $e"; fail(500, "stand-in error: $e") }
        }
        return fail(404, "not served by the stand-in: ${c.method} ${c.path}")
    }

    // ---- shared views ----
    private fun Call.set(t: String, k: String, v: Any?, id: String = p0) = true.also { s.row(t, id)?.add(k, tree(v)) }
    private fun Call.rm(t: String, ids: List<String> = listOf(p0)) = true.also { ids.forEach { s.del(t, it) } }
    private fun Call.uid() = me.s("uid") ?: "guest"
    /** A signed-in user's day of 20 points used up (a search each): the SSE error the app's streams read, else null (J39). */
    private fun Call.noPointsLeft() = if (user == null || s.rows("sessions").count { it.s("uid") == uid() } < 20) null
        else streamError(4002, "今日积分已用完")
    /** This user stands in the store's [kind] rows (co-editors, subscribers, readers let in) of topic [id]. */
    private fun Call.listed(kind: String, id: String) = s.rows(kind).any { it.s("topicId") == id && it.s("uid") == uid() }
    /** A reader who has not paid for a paid topic (Permission.trial): asks its creator's trialChatCountLimit (试用聊天次数) of questions, then the SSE error 4402 (J33). */
    private fun Call.trialOf(id: String) = subSetting(id).get("chargeable").asBoolean && s.row("topics", id)?.s("ownerId") != uid() && listOf("cooperators", "subscribers").none { listed(it, id) }
    private fun Call.trialUsedUp(id: String) = if (!trialOf(id) || s.rows("chats").filter { it.s("topicId") == id && it.s("uid") == uid() }
        .sumOf { c -> c.getAsJsonArray("messages").count { it.asJsonObject.s("role") == "user" } } < (subSetting(id).get("trialChatCountLimit")?.asInt ?: 0)) null
        else streamError(4402, "试用聊天次数已用完，订阅后可继续提问")
    /** A reader (not its owner or a co-editor) of a topic whose link asks a password, not yet let in by the password. */
    private fun Call.locked(id: String) = s.row("topics", id)?.s("ownerId") != uid() && s.rows("shares").any { it.s("target") == id && it.get("needVerifyPassword")?.asBoolean == true }
        && listOf("cooperators", "verified").none { listed(it, id) }
    private fun md5(t: String) = java.security.MessageDigest.getInstance("MD5").digest(t.toByteArray()).joinToString("") { "%02X".format(it) }
    private fun dirOf(id: String) = s.row("topics", id)?.s("dirRootId") ?: id
    private fun topicIdOf(dir: String) = s.row("files", dir)?.s("topicId")?.takeIf { it.isNotEmpty() } ?: s.rows("topics").firstOrNull { it.s("dirRootId") == dir || it.s("id") == dir }?.s("id") ?: ""
    private fun kids(dir: String) = s.rows("files").filter { it.s("parentId") == dir }
    private fun topicFiles(t: String) = s.rows("files").filter { it.s("topicId") == t && it.get("folder")?.asBoolean != true }
    private fun Call.topicView(t: JsonObject): JsonObject = t.copy().apply {
        val id = t.s("id")!!
        addProperty("knowledgeNum", topicFiles(id).size); addProperty("questionNum", s.rows("moments").count { it.s("topicId") == id && it.s("type") == "question" })
        addProperty("qaNum", s.rows("moments").count { it.s("topicId") == id && it.s("type") == "answer" }); addProperty("contentUpdateTime", s.rows("files").filter { it.s("topicId") == id }.maxOfOrNull { it.s("updateTime")!! } ?: t.s("updateTime"))
        val own = t.s("ownerId") == uid(); val co = listed("cooperators", id); val sub = subSetting(id)
        // subscribed is fixed at false and subscriptionCount at 0, even when a subscribers row
        // exists for this user; only trialOf reads those rows.
        add("permission", jo("owner" to own, "cooperator" to co, "permissionType" to if (own || co) 2 else 1, "subscribed" to false, "chargeable" to sub.get("chargeable").asBoolean,
            "trial" to trialOf(id), "subscriptionCount" to 0, "canViewKnowledgeList" to sub.get("canViewKnowledgeList").asBoolean, "trialCanViewKnowledgeList" to false,
            "canViewFile" to sub.get("canViewFile").asBoolean, "canDownloadFile" to sub.get("canDownloadFile").asBoolean, "canViewArticle" to true, "canViewComment" to true,
            "onlyConversationPermission" to false, "needShowSubscribeBanner" to false)); addProperty("owner", own); addProperty("permissionType", if (own || co) 2 else 1)
        add("subscriptionSetting", subSetting(id)); addProperty("canDownload", true); addProperty("subscriptionCount", 0)
        addProperty("mobileCoverId", t.s("coverId")); addProperty("mobileCoverUrl", t.s("coverUrl")); add("mobileCoverPosition", t.get("coverPosition"))   // the detail's cover (SubjectData)
    }
    private fun subSetting(id: String) = s.row("subs", id) ?: jo("id" to id, "ownerId" to (s.row("topics", id)?.s("ownerId") ?: ""), "chargeable" to false, "price" to "0",
        "canViewKnowledgeList" to true, "canViewFile" to true, "canDownloadFile" to true, "trialChatCountLimit" to 0, "published" to false, "topicName" to s.row("topics", id)?.s("name"))
    private fun Call.newTopic(name: String, desc: String = ""): JsonObject {
        val root = s.put("files", jo("fileName" to name, "folder" to true, "parentId" to ""))
        val t = s.put("topics", jo("name" to name, "description" to desc, "dirRootId" to root.s("id"), "ownerId" to uid(), "byUser" to me.s("userName"),
            "permissionType" to 1, "source" to "mine", "share" to false, "deleteStatus" to 0, "ownerPanel" to jo("show" to false, "name" to me.s("userName"), "avatar" to "")))
        root.addProperty("topicId", t.s("id")); return t
    }
    private fun Call.upload(dir: String, p: Part, extra: JsonObject = JsonObject()) =
        s.saveFile(p.file ?: p.name, p.type, p.data, extra.apply { addProperty("parentId", dir); addProperty("topicId", topicIdOf(dir)); addProperty("ownerId", uid()) })
    private fun nameOf(b: JsonObject) = b.s("newName") ?: b.s("name") ?: b.s("fileName") ?: b.s("title") ?: b.s("filename") ?: ""
    private fun book(f: JsonObject, extra: JsonObject = JsonObject()): JsonObject = s.put("books", jo("title" to title(f), "fileName" to f.s("fileName"), "fileId" to f.s("id"),
        "docId" to f.s("id"), "contentType" to f.s("contentType"), "size" to f.get("size"), "progress" to f.get("progress"), "sourceType" to 1, "lastPage" to 0,
        "hasPpt" to false, "folder" to false, "fileMeta" to f.get("fileMeta"), "file_meta" to f.get("fileMeta"), "url" to f.get("fileMeta")?.asJsonObject?.s("url"),
        "page" to f.get("pages"), "thumbImg" to "/api/file/${f.s("id")}/preview".takeIf { f.get("progress")?.asInt == 100 }).also { b -> extra.entrySet().forEach { b.add(it.key, it.value) } })
    private fun doc(id: String) = s.row("files", id) ?: s.row("books", id)?.s("fileId")?.let { s.row("files", it) }
    private fun docText(id: String) = doc(id)?.s("id")?.let { s.texts[it] } ?: ""
    private fun chatMsg(id: String?) = s.rows("chats").flatMap { it.getAsJsonArray("messages") }.map { it.asJsonObject }.firstOrNull { it.s("id") == id }
    private fun result(id: String) = s.row("results", id) ?: s.rows("results").lastOrNull { it.s("sessionId") == id }
    private fun Call.search(q: String, mode: String, engine: String, topicId: String? = null): JsonObject {
        val (text, hits) = s.answer(q, mode != "concise")
        val sid = s.id()
        val res = s.put("results", jo("sessionId" to sid, "question" to q, "answer" to text, "markdownContent" to text, "citation" to s.refs(hits), "mode" to mode))
        s.put("sessions", jo("id" to sid, "question" to q, "title" to q, "mode" to mode, "engineType" to engine, "resultId" to res.s("id"), "topicId" to topicId, "uid" to uid(), "model" to a("model"), "outputStyle" to a("outputStyle")))
        return res
    }
    private fun sessionView(sid: String): JsonObject? = s.row("sessions", sid)?.copy()?.apply {
        add("results", ja(s.rows("results").filter { it.s("sessionId") == sid })); addProperty("languageDomain", "all"); addProperty("owner", true)
        addProperty("searchTopicId", s("topicId") ?: ""); addProperty("searchTopicName", s.row("topics", s("topicId"))?.s("name") ?: "")
    }
    private fun chapters(docId: String, sourceType: Int = 1): List<JsonObject> = s.rows("chapters").filter { it.s("docId") == docId }.ifEmpty {
        val f = doc(docId); val pages = f?.get("pages")?.asInt ?: 1; val step = maxOf(1, (pages + 4) / 5); val text = docText(docId)
        (1..pages step step).mapIndexed { i, st ->
            val en = minOf(pages, st + step - 1)
            val head = sentences(text.substring(text.length * (st - 1) / pages)).firstOrNull()?.take(20) ?: title(f ?: JsonObject())
            s.put("chapters", jo("name" to "第${i + 1}章 $head", "docId" to docId, "chapterNo" to "${i + 1}", "startPage" to st, "endPage" to en, "custom" to false,
                "pptId" to "", "style" to "", "progress" to 0, "sourceType" to sourceType, "horizontalDocument" to false))
        }
    }
    private fun chapterDeck(ch: JsonObject): JsonObject {
        val doc = ch.s("docId") ?: ""; val text = docText(doc); val pages = doc(doc)?.get("pages")?.asInt ?: 1
        val st = ch.get("startPage")?.asInt ?: 1; val en = ch.get("endPage")?.asInt ?: pages
        val slice = text.substring(text.length * (st - 1).coerceIn(0, pages) / pages, text.length * en.coerceIn(1, pages) / pages)
        val ppt = s.row("ppts", ch.s("pptId")) ?: s.deck(ch.s("name") ?: "", paras(slice, 8), jo("chapterId" to ch.s("id"), "docId" to doc))   // a chapter asked again keeps its deck
        ch.addProperty("pptId", ppt.s("id")); ch.addProperty("style", ppt.s("style"))
        if (s.row("playlist", ppt.s("id")) != null) s.upd("playlist", ppt.s("id")!!, jo("order" to s.num())) else s.put("playlist", jo("id" to ppt.s("id"), "pptId" to ppt.s("id"), "chapter" to ch, "docId" to doc, "title" to title(doc(doc) ?: ch), "fileName" to doc(doc)?.s("fileName"),
            "sourceType" to ch.get("sourceType"), "progress" to ch.get("progress"), "pptPageCount" to ppt.get("pageNum"), "totalPage" to pages, "isExplain" to false,
            "file" to doc(doc), "fileMeta" to doc(doc)?.get("fileMeta"), "documentInfo" to docInfo(doc), "order" to s.num()))
        return ppt
    }
    /** A question asked in lecture [pid]: answered from its slides' narration where it speaks of it; kept with the lecture. */
    private fun lectureQuestion(c: Call, pid: String, q: String, chapterId: String? = null): String {
        val ctx = s.rows("pages").filter { it.s("pptId") == pid }.joinToString(" ") { it.s("voiceMd")!! }
        val k = keys(q); val ans = if (ctx.isNotEmpty() && k.any { ctx.contains(it) }) "本讲中提到：${snippet(ctx, k)}" else s.answer(q, false).first
        s.put("questions", jo("pptId" to pid, "chapterId" to (chapterId ?: s.rows("chapters").firstOrNull { it.s("pptId") == pid }?.s("id")), "question" to q, "answer" to ans, "uid" to c.uid()))
        return ans
    }
    private fun docInfo(id: String): JsonObject { val f = doc(id) ?: JsonObject()
        return jo("id" to id, "docId" to id, "title" to title(f), "summary" to paras(docText(id), 1).firstOrNull(), "date" to f.s("createTime"), "pageCount" to f.get("pages"),
            "authors" to f.s("author"), "author" to f.s("author"), "originUrl" to f.s("url"), "thumbUrl" to "") }
    /**
     * Orders are only recorded here: status stays unpaid, pay_url is empty and no payment channel
     * is reached, and nothing in this dispatcher ever sets a row to paid. A payment backend would
     * return a link or parameters to pay with; here the reason field says the channel is
     * unavailable.
     */
    private fun orderRow(c: Call, what: String, price: Int, extra: JsonObject) = s.put("orders", jo("order_no" to s.num(), "_id" to s.id(), "account_id" to c.uid(),
        "title" to what, "detail" to what, "payable" to price, "paid" to 0, "status" to "unpaid", "pay_url" to "", "time_create" to System.currentTimeMillis(),
        "order_pay_no" to "", "reason" to "支付渠道在此环境不可用", "extra" to extra).also { o -> extra.entrySet().forEach { o.add(it.key, it.value) } })
    private fun message(to: String, title: String, content: String, type: String) = s.put("messages", jo("id" to s.num(), "receiverUid" to to, "title" to title,
        "content" to content, "type" to type, "read" to false, "count" to 1))
    private fun share(target: String, kind: String): String { val k = s.id().take(8); s.put("shares", jo("id" to k, "target" to target, "kind" to kind)); return k }
    private fun shareUrl(k: String) = "${s.baseUrl}/s/$k"
    private fun setUser(c: Call, phone: String): MockResponse {
        val u = s.users.getOrPut(phone) {
            val day = LocalDate.now()
            jo("uid" to s.id(), "userName" to "用户${phone.take(3)}****${phone.takeLast(4)}", "phone" to phone, "amount" to 0.0, "searchCount" to 0, "timeCreate" to now(),
                "inviteCode" to s.id().take(6), "creditTotal" to 0, "creditRest" to 0, "expiryDate" to day.minusDays(1).toString(), "icon" to "", "headImgUrl" to "", "email" to "",
                "shoudContinueSignup" to true, "signature" to "", "sex" to "", "birthday" to "")
        }
        val tok = s.id(); s.tokens[tok] = phone; u.addProperty("token", tok); u.addProperty("sid", tok)
        return ok(u).addHeader("Set-Cookie", "sid=$tok; Path=/").addHeader("Set-Cookie", "uid=${u.s("uid")}; Path=/")
    }

    init {
        // ---- WebSockets: lecture speech, mock interview, Xunfei IAT ----
        on("GET /api/ppt/ws") { MockResponse().withWebSocketUpgrade(PptSocket(s)) }
        on("GET /api/ws/voice/interview") { MockResponse().withWebSocketUpgrade(InterviewSocket(s, a("interviewId") ?: "")) }
        on("GET /v2/iat") { MockResponse().withWebSocketUpgrade(IatSocket()) }
        on("GET /api/ws/voice2text") { MockResponse().withWebSocketUpgrade(TranscriptSocket(s)) }

        // ---- sign-in and account ----
        on("POST /verify") { val phone = body.s("phone") ?: body.s("email") ?: ""   // a code sent checked (ChangeInfoActivity: the code as sid)
            if (s.codes[phone] == null || s.codes[phone] != q("sid")) fail(4003, "验证码错误或已过期") else true.also { s.codes.remove(phone) } }
        on("GET /verify") {
            val phone = q("content") ?: ""
            if (phone.length < 5) return@on fail(400, "手机号不正确")
            // The code is made here and echoed in the reply's msg, and no SMS is sent, unlike a
            // real verification service, which texts the code and keeps it out of the reply. It is
            // six digits for type login_sms and the first four digits otherwise.
            val code = ((phone.hashCode().toLong() xor System.nanoTime()).mod(900000L) + 100000).toString().take(if (q("type") == "login_sms") 6 else 4)   // sign-in's code field takes 6, ChangeInfoActivity's 4
            s.codes[phone] = code; ok(true, "验证码已发送到 $phone：$code")
        }
        on("POST /login") {
            val phone = a("phone") ?: a("account") ?: ""
            when (a("login_by")) {
                "sms", null -> if (phone.isEmpty() || s.codes[phone] == null || s.codes[phone] != (a("sms_code") ?: a("code"))) return@on fail(4003, "验证码错误或已过期")
                "account" -> if (s.users[phone]?.s("password").let { it == null || it != a("pwd") }) return@on fail(4003, "账号或密码错误")
                else -> return@on fail(4003, "不支持的登录方式")
            }
            s.codes.remove(phone); setUser(this, phone)
        }
        on("POST /user") { user?.apply { addProperty("shoudContinueSignup", false); add("interest", body.get("interest")) } ?: fail(401, "未登录") }
        on("GET /api/my-info") { user?.let { ok(jo("user" to it)) } ?: fail(401, "未登录") }
        on("GET /login/binding") { user?.let { true } ?: fail(401, "未登录") }
        // guests' allowance (DemoData: guestSearchCount → searchCount_net) read by the home screen
        on("GET /api/dalrarix-ai-config") { jo("id" to 1, "pcDemoCount" to 0, "pcDemoMaxWordCount" to 0, "pcDemos" to "", "appDemoCount" to 0, "appDemoMaxWordCount" to 0,
            "appDemos" to "", "appMessage" to "", "extraInfo" to "", "guestSearchCount" to 10, "guestResearchSearchCount" to 3) }
        // One-key sign-in never succeeds in this stub: it always answers data false and reads only
        // the length of accessCode. A carrier one-key login would resolve that code to a phone
        // number and sign the user in.
        on("GET /api/dx-login") { ok(false, "一键登录在此环境不可用（accessCode ${a("accessCode")?.length ?: 0} 位）") }
        on("PATCH /user/{uid}") {
            val u = user ?: return@on fail(401, "未登录")
            mapOf("nickname" to "userName", "headimgurl" to "headImgUrl", "email" to "email", "phone" to "phone").forEach { (k, f) -> a(k)?.let { u.addProperty(f, it) } }; u
        }
        on("POST /api/logout,/logout") { cookie("sid")?.let { s.tokens.remove(it) }; ok(LOGGED).addHeader("Set-Cookie", "sid=; Max-Age=0; Path=/") }
        on("POST /api/feed-back") { s.put("feedback", body.copy().apply { addProperty("uid", uid()) }); LOGGED }
        on("POST /api/copy-session") { list("ids").forEach { s.row("sessions", it)?.addProperty("uid", uid()) }; true }   // a guest's searches moved to the user signed in
        // Workflow sync stores nothing and always answers true.
        on("POST /api/workflows/sync") { true }
        on("POST /admin/user/event_report") { s.put("events", body.copy()); true }
        on("POST /api/app/analytics/v2/conversion,/api/app/analytics/conversion/bili,/api/app/analytics/conversion/tencent") { s.put("events", body.copy()); true }

        // ---- config, usage, messages ----
        on("GET /api/app-config") {
            // androidVersion echoes the second ;-separated field of the app's version header, so
            // the app is always told it is up to date, with no update URL and no forced upgrade.
            // The only exception is a settings row android-release in the store, whose fields are
            // copied over these.
            val ver = r.getHeader("dalrarix-app")?.split(";")?.getOrNull(1) ?: ""
            jo("androidVersion" to ver, "androidUpdateDes" to "当前版本 $ver 已是最新", "androidUpdateUrl" to "", "forceUpgrade" to false, "examining" to false,
                "extra" to G.toJson(jo("questionMaxLength" to 3500, "questionEncodeMaxLength" to 31500, "whiteCookieApiList" to listOf("/login", "/user", "login/binding", "/verify"),
                    "topicApis" to listOf("cURL" to "curl -H 'Authorization: Bearer API_KEY' -d '{\"topicId\":\"TOPIC_ID\",\"question\":\"QUESTION\"}' ${s.baseUrl}/api/open/knowledge/chat",   // the topic API's samples (TopicApiDialog)
                        "Python" to "requests.post('${s.baseUrl}/api/open/knowledge/chat', headers={'Authorization': 'Bearer API_KEY'}, json={'topicId': 'TOPIC_ID', 'question': 'QUESTION'})")
                        .map { (l, c) -> jo("language" to l, "select" to false, "code" to c) },
                    // the models offered (the app's four; a topic may use each, R1 for members only: ThinkModeDialog)
                    "newModels" to listOf("极速" to "快如闪电，直给答案", "快思考" to "快速思考，强信息整合能力", "长思考" to "DeepSeek-V3.1 模型", "长思考·R1" to "DeepSeek-R1-0528模型")
                        .zip(listOf("fast", "fast_thinking", "ds-v3.1", "ds-r1")).mapIndexed { i, (n, v) -> jo("name" to n.first, "des" to n.second, "value" to v, "needUpgrade" to (i > 0),
                            "isLoading" to (i == 3), "isError" to (i == 3), "isSelected" to (i == 1), "isRecommended" to false, "canTopicUse" to true, "isPro" to (i == 3)) })
                    .also { x -> s.row("settings", "api-help-topic")?.s("topicId")?.let { s.row("topics", it) }?.let { t ->   // a topic published in the store as the API's help (TopicApiDialog's 帮助文档)
                        x.add("apiTopic", topicView(t)); x.addProperty("apiTopicShareKey", s.rows("shares").lastOrNull { it.s("target") == t.s("id") && it.s("kind") == "topic" }?.s("id") ?: share(t.s("id")!!, "topic")) } }))
                .also { c -> s.row("settings", "android-release")?.entrySet()?.forEach { c.add(it.key, it.value) } }   // a release published in the store is offered
        }
        on("GET /api/ppt/config") {   // the lecture settings offered (PPTSettingData) and the default one
            fun opts(vararg p: Pair<String, String>) = p.mapIndexed { i, (l, v) -> jo("label" to l, "value" to v, "default" to (i == 0)) }
            val langs = opts("中文" to "cn", "English" to "en")
            jo("defaultConfig" to jo("level" to 1, "scene" to "课堂讲解", "ttsTimbre" to "female-1", "voiceLanguage" to "cn", "pptLanguage" to "cn", "voiceSpeed" to 100, "showCaptions" to true),
                "userLevel" to opts("入门" to "1", "进阶" to "2", "专业" to "3"), "scenes" to opts("课堂讲解" to "课堂讲解", "男女对话" to "男女对话"),
                "femaleTimbres" to opts("温柔女声" to "female-1"), "maleTimbres" to opts("沉稳男声" to "male-1"), "pptLanguage" to langs, "ttsLanguage" to langs,
                "imgStyle" to opts("网页" to ""))
        }
        on("GET /api/meta-config/by-key") { listOf(jo("configKey" to a("configKey"), "configValue" to "all", "label" to "全部", "children" to emptyList<Any>())) }
        // the day's 20 points, a search each: count is what is left (the app shows and checks it as the user's points)
        on("GET /api/usage") { val n = s.rows("sessions").count { it.s("uid") == uid() }; jo("count" to (20 - n).coerceAtLeast(0), "used" to n, "searchCount" to n, "researchCount" to s.rows("sessions").count { it.s("mode") == "think-research" }, "total" to 20, "limit" to 20) }
        // Counts every user's non-concise sessions, not just the caller's, and like usage has no
        // daily reset.
        on("GET /api/advance-usage") { jo("count" to s.rows("sessions").count { it.s("mode") != "concise" }, "total" to 20) }
        on("GET /api/message/unread-count") { s.rows("messages").count { it.get("read")?.asBoolean != true } }
        on("GET /api/message/list") { page(s.rows("messages").reversed(), pg, size) }
        on("POST /api/message/read/{id}") { set("messages", "read", true) }
        // the paid products of a bundle type (the interview analysis report); an order for one stays unpaid
        on("GET /products") { val items = listOf(jo("_id" to "${a("type")}-interview-report", "name" to "meta_ai_search_deep_analysis_report_interview", "title" to "面试分析报告",
            "desc" to "一次面试分析", "origin_price" to 1990, "price" to 990, "status" to "active", "type" to a("type"), "feature" to emptyList<Any>(), "display_title" to "面试分析报告", "extra" to JsonObject()))
            jo("pagination" to jo("total" to items.size, "current" to 1, "pages" to 1, "per_page" to items.size), "items" to items) }
        on("POST /orders") { orderRow(this, "${a("product_id")} × ${body.get("num") ?: 1}", 0, jo("product_id" to a("product_id"), "pay_type" to a("pay_type"), "trade_type" to a("trade_type"))) }
        // Reports the status exactly as stored; since orderRow always writes unpaid, this answers
        // paid only when a row has been changed from outside the dispatcher.
        on("GET /orders/{id}/status") { val o = s.rows("orders").firstOrNull { it.s("order_no") == p0 || it.s("_id") == p0 } ?: return@on fail(404, "订单 $p0 不存在")
            jo("status" to o.s("status"), "paid" to (o.s("status") == "paid"), "order_no" to o.s("order_no")) }   // paid only when a test marks the row

        // ---- search, chat, extras, share, history ----
        on("GET /api/searchV2") {
            val q = a("question") ?: ""; val mode = a("mode") ?: "detail"
            noPointsLeft()?.let { return@on it }   // J39 no points left
            val res = search(q, mode, a("engineType") ?: "all"); val sid = res.s("sessionId")
            a("pptId")?.let { pid -> lectureQuestion(this, pid, q).let { res.addProperty("answer", it) } }   // asked in a lecture: answered from its slides, kept with it
            // research modes show their work in the thinking console: the keys searched, then each source read
            val console = if (mode.endsWith("research")) (listOf("检索：${keys(q).take(6).joinToString("、")}") + res.getAsJsonArray("citation").map { "阅读：${it.asJsonObject.s("title")}" })
                .map { jo("type" to "think-console-message", "data" to jo("type" to "text", "texts" to listOf(jo("text" to it, "color" to "")))) } +
                jo("type" to "deep-think-step-start", "name" to "deep_think_final_answer") else emptyList()   // then the final answer's step, whose text the answer view shows
            sse(listOf<Any>(jo("type" to "session-created", "data" to jo("id" to sid, "question" to q, "mode" to mode, "groupId" to sid, "model" to a("model"))),
                jo("type" to "query", "id" to res.s("id"), "label" to "", "realQuestion" to q, "data" to jo("id" to res.s("id"), "question" to q))) + console +
                jo("type" to "set-reference", "list" to res.get("citation"), "resultId" to res.s("id"), "originReferNums" to (1..res.getAsJsonArray("citation").size()).toList()) +
                pieces(res.s("answer")!!).map { jo("type" to "append-text", "text" to it) } +
                (if (res.getAsJsonArray("citation").isEmpty) emptyList() else listOf(jo("type" to "generate-table", "value" to listOf("资料", q.take(20))))))   // its sources can be tabled: each source and what it says on the question
        }
        on("GET /api/search/{id}/stream-replay") { val res = result(p0) ?: return@on gone(p0)
            sse(listOf<Any>(jo("type" to "set-reference", "list" to res.get("citation"))) + pieces(res.s("answer")!!).map { jo("type" to "append-text", "text" to it) }) }
        on("POST /api/search/chat") {
            a("messageIdToResume")?.let { id -> val m = chatMsg(id) ?: return@on no(id); m.remove("status")   // an unfinished answer resumed: sent again whole
                return@on sse(listOf<Any>(jo("type" to "response_message_init", "data" to jo("id" to id))) + pieces(m.s("content")!!).map { jo("id" to id, "choices" to listOf(jo("index" to 0, "delta" to jo("content" to it)))) }) }
            a("topicId")?.let { t -> (noPointsLeft() ?: trialUsedUp(t))?.let { return@on it } }   // a topic's chat with no points left (the same error), or a trial reader's questions past the topic's trial count
            val msgs = body.getAsJsonArray("messages")?.map { it.asJsonObject } ?: emptyList()
            val q = msgs.lastOrNull()?.let { it.s("markdownContent") ?: it.s("content") } ?: a("displayContent") ?: ""
            val cid = a("conversationId") ?: s.id()
            val conv = s.row("chats", cid) ?: s.put("chats", jo("id" to cid, "title" to q, "topicId" to a("topicId"), "uid" to uid(), "messages" to JsonArray()))
                .also { if (a("topicId") == null) s.put("sessions", jo("id" to cid, "question" to q, "title" to q, "sessionType" to 5, "mode" to a("mode"), "engineType" to a("engineType"), "uid" to uid())) }   // a search conversation is listed in history
            val all = conv.getAsJsonArray("messages").map { it.asJsonObject }
            val again = a("messageIdToRegenerate")?.let { id -> all.firstOrNull { it.s("id") == all.firstOrNull { m -> m.s("id") == id }?.s("parentId") } }   // the question answered again
            val ask = again?.s("content") ?: q
            val prev = all.takeWhile { it !== again }.mapNotNull { it.s("content") }.lastOrNull { it.isNotBlank() }
            val (text, hits) = s.answer(if (ask.isBlank()) prev ?: "" else ask)
            val full = (if (prev != null && ask.isNotBlank()) "接着上一轮（${prev.take(20)}…）：\n" else "") + text
            val um = again ?: jo("id" to s.id(), "role" to "user", "content" to q, "parentId" to (a("parentMessageId")?.takeIf { p -> all.any { it.s("id") == p } }   // under the answer the app names, else the one switched to, else the last
                ?: conv.s("currentMessageId") ?: all.lastOrNull { it.s("role") == "assistant" }?.s("id")))
            val am = jo("id" to s.id(), "role" to "assistant", "content" to full, "parentId" to um.s("id"), "citation" to s.refs(hits), "mode" to a("mode"), "engineType" to a("engineType"), "filter" to a("filter"), "outputHtml" to body.get("outputHtml"))
            conv.getAsJsonArray("messages").apply { if (again == null) add(um); add(am) }; conv.remove("currentMessageId"); s.put("chats", conv)
            // cutNextAnswer is a one-shot switch set from outside: the next reply streams only the
            // first half of its text, with done turned off, and is stored with status 1 so that
            // resuming it through messageIdToResume can be exercised. The switch clears itself
            // after one use.
            val cut = s.cutNextAnswer.also { if (it) { s.cutNextAnswer = false; am.addProperty("status", 1) } }
            sse(listOf<Any>(jo("type" to "conversation_init", "data" to jo("id" to cid)), jo("type" to "user_message_init", "data" to jo("id" to um.s("id"))),
                jo("type" to "response_message_init", "data" to jo("id" to am.s("id"))),
                jo("id" to am.s("id"), "choices" to listOf(jo("index" to 0, "delta" to jo("content" to "", "citations" to am.get("citation")))))) +   // the sources read
                (if (a("engineType") == "scholar") listOf(jo("id" to am.s("id"), "choices" to listOf(jo("index" to 0,   // a paper search states its filter as a step
                    "delta" to jo("content" to "", "reasoning_content" to (a("filter") ?: "all"), "action" to "筛选条件"))))) else emptyList()) +
                pieces(if (cut) full.take(full.length / 2) else full).map { jo("id" to am.s("id"), "created" to System.currentTimeMillis() / 1000, "model" to "stand-in", "object" to "chat.completion.chunk", "choices" to listOf(jo("index" to 0, "delta" to jo("content" to it)))) }, done = !cut)
                .apply { if (s.slowNextAnswer) { s.slowNextAnswer = false; throttleBody(64, 40, java.util.concurrent.TimeUnit.MILLISECONDS)
                    // slowNextAnswer throttles the body to 64 bytes per 40 ms and marks the answer
                    // unfinished until doneAt, which is the body's size / 64 × 40 ms from now. For
                    // example, a 6400-byte body gives 100 × 40 = 4000 ms; branched-messages drops
                    // the status once that time has passed.
                    am.addProperty("status", 1); am.addProperty("doneAt", System.currentTimeMillis() + getBody()!!.size / 64 * 40) } }   // unfinished in the tree until its stream is written
        }
        on("POST /api/search-result") { val m = chatMsg(a("resultId")) ?: return@on no(a("resultId"))
            jo("citations" to m.get("citation"), "not_citations" to emptyList<Any>()) }   // an answer's sources
        on("GET /api/conversation/{id}/branched-messages") { val c = s.row("chats", p0) ?: return@on no(p0)
            val m = ja(c.getAsJsonArray("messages").map { it.asJsonObject.copy().apply { addProperty("conversationId", p0); addProperty("chatId", s("id"))
                add("content", jo("text" to s("content"), "stages" to if (s("role") == "assistant") listOf(jo("texts" to listOfNotNull(jo("type" to "action", "text" to (s("filter") ?: "all"),
                    "extra" to jo("action" to listOf("筛选条件"))).takeIf { s("engineType") == "scholar" }, jo("type" to "text", "text" to s("content"))))) else null))   // as streamed: a paper search's filter step, then the text
                if ((get("doneAt")?.asLong ?: Long.MAX_VALUE) < System.currentTimeMillis()) remove("status")
                if (c.s("topicId") == null) addProperty("role", s("role")!!.uppercase()) } })   // a search conversation's roles as its code writes them (USER/ASSISTANT)
            val all = m.map { it.asJsonObject }; val byId = all.associateBy { it.s("id") }; val kidsOf = all.groupBy { it.s("parentId") }
            val path = generateSequence(byId[c.s("currentMessageId")] ?: all.lastOrNull()) { byId[it.s("parentId")] }.map { it.s("id") }.toSet()   // the path up from the message switched to, else the newest
            fun node(o: JsonObject): JsonObject = o.copy().apply { if (!has("status")) addProperty("status", 2)   // each message over its answers (or follow-ups): the one on that path is active, else the newest
                val kids = kidsOf[o.s("id")].orEmpty()
                if (kids.isNotEmpty()) { add("children", ja(kids.map { node(it) })); addProperty("activeChildId", (kids.firstOrNull { it.s("id") in path } ?: kids.last()).s("id")) } }
            val tree = kidsOf[null].orEmpty().map { node(it) }
            c.copy().apply { addProperty("conversationId", p0); add("messageTree", ja(tree))
                add("activePathMessages", if (c.s("topicId") != null) m else ja(generateSequence(tree.firstOrNull()) { n -> n.getAsJsonArray("children")?.map { it.asJsonObject }?.firstOrNull { it.s("id") == n.s("activeChildId") } }.toList())) } }   // a topic chat's path; a search conversation's: its root down the active children
        on("DELETE /api/conversation/{cid}/message/{mid}") { s.row("chats", p0)?.getAsJsonArray("messages")?.removeAll { it.asJsonObject.s("id") == p1 }; true }
        on("POST /api/conversation/{cid}/message/{mid}/underline") { s.put("underlines", body.copy().apply { addProperty("conversationId", p0); addProperty("messageId", p1) }).s("id") }
        // Stopping a message does nothing and always answers true; the whole reply has already
        // been written into the response body.
        on("GET /api/conversation/message/{id}/stop") { true }
        on("POST /api/thinking-search/rewrite-question") {
            val picks = body.getAsJsonArray("questionnaire")?.flatMap { it.asJsonObject.getAsJsonArray("choose")?.map { c -> c.asString } ?: emptyList() } ?: emptyList()
            (a("question") ?: "") + if (picks.isEmpty()) "" else "（侧重：${picks.joinToString("、")}）"
        }
        on("POST /api/thinking-search/questionnaire") { val q = a("question") ?: ""; val k = keys(q).take(4)
            listOf(jo("id" to s.id(), "question" to "关于「${q.take(30)}」，你更关注哪一方面？", "type" to "多选题", "options" to k.ifEmpty { listOf(q.take(10)) } + "其他", "lastIsOther" to true)) }
        on("GET /api/reference/{id}") { s.rows("results").flatMap { it.getAsJsonArray("citation") }.map { it.asJsonObject }.lastOrNull { it.s("id") == p0 }
            ?: s.row("files", p0)?.let { s.refs(listOf(Hit(it, s.texts[p0] ?: "", 1))).first() } ?: no(p0) }
        on("GET /api/search-result/{id}/mind-mapping") {   // a search's result, or a conversation's answer under its question
            val r = result(p0) ?: chatMsg(p0)?.let { m -> jo("question" to chatMsg(m.s("parentId"))?.s("content"), "answer" to m.s("content")) } ?: return@on no(p0)
            "# ${r.s("question")}\n" + sentences(plain(r.s("answer")!!)).drop(1).joinToString("") { "## ${it.take(40)}\n" } }
        on("GET /api/result/{id}/table") {
            val r = result(p0) ?: return@on gone(p0)
            noPointsLeft()?.let { return@on it }   // a table counts as one of the day's searches
            val heads = (parse(a("headers") ?: "[]") as? JsonArray)?.map { it.asString }?.ifEmpty { null } ?: listOf("资料", "内容")
            val rows = r.getAsJsonArray("citation").mapIndexed { i, c -> val o = c.asJsonObject
                jo(*heads.mapIndexed { j, h -> h to jo("value" to if (j == 0) o.s("title") else o.s("snippet"), "referenceNums" to listOf(i + 1)) }.toTypedArray()) }
            sse(rows.indices.map { n -> jo("headers" to heads, "rows" to rows.take(n + 1)) })   // each event the table so far
        }
        on("GET /api/result/{id}/simple-answer") { sentences(plain(result(p0)?.s("answer") ?: "")).drop(1).firstOrNull() ?: no(p0) }
        on("POST /api/search-result/{id}/favorite") { s.put("favorites", jo("id" to p0, "topicId" to q("topicId"))); true }
        on("POST /api/conversation/{cid}/message/{mid}/share-img") { shareUrl(share("/api/conversation/$p0/branched-messages", "image")) }
        on("POST /api/search-v2/{id}/share") { share(p0, "search") }
        // the share image of a result page: one row per line of its answers (all of the session without resultId), as a long PNG
        on("POST /render-image") { val u = a("url")?.toHttpUrlOrNull()
            val rs = u?.queryParameter("resultId")?.let { listOfNotNull(result(it)) } ?: s.rows("results").filter { it.s("sessionId") == u?.queryParameter("sessionId") }
            if (rs.isEmpty()) return@on json(jo("success" to false, "message" to "找不到 ${a("url")}"))
            val lines = rs.flatMap { listOf(it.s("question")!!) + plain(it.s("answer")!!).lines().filter(String::isNotBlank) }
            s.put("renders", jo("url" to a("url"), "lines" to lines.size))
            // The picture carries no text. Each line becomes a dark-grey bar 12 px per character,
            // at most 351 px wide, on a white 375 px image that is 24 px per line plus 16 px high.
            // For example, three lines, one of them 10 characters long, give an 88 px tall image
            // with a 120 px bar; a page renderer would draw the page itself.
            val im = java.awt.image.BufferedImage(375, 24 * lines.size + 16, java.awt.image.BufferedImage.TYPE_INT_RGB)
            im.createGraphics().apply { color = java.awt.Color.WHITE; fillRect(0, 0, im.width, im.height); color = java.awt.Color.DARK_GRAY
                lines.forEachIndexed { i, l -> fillRect(12, 8 + 24 * i, minOf(351, 12 * l.length), 14) } }
            json(jo("success" to true, "image" to "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(im, "png", it) }.toByteArray()))) }
        on("GET /api/session/{id}/shareKey") { share(p0, "search") }
        on("POST /api/short-url") { ok(shareUrl(share(a("url") ?: a("longUrl") ?: G.toJson(body), "url"))) }
        on("GET /api/long-url") { val k = s.row("shares", a("shareKey")) ?: return@on fail(404, "分享 ${a("shareKey")} 不存在")
            if (k.s("kind") == "topic") "${s.baseUrl}/subject-v2/${k.s("target")}" else k.s("target") }   // a topic's web page, as the app routes it
        on("GET /s/{key}") { val t = s.row("shares", p0)?.s("target") ?: return@on fail(404, "no share $p0")
            // The share link opens a bare HTML page with the result's answer, or else the share's
            // target string, escaped in a pre block; no styled page of the app is served.
            MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body><pre>${esc(result(t)?.s("answer") ?: t)}</pre></body></html>") }
        on("GET /api/session/{id}") { sessionView(p0) ?: no(p0) }
        on("DELETE /api/clear-history") { s.t("sessions").clear(); s.t("results").clear(); s.t("chats").clear(); true }
        on("PUT /api/session/{id}/topicId,/api/session/{id}/knowledge") { set("sessions", "topicId", a("topicId")) }

        // ---- templates, sources, images ----
        on("GET /api/search-template") { jo("customized" to s.rows("templates")) }
        on("POST /api/search-template") { s.put("templates", body.copy().apply { remove("id") }) }
        on("POST /api/search-template/{id}") { s.upd("templates", p0, body.copy().apply { remove("id") }) }
        on("DELETE /api/search-template/{id}") { rm("templates") }
        on("GET /api/workflows") { s.rows("workflows") }
        on("POST /api/uploadImage") { val f = files.firstOrNull() ?: return@on fail(400, "缺少文件"); upload("", f).s("id") }   // the image id (callers send it as imgId / fileIds)
        on("GET /api/getUploadImage") { s.row("files", a("id"))?.let { s.baseUrl + "/api/file/${it.s("id")}/preview" } ?: no(a("id")) }
        on("GET /api/source-preference") { s.rows("sources") }
        on("POST /api/source-preference") { s.put("sources", body.copy()); true }
        on("DELETE /api/source-preference/{id}") { rm("sources") }
        on("POST /api/image-category") { val f = s.row("files", a("imgId")) ?: return@on no(a("imgId"))
            jo("categories" to listOf(jo("engineType" to "all", "name" to "${f.s("fileName")}（${f.s("contentType")}，${f.get("size")} 字节）"))) }

        // ---- voice answers and interviews ----
        on("POST /api/vtt/{id}/extract-question") { jo("questions" to sentences(a("text") ?: "").filter { it.endsWith("？") || it.endsWith("?") || it.contains("吗") }
            .map { q -> val ans = s.answer(q, false).first; s.put("vttqa", jo("sessionId" to p0, "type" to "qa", "question" to q, "description" to ans, "engineType" to "all", "mode" to "concise"))
                jo("question" to q, "type" to "qa", "answer" to ans, "isAnswerEnd" to true) }) }
        on("GET /api/vtt/draft/config") { s.row("drafts", uid()) ?: JsonObject() }
        on("POST /api/vtt/draft/config") { s.upd("drafts", uid(), body.copy()); true }   // a draft is saved field by field
        on("POST /api/vtt/draft/config/clear") { s.del("drafts", uid()); true }
        // An episode is a stored audio file; its text lines ("说话人：话") are the timeline, about 0.25 s per character.
        on("GET /api/episode/{eid}/timeline") { val f = s.row("files", p0)?.takeIf { it.s("contentType").orEmpty().startsWith("audio") } ?: return@on fail(404, "没有节目 $p0 的文稿")
            val who = ArrayList<String>(); var t = 0L
            val tl = (s.texts[p0] ?: "").lines().filter { it.isNotBlank() }.map { l -> val n = l.substringBefore("：", "").trim(); if (n !in who) who += n
                val txt = l.substringAfter("：").trim(); jo("start" to t, "end" to (t + txt.length * 250L).also { t = it }, "speaker" to who.indexOf(n), "text" to txt) }
            jo("errCode" to 0, "errMsg" to "", "data" to jo("eid" to f.s("id"), "timeline" to tl, "speakers" to who.indices.toList())) }

        // ---- bookshelf ----
        on("GET /api/book/groups") { s.rows("books").filter { it.get("folder")?.asBoolean == true }.map { g -> g.copy().apply { add("children", ja(s.rows("books").filter { it.s("parentId") == g.s("id") })) } } }
        on("POST /api/book/group") { s.put("books", jo("title" to nameOf(body), "folder" to true, "children" to JsonArray())) }
        on("POST /api/book/{id}/group-batch") { (list("ids") + list("keys")).forEach { s.row("books", it)?.addProperty("parentId", p0) }; true }
        on("POST /api/book/group/batch") { val del = body.get("deleteBook")?.asBoolean == true
            list("ids").forEach { g -> s.rows("books").filter { it.s("parentId") == g }.forEach { if (del) s.del("books", it.s("id")) else it.remove("parentId") }; s.del("books", g) }; true }
        on("POST /api/book/remove-batch,/api/book/remove-share-ppt/batch") { rm("books", list("ids")) }
        on("POST /api/book/{id}/rename") { s.row("books", p0)?.apply { addProperty("title", nameOf(body)) } ?: no(p0) }
        on("PUT /api/book/addLocalFile/chunk") { val f = s.saveFile(nameOf(body), a("contentType") ?: "", ByteArray(0), jo("progress" to 0, "finish" to false, "expect" to body.get("size")))
            book(f, jo("isUploading" to true)) }
        on("POST /api/book/addLocalFileByUrl") { val u = a("url") ?: ""; val f = s.saveFile(u.substringAfterLast('/').ifEmpty { u }, "text/html", u.toByteArray(), jo("url" to u)); book(f, jo("url" to u)).apply { addProperty("fileId", f.s("id")) } }
        on("POST /api/book") { val id = a("fileId") ?: a("docId") ?: a("id") ?: a("sourceId"); val f = doc(id ?: "") ?: return@on no(id); book(f) }
        on("GET /api/book/url") { s.rows("books").firstOrNull { it.s("url") == a("url") } ?: no(a("url")) }
        on("DELETE /api/book/{id}") { rm("books") }
        on("POST /api/book/progress/batch") { list("ids").mapNotNull { s.row("books", it) }.onEach { b -> b.add("progress", s.row("files", b.s("fileId"))?.get("progress")) } }
        on("GET /api/file/{id}/progress") { (doc(p0) ?: return@on no(p0)).get("progress").asInt }
        on("PUT /api/book/{id}/page") { s.row("books", p0)?.add("lastPage", body.get("page")); ok(jo("page" to body.get("page"), "id" to p0)) }

        // ---- documents and files served back ----
        on("GET /api/file/{id}/preview,/api/file/{id}/download") { serve(p0) }
        on("GET /api/public-file/preview") { serve(a("fileName")?.substringBeforeLast('.') ?: "") }
        // Always reports a finished conversion at progress 100, without building any PDF; only
        // pages comes from the file row.
        on("GET /api/file/{id}/pdf/status") { val f = doc(p0) ?: return@on no(p0); jo("status" to 2, "finish" to true, "progress" to 100, "pages" to f.get("pages")) }
        on("GET /api/file/{id}/mode-status") { val f = doc(p0) ?: s.row("topics", p0)?.let { jo("id" to p0, "finish" to true) } ?: return@on no(p0); val t = f.s("contentType") ?: ""
            jo("chatMode" to true, "readMode" to true, "pptMode" to s.texts[f.s("id")].orEmpty().isNotEmpty(), "audio" to t.startsWith("audio"), "video" to t.startsWith("video"), "videoType" to "private",
                "v3" to true, "finish" to f.get("finish"), "parentId" to f.s("parentId"), "fullPathName" to f.s("fileName")) }
        on("POST /api/document/{id}/read") { doc(p0)?.addProperty("readTime", now()); true }
        on("GET /api/document/{id}") { if (doc(p0) == null) no(p0) else docInfo(p0) }
        on("POST /api/pdf/highlight") { s.put("highlights", body.copy()).s("id") }
        on("POST /api/translate/pdfContent") { val t = a("content") ?: ""; jo("text" to t, "translate" to plain(s.answer(t, false).first)) }   // 翻译 in the reader: put together from the text sent, as its explain is
        on("POST /api/file/{id}/rename") { s.row("files", p0)?.apply { addProperty("fileName", nameOf(body)); addProperty("title", nameOf(body)) } ?: no(p0) }

        // ---- lectures ----
        on("GET /api/chapter,/api/chapter/horizontal") { val d = a("docId") ?: ""; if (doc(d) == null) no(d) else jo("chapters" to chapters(d, a("sourceType")?.toIntOrNull() ?: 1)) }
        on("GET /api/chapter/webpage") { chapters(a("docId") ?: "").firstOrNull() ?: no("") }
        on("GET /api/chapter/setting") { s.row("settings", a("chapterId") ?: "chapter") ?: s.row("settings", "chapter") ?: jo("level" to 1, "voiceSpeed" to 100, "showCaptions" to true, "pptLanguage" to "zh") }
        on("PUT /api/chapter/setting") { s.upd("settings", "chapter", body) }
        on("POST /api/chapter/{id}/progress") { set("chapters", "progress", body.get("progress")) }
        on("GET /api/chapter/{id}/meta") { val ch = s.row("chapters", p0) ?: return@on no(p0); val d = ch.s("docId")!!
            jo("answered" to false, "documentTitle" to title(doc(d) ?: ch), "goldenSentence" to sentences(docText(d)).sortedByDescending { it.length }.take(3), "chapterVO" to ch, "coverImageBase64" to "", "authors" to doc(d)?.s("author"), "canAnswer" to true) }
        on("PUT /api/chapter/custom") { val d = a("docId") ?: ""; s.put("chapters", jo("name" to a("name"), "docId" to d, "chapterNo" to "custom", "startPage" to body.get("startPage"), "endPage" to body.get("endPage"), "custom" to true, "pptId" to "", "progress" to 0, "sourceType" to 1)) }
        on("GET /api/chapter/{id}") { s.row("chapters", p0) ?: no(p0) }
        on("GET /api/ppt/generate") { val ch = s.row("chapters", a("chapterId")) ?: return@on gone(a("chapterId"))
            sse(deckEvents(chapterDeck(ch))) }
        on("POST /api/tts") { voice(a("text") ?: "", a("pageId"), body.get("pageIndex")?.asInt ?: 0, body.get("sentenceId")?.asInt ?: 0, a("taskId")) }
        on("GET /api/ppt/{id}/read-position") { s.row("positions", p0) ?: jo("pageIndex" to 0, "sentenceIndex" to 0) }
        on("PUT /api/ppt/{id}/read-position") { s.upd("positions", p0, body); s.row("playlist", p0)?.add("readPosition", body); true }
        on("GET /api/session/{id}/result/{rid}/explain/read-position") { s.row("positions", p1) ?: jo("pageIndex" to 0, "sentenceIndex" to 0) }
        on("GET /api/ppt/recent_play_list_v2") { page(s.rows("playlist").sortedByDescending { it.get("order")?.asLong ?: 0 }, pg, size.coerceAtLeast(10)).getAsJsonArray("content") }
        on("PUT /api/ppt/recent_play_list/swap") { val a0 = s.row("playlist", a("source")); val b0 = s.row("playlist", a("destination"))
            if (a0 != null && b0 != null) { val o = a0.get("order"); a0.add("order", b0.get("order")); b0.add("order", o) }; true }
        on("DELETE /api/ppt/recent_play_list/clear") { s.t("playlist").clear(); true }
        on("POST /api/ppt/recent_play_list/delete-result-batch") { list("resultIds").forEach { r -> s.rows("playlist").filter { it.s("resultId") == r || it.s("id") == r }.forEach { s.del("playlist", it.s("id")) } }; true }
        on("GET /api/ppt/last-read") { s.rows("playlist").filter { it.s("updateTime")!! > (s.row("marks", "lastReadCleared")?.s("updateTime") ?: "") }.maxByOrNull { it.s("updateTime")!! } ?: no("") }
        on("DELETE /api/ppt/last-read") { s.upd("marks", "lastReadCleared", JsonObject()); true }
        on("DELETE /api/ppt/{id}/delete") { s.del("ppts", p0); s.del("playlist", p0); true }
        on("POST /api/question") { json(jo("data" to lectureQuestion(this, a("pptId") ?: "", a("question") ?: a("content") ?: "", a("chapterId")), "code" to 0, "msg" to "success", "errCode" to 0)) }
        on("GET /api/ppt/{id}/question") { page(s.rows("questions").filter { it.s("pptId") == p0 }.reversed(), (pg - 1).coerceAtLeast(0), size).getAsJsonArray("content") }
        on("DELETE /api/ppt/{id}/question/{qid}") { s.del("questions", p1); true }
        on("GET /api/chapter/{id}/comment") { page(s.rows("comments").filter { it.s("chapterId") == p0 }.reversed(), (pg - 1).coerceAtLeast(0), size).getAsJsonArray("content") }
        on("PUT /api/chapter/{id}/comment") { s.put("comments", jo("chapterId" to p0, "comment" to a("comment"), "uid" to uid(), "userName" to me.s("userName"), "headImgUrl" to "", "likeCount" to 0, "ilike" to false)); true }
        on("POST /api/chapter/{id}/comment/{cid}/like") { s.row("comments", p1)?.apply { val l = get("ilike")?.asBoolean != true; addProperty("ilike", l); addProperty("likeCount", (get("likeCount")?.asInt ?: 0) + if (l) 1 else -1) }; true }
        on("GET /api/session/{sid}/result/{rid}/explain") { val r = result(p1) ?: return@on gone(p1)
            val ppt = s.deck(r.s("question")!!, paras(plain(r.s("answer")!!), 8), jo("resultId" to p1, "sessionId" to p0))
            s.put("playlist", jo("id" to ppt.s("id"), "resultId" to p1, "sessionId" to p0, "title" to r.s("question"), "documentInfo" to jo("title" to r.s("question")), "isExplain" to true, "order" to s.num(), "pptPageCount" to ppt.get("pageNum")))
            // PptViewModel.handleExplainReceive reads this as narration: append-text chunks of the spoken text
            sse(pieces(plain(r.s("answer")!!).trim()).map { jo("type" to "append-text", "textType" to "text", "text" to it) }) }
        on("GET /api/search-ppt/generate") { val r = result(a("searchResultId") ?: "") ?: return@on gone("")
            sse(deckEvents(s.deck(r.s("question")!!, paras(plain(r.s("answer")!!), 8), jo("resultId" to r.s("id"))))) }

        // ---- presentations and export ----
        on("POST /api/presentation/outline/generate") {
            val src = a("question")?.let { plain(s.answer(it).first) } ?: a("text") ?: a("fileId")?.let { docText(it).ifEmpty { title(doc(it) ?: JsonObject()) } } ?: a("websiteUrl") ?: ""
            val n = body.get("pageNum")?.asInt?.takeIf { it > 0 }?.coerceAtMost(30) ?: 6   // -1: the user left the count to the server
            val outs = paras(src, n).map { p -> "## ${(sentences(p).firstOrNull() ?: p).take(24)}\n" + sentences(p).drop(1).take(3).joinToString("") { "- ${it.take(40)}\n" } }
            val pr = s.put("presentations", jo("title" to (a("question") ?: sentences(src).firstOrNull()?.take(30) ?: ""), "outLines" to outs, "pageNum" to outs.size,
                "lang" to a("lang"), "generateType" to body.get("generateType"), "contentDensity" to body.get("contentDensity"), "theme" to "", "pages" to JsonArray()))
            sse(listOf<Any>(jo("type" to "presentation-init", "data" to jo("id" to pr.s("id")))) + outs.map { jo("type" to "outline", "data" to jo("text" to it)) })
        }
        on("GET /api/presentation/outline/file") { val t = docText(a("fileId") ?: ""); val n = a("pages")?.toIntOrNull() ?: 6; val name = title(doc(a("fileId") ?: "") ?: JsonObject())
            val outs = paras(t.ifEmpty { name }, n).map { "## " + (sentences(it).firstOrNull() ?: it).take(24) }   // the deck to come is kept, as the text outline's is
            jo("pptId" to s.put("presentations", jo("title" to name, "outLines" to outs, "pageNum" to outs.size, "theme" to "", "pages" to JsonArray())).s("id"), "outlines" to outs, "credit" to 0) }
        on("POST /api/presentation/prepare") { val p = s.upd("presentations", a("id") ?: s.id(), jo("theme" to a("theme"), "outLines" to body.get("outlines"), "status" to 1))
            p.copy().apply { addProperty("outlines", G.toJson(p.get("outLines"))); remove("outLines"); remove("pages") } }
        on("GET /api/presentation/generate") {
            val p = s.row("presentations", a("id")) ?: return@on gone(a("id"))
            val outs = p.getAsJsonArray("outLines")?.map { it.asString } ?: emptyList()
            val deck = s.deck(p.s("title")!!, outs.map { it.replace(Regex("[#\\-]+ ?"), "").trim() })
            p.add("pages", deck.get("pages")); p.addProperty("style", deck.s("style")); p.addProperty("pageNum", outs.size)
            sse(listOf<Any>(jo("type" to "title", "data" to p.s("title")), jo("type" to "outlines", "data" to outs)) +
                deck.getAsJsonArray("pages").flatMap { e -> val pg = e.asJsonObject; listOf(jo("type" to "page-start", "id" to pg.s("id"), "pageNum" to pg.get("pageNum")),
                    jo("type" to "append-text", "textType" to "html", "text" to pg.s("html")), jo("type" to "page-end")) } + jo("type" to "generated", "result" to p))
        }
        on("GET /api/presentation-page/{id}/regeneration") { val pg = s.row("pages", p0) ?: return@on gone(p0)
            val ss = sentences(pg.s("voiceMd")!!); val v = (ss.drop(1) + ss.take(1)).joinToString(" ")
            pg.addProperty("html", "<section class=\"page\"><h2>${esc(ss.firstOrNull() ?: "")}</h2><p>${esc(v)}</p></section>")
            sse(listOf(jo("type" to "append-text", "textType" to "html", "text" to pg.s("html")))) }
        on("PUT /api/presentation-page/{id}") { s.row("pages", p0) ?: return@on no(p0); s.upd("pages", p0, jo("voiceMd" to a("outline"))); true }
        on("GET /api/presentation/{id}") { s.row("presentations", p0) ?: no(p0) }
        on("GET /api/presentation/{id}/share") { shareUrl(share(p0, "presentation")) }
        on("POST /api/knowledge/{id}/generatePpt") { val t = s.row("topics", p0) ?: return@on no(p0)
            jo("id" to p0, "chapters" to topicFiles(t.s("id")!!).flatMap { chapters(it.s("id")!!) }, "config" to s.row("settings", "chapter")) }
        on("POST /api/pptx-generate") { share(a("pptId") ?: "", "pptx") }
        on("POST /ppt-generate-video") { share(a("pptId") ?: "", "video") }
        // Always finished at once at 100. The URL points at download-pptx, which builds the file
        // on request from the pages' narration text through deckFile.
        on("GET /api/ppt/{id}/pptx-progress,/api/search-ppt/{id}/ppt-progress") { jo("progress" to 100, "finish" to true, "url" to "${s.baseUrl}/api/ppt/$p0/download-pptx?key=${a("key")}") }
        on("GET /api/ppt/{id}/download-pptx") { deckFile(p0) }
        on("POST /api/presentation/{id}/{task}") { if (p1.startsWith("export-") && p1.endsWith("-create-task")) share(p0, p1.removePrefix("export-").removeSuffix("-create-task")) else fail(404, p1) }
        on("GET /api/presentation/{id}/{task}") { if (p1.endsWith("-progress")) 100 else if (p1.startsWith("download-")) deckFile(p0, p1 == "download-pdf") else fail(404, p1) }
        on("POST /api/html-report/{id}/share") { json(jo("data" to shareUrl(share(p0, "html")), "code" to 0, "msg" to "success", "errCode" to 0)) }
        on("GET /api/ppt/{id}/share") { jo("pptId" to p0, "shareUser" to me.s("userName"), "shareUid" to uid(), "headImgUrl" to "", "coverImage" to "", "shareUrl" to shareUrl(share(p0, "ppt")), "downloadFree" to true) }
        on("PUT /api/ppt/{id}/publish") { moment(this, s.row("ppts", p0)?.s("topicId") ?: a("topicId") ?: "", jo("type" to "ppt", "content" to a("content"), "pptId" to p0)); true }

        // ---- topics and their files ----
        on("GET /api/topic") { s.rows("topics").map { topicView(it) } }
        on("PUT /api/topic") { topicView(newTopic(a("name") ?: "", a("description") ?: "")) }
        on("GET /api/knowledge/editable") { page(s.rows("topics").map { topicView(it) }, pg, size) }
        on("GET /api/knowledge/simple") { s.rows("topics").mapIndexed { i, t -> jo("id" to t.s("id"), "topicId" to t.s("id"), "name" to t.s("name"), "dirRootId" to t.s("dirRootId"), "sortIndex" to i, "share" to t.get("share"), "readOnly" to false, "isGroup" to false) } }
        on("GET /api/knowledge/detail/{id},/api/topic/{id}/detail,/api/knowledge/{id}/detail") { s.row("topics", p0)?.let { if (locked(p0)) fail(-2, "请输入访问密码") else topicView(it) } ?: no(p0) }
        // Fixed answer: the caller is always reported as owner and never as cooperator or
        // subscriber, without reading the topic's ownerId, the cooperators rows or the subscribers
        // rows.
        on("GET /api/knowledge/{id}/deletePermission") { jo("subscribed" to false, "owner" to true, "cooperator" to false, "trial" to false, "chargeable" to subSetting(p0).get("chargeable").asBoolean, "subscriptionCount" to 0, "hasSubscribers" to false, "subscribedActive" to false) }
        on("POST /api/knowledge/{id}/info") { val t = s.row("topics", p0) ?: return@on no(p0); body.entrySet().forEach { t.add(if (it.key == "title") "name" else it.key, it.value) }; s.put("topics", t); true }
        on("POST /api/{target}/{id}/cover-image") { val f = files.firstOrNull() ?: return@on fail(400, "缺少文件"); val id = upload("", f).s("id")!!
            s.row("topics", p1)?.apply { addProperty("coverId", id); addProperty("coverUrl", s.baseUrl + "/api/file/$id/preview") }; id }
        on("PUT /api/file/{dir}") { val d = dirOf(p0); val up = files.ifEmpty { return@on fail(400, "缺少文件") }; up.map { upload(d, it) } }
        on("PUT /api/file/{dir}/chunk") { val d = dirOf(p0); s.saveFile(nameOf(body), a("contentType") ?: "", ByteArray(0), jo("parentId" to d, "topicId" to topicIdOf(d), "progress" to 0, "finish" to false, "expect" to body.get("size"), "size" to body.get("size"), "isUploading" to true)) }
        on("PUT /api/file/{id}/chunk/upload") { val f = s.row("files", p0) ?: return@on no(p0); val p = files.firstOrNull() ?: return@on fail(400, "缺少文件")
            val start = Regex("bytes (\\d+)-").find(r.getHeader("Content-Range") ?: "")?.groupValues?.get(1)?.toInt() ?: (s.bytes[p0]?.size ?: 0)
            val old = s.bytes[p0] ?: ByteArray(0); s.bytes[p0] = old.copyOf(maxOf(old.size, start + p.data.size)).also { p.data.copyInto(it, start) }
            f.addProperty("progress", (s.bytes[p0]!!.size * 100L / (f.get("expect")?.asLong ?: 1L).coerceAtLeast(1)).coerceAtMost(99)); true }
        on("POST /api/file/{id}/chunk/complete") { val f = s.row("files", p0) ?: return@on no(p0); val b = s.bytes[p0] ?: ByteArray(0)
            s.texts[p0] = textOf(f.s("fileName")!!, f.s("contentType")!!, b); f.addProperty("size", b.size); f.addProperty("pages", pdfPages(b)); f.addProperty("progress", 100); f.addProperty("finish", true); f.addProperty("isUploading", false)
            f.getAsJsonObject("fileMeta")?.addProperty("summary", s.texts[p0]!!.take(120)); s.rows("books").filter { it.s("fileId") == p0 }.forEach { it.addProperty("progress", 100); it.addProperty("isUploading", false); it.add("page", f.get("pages")) }; f }
        on("POST /api/file/{id}/chunk/cancel") { s.del("files", p0); s.bytes.remove(p0); s.rows("books").filter { it.s("fileId") == p0 }.forEach { s.del("books", it.s("id")) }; true }
        on("POST /api/file/system-upload") { val f = doc(a("docId") ?: "") ?: return@on no(a("docId")); val t = newTopic(a("name") ?: title(f))
            jo("topic" to topicView(t), "file" to copyFile(f, t.s("dirRootId")!!)) }
        on("POST /api/file/{id}/system-import") { val d = dirOf(p0); body.getAsJsonArray("docs")?.mapNotNull { e -> doc(e.asJsonObject.s("docId") ?: "")?.let { copyFile(it, d) } } ?: emptyList<Any>() }
        on("PUT /api/knowledge/{id}/url") { val u = a("url") ?: ""; val d = dirOf(p0); s.saveFile(u, "text/html", u.toByteArray(), jo("parentId" to d, "topicId" to topicIdOf(d), "originalUrl" to u)) }
        on("PUT /api/topic/{id}/file,/api/knowledge/{id}/file") { val d = dirOf(p0); val n = nameOf(body)
            val f = s.saveFile(n, "text/markdown", n.toByteArray(), jo("parentId" to d, "topicId" to topicIdOf(d))); jo("id" to f.s("id"), "fileName" to n, "question" to n) }
        on("PUT /api/file/{dir}/byMd") { val d = dirOf(p0); val md = a("markdown") ?: ""; s.saveFile((sentences(md).firstOrNull() ?: "note").take(30) + ".md", "text/markdown", md.toByteArray(), jo("parentId" to d, "topicId" to topicIdOf(d))) }
        on("POST /api/file/{id}/pro/topicId") { val t = s.row("topics", a("topicId")) ?: return@on no(a("topicId"))
            (s.row("files", p0) ?: s.row("articles", p0))?.apply { addProperty("topicId", t.s("id")); addProperty("parentId", t.s("dirRootId")) }
            result(p0)?.let { r -> s.saveFile((r.s("question") ?: "").take(30) + ".md", "text/markdown", r.s("answer")!!.toByteArray(), jo("parentId" to t.s("dirRootId"), "topicId" to t.s("id"))) }; true }
        on("POST /api/file/progress/batch") { jo(*list("ids").map { it to (s.row("files", it)?.get("progress")?.asInt ?: 100) }.toTypedArray()) }
        on("GET /api/file/{dir}/folder") { page(kids(dirOf(p0)).sortedByDescending { it.get("folder")?.asBoolean == true }) }
        on("PUT /api/file/{dir}/folder") { val d = dirOf(p0); s.put("files", jo("fileName" to nameOf(body).ifEmpty { "新建文件夹" }, "folder" to true, "parentId" to d, "topicId" to topicIdOf(d))) }
        on("GET /api/knowledge/{id}/search,/api/topic/{id}/search") {
            val root = a("folderId") ?: a("parentId"); val k2 = a("s") ?: ""
            page((if (root != null) kids(root) else topicFiles(p0).ifEmpty { kids(dirOf(p0)) }).filter { title(it).contains(k2, true) || (k2.isNotEmpty() && s.texts[it.s("id")].orEmpty().contains(k2)) }
                .filter { a("videoAudioOnly") != "true" || it.s("contentType")!!.matches(Regex("(audio|video).*")) })
        }
        on("POST /api/file/check-download-size") { list("ids").sumOf { (s.bytes[it]?.size ?: 0).toLong() } }
        on("GET /api/file/{id}/check-download-size") { (s.bytes[p0]?.size ?: return@on no(p0)).toLong() }
        on("POST /api/file/batch-download,/file/batch-download") {
            val z = java.io.ByteArrayOutputStream(); java.util.zip.ZipOutputStream(z).use { zo -> list("ids").forEach { id -> s.bytes[id]?.let { zo.putNextEntry(java.util.zip.ZipEntry(s.row("files", id)?.s("fileName") ?: id)); zo.write(it); zo.closeEntry() } } }
            MockResponse().setHeader("Content-Type", "application/zip").setBody(Buffer().write(z.toByteArray())) }

        // ---- topic chat history ----
        on("GET /api/knowledge/{id}/conversations") { page(s.rows("chats").filter { it.s("topicId") == p0 }.reversed().map { it.copy().apply { addProperty("sourceId", p0) } }, pg, size.coerceAtLeast(10)).getAsJsonArray("content") }

        // ---- community: moments, comments, qa, articles ----
        on("PUT /api/knowledge/{id}/moment") { moment(this, p0, jo("type" to "moment", "content" to a("content"))); true }
        on("PUT /api/knowledge/{id}/moment/question") { moment(this, p0, jo("type" to "question", "content" to a("content"), "mentionUser" to s.users.values.firstOrNull { it.s("uid") == a("userTo") })); true }
        on("GET /api/knowledge/{id}/moment") { page(s.rows("moments").filter { it.s("topicId") == p0 }.sortedWith(compareByDescending<JsonObject> { it.get("pin")?.asBoolean == true }.thenByDescending { it.s("createTime") }), pg, size) }
        on("GET /api/knowledge/moment/{id}") { s.row("moments", p0) ?: no(p0) }
        on("POST /api/knowledge/moment/{id}") { val m = s.row("moments", p0) ?: return@on no(p0); a("content")?.let { m.addProperty("content", it) }; attach(this, m); true }
        on("DELETE /api/knowledge/moment/{id}") { rm("moments") }
        for (k in listOf("pin", "favorite")) { on("PUT /api/knowledge/moment/{id}/$k") { flag(p0, k, true) }; on("DELETE /api/knowledge/moment/{id}/$k") { flag(p0, k, false) } }
        on("PUT /api/knowledge/moment/{id}/answer") { val m = s.row("moments", p0) ?: return@on no(p0); m.addProperty("replied", true)
            moment(this, m.s("topicId")!!, jo("type" to "answer", "content" to a("content"), "sourceQuestion" to jo("content" to m.s("content"), "publishUser" to m.get("publishUser")))); true }   // the answer is a post under its question
        on("POST /api/knowledge/moment/{id}/question/ignore") { set("moments", "ignored", true) }
        on("PUT /api/knowledge/moment/{id}/comment") { val m = s.row("moments", p0) ?: return@on no(p0)
            m.addProperty("commentCount", (m.get("commentCount")?.asInt ?: 0) + 1)
            m.getAsJsonObject("publishUser")?.s("uid")?.takeIf { it != uid() }?.let { message(it, "新评论", a("content") ?: "", "comment") }
            s.put("mcomments", jo("momentId" to p0, "type" to "comment", "content" to a("content"), "publishUser" to pub, "mentionCommentId" to a("commentId"))) }
        on("GET /api/knowledge/moment/{id}/comments") { page(s.rows("mcomments").filter { it.s("momentId") == p0 }, pg, size) }
        on("PUT /api/comment/{id}") { s.row("mcomments", p0)?.apply { addProperty("content", a("content")) } ?: no(p0) }
        on("DELETE /api/comment/{id}") { rm("mcomments") }
        on("PUT /api/knowledge/{id}/qa") { moment(this, p0, jo("type" to "question", "content" to a("content"))); true }   // a question asked on the Q&A tab
        on("DELETE /api/knowledge/{id}/qa/{qa}") { s.del("moments", p1); true }
        // Always the fixed province 本机, whatever address the request comes from.
        on("GET /api/my-location") { jo("province" to "本机") }
        on("POST /api/knowledge/{id}/article") { s.put("articles", jo("topicId" to p0, "title" to a("title"), "content" to a("content"), "uid" to uid(), "viewCount" to 0, "pinned" to false, "published" to false, "display" to true)) }
        on("GET /api/knowledge/{id}/articles") { val l = s.rows("articles").filter { it.s("topicId") == p0 }.sortedByDescending { it.get("pinned")?.asBoolean == true }; jo("list" to page(l, pg, size).get("content"), "page" to page(l, pg, size)) }
        on("GET /api/article/{id}") { s.row("articles", p0)?.apply { addProperty("viewCount", (get("viewCount")?.asInt ?: 0) + 1) } ?: no(p0) }
        on("PUT /api/article") { s.row("articles", a("id"))?.apply { addProperty("title", a("title")) } ?: no(a("id")) }
        on("DELETE /api/article/{id}") { rm("articles") }
        on("POST /api/article/{id}/pin") { s.row("articles", p0)?.apply { addProperty("pinned", true); addProperty("pinnedTime", now()) }; true }
        on("DELETE /api/article/{id}/unpin") { set("articles", "pinned", false) }
        on("POST /api/article/{id}/import") { val a0 = s.row("articles", p0) ?: return@on no(p0); val t = a0.s("topicId") ?: ""
            s.saveFile(title(a0) + ".md", "text/markdown", (a0.s("content") ?: "").toByteArray(), jo("parentId" to dirOf(t), "topicId" to t)); true }

        // ---- sharing, members, subscriptions, persona ----
        on("POST /api/topic/{id}/share") { val t = s.row("shares", p0)?.s("target") ?: p0   // the share sheets post their share's id; the topic's one link is kept
            val k = s.rows("shares").lastOrNull { it.s("target") == t && it.s("kind") == "topic" }?.s("id") ?: share(t, "topic"); val sh = s.row("shares", k)!!
            listOf("password", "needVerifyPassword").forEach { f -> body.get(f)?.let { sh.add(f, it) } }
            s.row("topics", t)?.apply { addProperty("share", true); addProperty("shareActive", body.get("active")?.asBoolean ?: true) }
            jo("id" to k, "shareKey" to k, "shareUrl" to shareUrl(k), "url" to shareUrl(k), "fullUrl" to shareUrl(k), "password" to sh.s("password"), "needVerifyPassword" to sh.get("needVerifyPassword")?.asBoolean,
                "owner" to (s.row("topics", t)?.s("ownerId") == uid()), "active" to (body.get("active")?.asBoolean ?: true)) }   // ShareTopicResp's fields
        on("POST /api/knowledge/{id}/share-img") { val u = a("shareUrl") ?: shareUrl(share(p0, "share-img")); val qr = a("showQRCode") == "true"   // the card: a base64 picture, with the link's QR code if asked
            s.put("shareImages", jo("topicId" to p0, "shareUrl" to u, "showQRCode" to qr)); val m = com.google.zxing.qrcode.QRCodeWriter().encode(u, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200)
            // The card is a 200×200 PNG holding only the QR code, and is plain white when
            // showQRCode is not true; no title, cover or text is drawn on it.
            java.util.Base64.getEncoder().encodeToString(java.io.ByteArrayOutputStream().also { o -> javax.imageio.ImageIO.write(java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB).apply {
                for (x in 0 until 200) for (y in 0 until 200) setRGB(x, y, if (qr && m[x, y]) 0 else 0xFFFFFF) }, "png", o) }.toByteArray()) }
        on("POST /api/knowledge/{id}/poster-share") { share(p0, "poster-share") }   // the key: the poster page builds its link
        on("POST /api/knowledge/{id}/conversation/share") { share(a("conversationId") ?: p0, "conversation") }
        on("POST /api/knowledge/{id}/publish") { s.row("topics", p0)?.addProperty("published", true); subSetting(p0).addProperty("published", true); true }
        on("GET /api/knowledge/{id}/cooperator") { page(s.rows("cooperators").filter { it.s("topicId") == p0 }, pg, size) }
        on("POST /api/knowledge/{id}/cooperator") { val who = a("receiver") ?: a("uid") ?: a("phone") ?: a("account") ?: ""   // TopicCooperationDialog sends "receiver"
            val u = s.users.values.firstOrNull { it.s("uid") == who || it.s("phone") == who } ?: return@on no(who)
            message(u.s("uid")!!, "协作邀请", "${me.s("userName")} 邀请你协作主题 ${s.row("topics", p0)?.s("name")}", "cooperate")
            s.put("cooperators", jo("topicId" to p0, "uid" to u.s("uid"), "userName" to u.s("userName"), "headImgUrl" to (u.s("headImgUrl") ?: ""))) }
        on("DELETE /api/knowledge-cooperator/{id}") { rm("cooperators") }
        on("PUT /api/knowledge/{id}/subscription-setting") { s.put("subs", subSetting(p0).also { st -> body.entrySet().forEach { st.add(it.key, it.value) } }) }
        on("PUT /api/knowledge/{id}/subscription/order") { val o = orderRow(this, "订阅主题 ${s.row("topics", p0)?.s("name")}", subSetting(p0).s("price")?.toDoubleOrNull()?.let { Math.round(it * 100).toInt() } ?: 0, jo("topic_id" to p0, "pay_type" to a("payType"), "trade_type" to a("tradeType")))
            jo("pay_url" to "", "order_no" to o.s("order_no"), "time_create" to o.get("time_create"), "detail" to o.s("detail"), "topic_id" to p0) }
        // Always UNPAID with 0 paid and empty start and end times; the order id in the path is
        // echoed back but never looked up.
        on("GET /api/knowledge/{id}/subscription/order/{oid}") { jo("id" to p1, "topicId" to p0, "userId" to uid(), "status" to "UNPAID", "paidAmount" to "0", "topicName" to s.row("topics", p0)?.s("name"), "startTime" to "", "endTime" to "") }
        on("GET /api/knowledge/{id}/extract-character") { val t = s.row("topics", p0) ?: return@on no(p0)
            "你是主题「${t.s("name")}」的助手${t.s("description")?.takeIf { it.isNotBlank() }?.let { "（$it）" } ?: ""}，依据其中的 ${topicFiles(p0).size} 份资料回答" +
                (topicFiles(p0).take(3).joinToString("、") { "《${title(it)}》" }.takeIf { it.isNotEmpty() }?.let { "，如 $it" } ?: "") + (a("query")?.let { "；侧重：$it" } ?: "") + "。" }
        on("POST /api/edit_api_key") { if (a("action") == "delete") return@on null.also { s.rows("apikeys").filter { it.get("createdAt")?.asLong == body.get("createdAt")?.asLong }.forEach { r -> s.del("apikeys", r.s("id")) } }
            val key = "sk-" + s.id() + s.id(); val row = s.put("apikeys", jo("name" to a("name"), "action" to a("action"), "createdAt" to System.currentTimeMillis(), "redactedKey" to key.take(6) + "…" + key.takeLast(4)))
            row.copy().apply { addProperty("key", key); addProperty("apiKey", key); addProperty("sensitiveId", key) } }   // TopicApiDialog shows sensitiveId

        // ---- mistakes, videos ----
        on("POST /api/search/{id}/knowledge/mistakes") { val r = result(p0) ?: return@on no(p0)
            val t = s.rows("topics").firstOrNull { it.s("name") == "错题本" } ?: newTopic("错题本", "从搜索结果收集的错题").apply { addProperty("systemTopicType", 1) }
            val f = s.saveFile((r.s("question") ?: "").take(30) + ".md", "text/markdown", r.s("answer")!!.toByteArray(), jo("parentId" to t.s("dirRootId"), "topicId" to t.s("id")))
            s.put("mistakes", jo("question" to r.s("question"), "answer" to r.s("answer"), "tag" to (keys(r.s("question") ?: "").firstOrNull() ?: "其他"), "topicId" to t.s("id"), "fileId" to f.s("id"), "mastered" to false))
            jo("fileId" to f.s("id"), "topicId" to t.s("id")) }
        on("GET /api/knowledge/mistakes") { page(s.rows("mistakes").filter { it.s("topicId") == a("topicId") && (a("tag").isNullOrEmpty() || it.s("tag") == a("tag")) }, pg, size.coerceAtLeast(10)) }
        on("GET /api/knowledge/mistakes/tag-statistics") { s.rows("mistakes").filter { it.s("topicId") == a("topicId") }.groupingBy { it.s("tag") }.eachCount().map { jo("tag" to it.key, "count" to it.value) } }
        on("PUT /api/knowledge/mistakes/{id}/mastered") { set("mistakes", "mastered", a("value") == "true") }
        on("GET /api/file/{id}/video") { val f = doc(p0) ?: return@on no(p0); val t = s.texts[p0].orEmpty()
            // its chapters: a cue each of its captions (the stored caption file its `sub` names), the video as long as they run
            val cues = Regex("(\\d+):(\\d+):(\\d+)\\.\\d+ --> (\\d+):(\\d+):(\\d+)\\.\\d+\\s+(.+)").findAll(s.rows("files").firstOrNull { it.s("fileName") == f.s("sub")?.substringAfterLast('/') }?.let { s.texts[it.s("id")] }.orEmpty())
                .map { m -> m.groupValues.let { g -> Triple(g[1].toInt() * 3600 + g[2].toInt() * 60 + g[3].toInt(), g[4].toInt() * 3600 + g[5].toInt() * 60 + g[6].toInt(), g[7].trim()) } }.toList()
            jo("docId" to p0, "videoId" to p0, "title" to title(f), "type" to f.s("contentType"), "videoUrl" to "/api/file/$p0/download", "audio" to f.s("contentType")!!.startsWith("audio"),
                "summary" to paras(t, 1).firstOrNull(), "ext" to f.s("fileName")!!.substringAfterLast('.', ""), "sub" to f.s("sub"), "duration" to cues.lastOrNull()?.second,
                "timeline" to cues.map { (at, _, line) -> jo("seconds" to at, "timestamp" to "%02d:%02d".format(at / 60, at % 60), "title" to line.take(12), "summary" to line) }) }
        on("GET /api/file/{id}/video/progress") { s.row("videoProgress", p0)?.get("position")?.asInt ?: 0 }
        on("POST /api/file/{id}/video/progress") { s.upd("videoProgress", p0, body); true }
    }

    // ---- further paths the app calls ----
    private fun progressOf(f: JsonObject): JsonObject { val p = f.get("progress")?.asInt ?: 100; val done = f.get("finish")?.asBoolean ?: (p >= 100)
        return jo("progress" to p, "nextProgress" to minOf(100, p + 10), "preTime" to if (done) 0 else 2, "asyncFinish" to done, "finish" to done, "pages" to f.get("pages")) }
    private fun Call.mine() = s.rows("topics").filter { it.s("ownerId") == uid() }
    private fun dropFiles(ids: List<String>) = ids.forEach { s.del("files", it); s.bytes.remove(it); s.texts.remove(it) }
    init {
        // uploads of FileUploadManager: one request or chunks, then the parse progress
        on("PUT /api/presentation/file") { upload("", files.firstOrNull() ?: return@on fail(400, "缺少文件")) }
        on("PUT /api/presentation/file/chunk") { s.saveFile(nameOf(body), a("contentType") ?: "", ByteArray(0), jo("parentId" to "", "progress" to 0, "finish" to false, "expect" to body.get("size"))) }
        on("PUT /api/book/addLocalFile") { book(upload("", files.firstOrNull() ?: return@on fail(400, "缺少文件"))) }
        on("GET /api/file/{id}/v4/progress-full") { progressOf(doc(p0) ?: return@on no(p0)) }
        on("POST /api/file/v4/progress/batch") { jo(*list("ids").mapNotNull { id -> doc(id)?.let { id to progressOf(it) } }.toTypedArray()) }

        // topic lists, statistics and management (TopicViewModel); orders stay unpaid, so no one is subscribed
        on("GET /api/knowledge/page") { val k = a("s") ?: ""
            page(s.rows("topics").filter { t -> when (a("source")) { "SUBSCRIPTION" -> false; "CHARGEABLE" -> subSetting(t.s("id")!!).get("chargeable")?.asBoolean == true
                else -> t.s("ownerId") == uid() } && t.s("name").orEmpty().contains(k, true) }.map { topicView(it) }, pg, size) }
        // Members, new members and every income figure are fixed at 0, and recentUsers is always
        // empty; only the counts of topics, files, articles, answers and moments come from the
        // store.
        on("GET /api/knowledge/subscription/statistics") { val mine = mine(); val ids = mine.map { it.s("id") }; val pub = mine.filter { it.get("published")?.asBoolean == true }
            jo("totalMembers" to 0, "dailyIncrementMembers" to 0, "files" to s.rows("files").count { it.s("topicId") in ids && it.get("folder")?.asBoolean != true },
                "article" to s.rows("articles").count { it.s("topicId") in ids }, "qa" to s.rows("moments").count { it.s("topicId") in ids && it.s("type") == "answer" }, "cooperation" to s.rows("cooperators").any { it.s("uid") == uid() },
                "publishTopics" to pub, "recentUsers" to emptyList<Any>(), "publishedCount" to pub.size, "currentMonthIncome" to 0, "currentWeekIncome" to 0, "lastWeekIncome" to 0,
                "lastMonthIncome" to 0, "newMembers" to 0, "topicCount" to mine.size, "momentCount" to s.rows("moments").count { it.s("topicId") in ids }) }
        on("GET /api/knowledge/{id}/statistics") { val fs = topicFiles(p0)
            jo("subscriptionCount" to 0, "articleCount" to s.rows("articles").count { it.s("topicId") == p0 }, "chatQaCount" to s.rows("chats").count { it.s("topicId") == p0 },
                "videoAudioCount" to fs.count { it.s("contentType").orEmpty().matches(Regex("(audio|video).*")) }, "knowledgeCount" to fs.size, "momentCount" to s.rows("moments").count { it.s("topicId") == p0 }) }
        on("POST /api/topic/trash,/api/knowledge/trash") { list("ids").forEach { t -> s.del("topics", t); dropFiles(s.rows("files").filter { it.s("topicId") == t }.map { it.s("id")!! }) }; true }
        on("POST /api/knowledge/quit") { s.rows("cooperators").filter { it.s("topicId") in list("ids") && it.s("uid") == uid() }.forEach { s.del("cooperators", it.s("id")) }; true }
        on("PUT /api/topic/{id}/by-user") { set("topics", "byUser", a("byUser")) }
        on("POST /api/topic/{id}/rename") { s.row("topics", p0)?.apply { a("newName")?.let { addProperty("name", it) }; a("newDescription")?.let { addProperty("description", it) } }?.let { true } ?: no(p0) }
        on("PUT /api/topic/{id}/share/hide") { set("topics", "shareActive", false) }
        on("GET /api/topic/{id}/share") { val t = s.row("topics", p0) ?: return@on no(p0)
            val k = s.rows("shares").lastOrNull { it.s("target") == p0 && it.s("kind") == "topic" }?.s("id") ?: share(p0, "topic")
            jo("id" to k, "url" to "/s/$k", "fullUrl" to shareUrl(k), "owner" to (t.s("ownerId") == uid()), "active" to (t.get("shareActive")?.asBoolean ?: false), "canDownload" to true, "noLoginCanVisit" to true) }
        on("POST /api/file/{dir}/move") { val d = dirOf(p0); list("ids").forEach { s.row("files", it)?.apply { addProperty("parentId", d); addProperty("topicId", topicIdOf(d)) } }; true }
        on("POST /api/file/{dir}/copy") { val d = dirOf(p0); list("ids").forEach { id -> s.row("files", id)?.let { copyFile(it, d) } }; true }
        on("POST /api/file/trash") { dropFiles(list("ids")); true }
        // Read marks and red-dot clearing change nothing in the store and always answer true.
        on("POST /api/knowledge/member/read,/api/clear-topic-red-dot,/api/knowledge/{id}/read") { true }

        // recordings and interviews: transcripts kept by the sockets (Sockets.kt)
        on("GET /api/vtt/interview/config") { jo("interviewStyle" to listOf("严格", "友好").mapIndexed { i, l -> jo("default" to (i == 0), "label" to l, "value" to l) },
            "interviewJob" to s.rows("drafts").mapNotNull { it.s("jobName") }.distinct().map { jo("default" to false, "label" to it, "value" to it) }) }
        on("GET /api/interview-report-usage") { jo("rest" to (user?.get("interviewRest")?.asInt ?: 0)) }
        on("POST /api/vtt/interview") { s.put("drafts", body.copy().apply { if (s("id").isNullOrEmpty()) addProperty("id", s.id()) }) }
        // an interview's analysis report is written from its transcript once an unused interview-report order of its user is paid
        on("GET /api/vtt/{id}") { val v = s.row("vtts", p0) ?: return@on no(p0)
            if (v.s("interviewReport") == null && s.row("drafts", p0) != null) s.rows("orders").firstOrNull { it.s("account_id") == uid() && it.s("status") == "paid" &&
                it.s("product_id").orEmpty().endsWith("interview-report") && it.s("vtt") == null }?.let { o -> o.addProperty("vtt", p0)
                // The report is not an analysis of the interview. It is the vtt's summaryText
                // after its first blank line, under a fixed heading. It is written only when a
                // paid interview-report order of this uid, not yet tied to a vtt, exists; that
                // order is then tied to this vtt so it cannot be used twice.
                s.upd("vtts", p0, jo("interviewReport" to "## 面试分析报告\n\n" + v.s("summaryText").orEmpty().substringAfter("\n\n"), "reportGenerated" to true)) }
            v }
        on("GET /api/vtt/{id}/share") { share(p0, "vtt") }
        on("POST /api/vtt/{id}/extract-title") { s.upd("vtts", p0, jo("title" to (sentences(a("text") ?: "").firstOrNull() ?: now()).take(20))).s("title") }
        on("POST /api/vtt/{id}/is-interview") { val t = a("text") ?: ""; s.row("drafts", p0) != null || listOf("面试", "岗位", "简历", "interview").any { t.contains(it, true) } }
        on("GET /api/session/{id}/children") { jo("list" to s.rows("vttqa").filter { it.s("sessionId") == p0 }) }

        // export an answer as PDF (submit, status 2 = done, download) or Word
        on("POST /api/export/pdf/submit/ai-search") { val id = s.id(); s.bytes[id] = pdfOf(a("title") ?: "", plain(a("md") ?: "")); s.put("exports", jo("id" to id, "title" to a("title"))); id }
        on("GET /api/export/pdf/status") { if (s.row("exports", a("uuid")) != null) 2 else no(a("uuid")) }
        on("GET /api/export/pdf/download") { val b = s.bytes[a("uuid") ?: ""] ?: return@on no(a("uuid"))
            // cutNextPdf is a one-shot switch set from outside: the next download drops the
            // connection partway through the body, so an interrupted download can be exercised.
            // The switch clears itself after one use.
            MockResponse().setHeader("Content-Type", "application/pdf").setHeader("Content-Disposition", "attachment; filename=\"${a("uuid")}.pdf\"").setBody(Buffer().write(b))
            .apply { if (s.cutNextPdf) { s.cutNextPdf = false; socketPolicy = okhttp3.mockwebserver.SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY } } }
        on("POST /api/export/docx/ai-search,/api/export/doc") {
            MockResponse().setHeader("Content-Type", "application/vnd.openxmlformats-officedocument.wordprocessingml.document").setBody(Buffer().write(docxOf(a("title") ?: "", plain(a("md") ?: "")))) }

        // share and download links of a search PPT; a video export serves a placeholder file
        on("POST /api/search-ppt/{id}/share") { share(a("url") ?: p0, "search-ppt") }
        on("POST /api/search-ppt/{id}/download-share") { jo("shareUid" to uid(), "shareUrl" to shareUrl(share(a("url") ?: p0, "search-ppt")), "downloadFree" to true) }
        on("POST /api/search-ppt/{id}/download-ppt-create-task") { share(p0, "pptx") }
        on("GET /api/search-ppt/{id}/download-ppt") { deckFile(p0) }
        // Always done at 100 for any id; no video is ever made.
        on("GET /api/ppt/{id}/video-progress") { jo("progress" to 100, "status" to "done") }
        // The download is a plain-text note saying video synthesis is unavailable here, followed
        // by the deck's title, not a video file.
        on("GET /api/ppt/{id}/download") { s.row("ppts", p0)?.let { MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody("视频合成在此环境不可用: ${title(it)}") } ?: no(p0) }   // a placeholder, no renderer here

        // lectures
        on("PUT /api/ppt/user/info/duration") { val r = s.row("durations", uid()) ?: jo("id" to uid())
            r.addProperty("duration", (r.get("duration")?.asInt ?: 0) + (body.get("duration")?.asInt ?: 0)); s.put("durations", r); true }
        on("PUT /api/session/{id}/result/{rid}/explain/read-position") { s.upd("positions", p1, body); true }
        on("POST /api/ppt/recent_play_list/delete-batch") { list("chapterIds").forEach { c -> s.rows("playlist").filter { it.getAsJsonObject("chapter")?.s("id") == c }.forEach { s.del("playlist", it.s("id")) } }; true }
        on("GET /api/result/{id}/ppt/num") { s.rows("playlist").count { it.s("resultId") == p0 } }
        on("POST /api/document/lesson-recommend") { val d = a("docId") ?: ""; val f0 = doc(d)
            s.find(title(f0 ?: JsonObject()) + " " + paras(docText(d), 1).firstOrNull().orEmpty()).map { it.o }.filter { it.has("fileMeta") && it.s("id") != f0?.s("id") }
                .map { f -> docInfo(f.s("id")!!).apply { addProperty("docId", f.s("id")); addProperty("coverBase64", ""); if (!has("summary")) addProperty("summary", "") } } }

        // stop a search, calendar cards, account
        on("GET /api/session/{id}/stop,/api/fixed-point-research/{id}/stop") { set("sessions", "stopped", true) }
        on("GET /api/calendar") { val now = LocalDate.now(); val first = LocalDate.of(a("year")?.toIntOrNull() ?: now.year, a("month")?.toIntOrNull() ?: now.monthValue, 1)
            (0 until first.lengthOfMonth()).map { val d = first.plusDays(it.toLong()); val h = HOLIDAYS[d.monthValue to d.dayOfMonth]
                jo("year" to d.year, "month" to d.monthValue, "date" to d.dayOfMonth, "week" to "星期" + "一二三四五六日"[d.dayOfWeek.value - 1], "text" to h, "holiday" to (h != null || d.dayOfWeek.value > 5)) } }
        on("GET /api/festival") { val y = a("year")?.toIntOrNull() ?: LocalDate.now().year; HOLIDAYS.map { (k, v) -> jo("year" to y, "month" to k.first, "date" to k.second, "text" to v) } }
        // Always false: no share reward is ever due.
        on("GET /api/reward-share/check") { false }
        // Always 0, whatever the caller has shared.
        on("GET /api/solve-problem-share-reward") { 0 }
        on("POST /password") { (user ?: return@on fail(401, "未登录")).addProperty("password", a("pwd")); true }
        on("POST /user/logoff") { val u = user ?: return@on fail(401, "未登录"); s.users.remove(u.s("phone")); cookie("sid")?.let { s.tokens.remove(it) }; LOGGED }

        // slider captcha (plain point JSON: no secret key), then the lift of a lock
        on("POST /api/captcha/get") { val x = 60 + s.num().toInt().mod(200); val tok = s.id(); s.put("captchas", jo("id" to tok, "x" to x)); val (bg, pc) = puzzle(x, tok.hashCode())
            // secretKey is left empty, so the client's point JSON arrives as plain text. The gap's
            // x is 60 plus the store's counter mod 200, so it always falls between 60 and 259.
            json(jo("repCode" to "0000", "success" to true, "repData" to jo("token" to tok, "secretKey" to "", "originalImageBase64" to bg, "jigsawImageBase64" to pc, "result" to false))) }
        // Only x is compared, within 6 px of the stored x; y is never read.
        on("POST /api/captcha/check") { val c = s.row("captchas", a("token")); val x = (parse(a("pointJson") ?: "") as? JsonObject)?.get("x")?.asDouble
            val good = c != null && x != null && Math.abs(x - c.get("x").asInt) <= 6; c?.addProperty("passed", good)
            json(jo("repCode" to if (good) "0000" else "6111", "repMsg" to if (good) null else "验证失败", "success" to good, "repData" to jo("token" to a("token"), "result" to good))) }
        on("POST /api/captcha/verify") { val tok = (a("captchaVerification") ?: "").substringBefore("---")
            if (s.del("captchas", tok)?.get("passed")?.asBoolean == true) true else fail(4003, "验证未通过") }

        // search extras and history
        on("POST /api/open/recommend-ai-video-ad") { json(jo("recommend_ai_video_ad" to false)) }
        on("GET /api/search-result/{id}/event-extraction,/api/search-result/{id}/entity-extraction") {   // a search's result, or a conversation's answer
            val r = result(p0) ?: chatMsg(p0)?.let { m -> jo("answer" to m.s("content"), "citation" to m.get("citation")) } ?: return@on no(p0)
            val ev = sentences(plain(r.s("answer")!!)).mapNotNull { t -> Regex("\\d{4}年(\\d{1,2}月)?(\\d{1,2}日)?|\\d{4}-\\d{2}(-\\d{2})?").find(t)?.let { m ->
                jo("name" to t.take(20), "time" to m.value, "description" to t, "eventType" to "event", "source" to r.getAsJsonArray("citation").firstOrNull()?.asJsonObject?.s("title")) } }
            if (path.endsWith("event-extraction")) ev else jo("people" to emptyList<Any>(), "organizations" to emptyList<Any>(), "events" to ev) }
        on("GET /api/group/{id}/session") { sessionView(p0) ?: no(p0) }
        on("GET /api/search-historyV2") { val k = a("s") ?: ""; val l = s.rows("sessions").filter { it.s("uid") == uid() && it.s("question").orEmpty().contains(k, true) }.reversed()
            page(l, pg, size).let { jo("content" to it.get("content"), "totalElements" to l.size, "last" to it.get("last")) } }
        on("DELETE /api/session/{id}") { s.del("sessions", p0); s.rows("results").filter { it.s("sessionId") == p0 }.forEach { s.del("results", it.s("id")) }; true }
        on("DELETE /api/search/{id}") { rm("results") }
        on("GET /api/podcast-recommend") { json(jo("errCode" to 0, "errMsg" to "", "data" to s.refs(s.rows("files").filter { it.s("contentType").orEmpty().startsWith("audio") }.map { Hit(it, s.texts[it.s("id")] ?: "", 1) }))) }

        // lecture page sources and the chapter's rank
        on("GET /api/ppt-page/{id}/highlight") { val pg = s.row("pages", p0) ?: return@on no(p0); val d = doc(s.row("ppts", pg.s("pptId"))?.s("docId") ?: "") ?: return@on no(p0)
            s.refs(listOf(Hit(d, pg.s("voiceMd") ?: "", 1))).first() }
        on("GET /api/chapter/{id}/exam/rank") { val asked = s.rows("questions").count { it.s("chapterId") == p0 && it.s("uid") == uid() }
            val u = jo("uid" to uid(), "count" to asked, "headImgUrl" to (me.s("headImgUrl") ?: ""), "userName" to me.s("userName"), "correctCount" to 0, "rank" to 1)
            jo("userAnswerDetails" to listOf(u), "curUser" to u, "index" to 0, "percentage" to 0) }

        // article publish, topic posters
        on("PUT /api/article/{id}/publish") { set("articles", "published", true) }
        on("POST /api/knowledge/{id}/poster") { val t = s.row("topics", p0) ?: return@on no(p0); val q = a("query") ?: ""; val (ans, hits) = s.answer(q.ifBlank { t.s("name") ?: "" }, false)
            s.put("posters", jo("topicId" to p0, "type" to 1, "src" to "", "citations" to s.refs(hits),
                "html" to "<section><h1>${esc(t.s("name") ?: "")}</h1><p>${esc(q)}</p><p>${esc(plain(ans))}</p></section>")) }
        on("GET /api/knowledge/{id}/posters") { s.rows("posters").filter { it.s("topicId") == p0 } }
        on("GET /api/knowledge/{id}/poster-status/{pid}") { s.row("posters", p1) ?: no(p1) }
        on("DELETE /api/knowledge/{id}/poster/{pid}") { s.del("posters", p1); true }
        on("POST /api/knowledge/{id}/poster-upload") { val f = files.firstOrNull() ?: return@on fail(400, "缺少文件")
            s.put("posters", jo("topicId" to p0, "type" to 2, "src" to "/api/file/${upload("", f).s("id")}/preview")); true }

        // bookshelf list; conversations: version switch, share copies, favourites
        on("GET /api/book/v2") { val par = a("parentId").orEmpty(); val k = a("s").orEmpty()
            page(s.rows("books").filter { it.s("parentId").orEmpty() == par && title(it).contains(k, true)
                && (a("type") != "3" || it.get("folder")?.asBoolean == true) }.reversed(), pg, size) }
        on("POST /api/conversation/{cid}/message/{mid}/switch") { s.row("chats", p0)?.addProperty("currentMessageId", p1) ?: return@on no(p0); true }
        on("POST /api/search-v2/conversation/copy-by-share,/api/knowledge/conversation/copy-by-share") {
            val k = s.row("shares", a("shareKey") ?: r.getHeader("shareKey")) ?: return@on no(a("shareKey")); val src = s.row("chats", k.s("target")) ?: result(k.s("target")!!) ?: return@on no(k.s("target"))
            val cp = s.put("chats", src.copy().apply { remove("id"); addProperty("uid", uid()) }); jo("conversationId" to cp.s("id"), "id" to cp.s("id"), "topicId" to cp.s("topicId")) }
        on("POST /api/knowledge/conversation/message/{id}/favorite") { val m = s.rows("chats").flatMap { it.getAsJsonArray("messages") ?: JsonArray() }.map { it.asJsonObject }.firstOrNull { it.s("id") == p0 } ?: return@on no(p0)
            s.put("articles", jo("id" to p0, "title" to (m.s("content") ?: "").take(30), "uid" to uid(), "sourceId" to p0, "sourceType" to 1, "viewCount" to 0, "content" to m.s("content"), "pinned" to false)) }
        on("DELETE /api/knowledge/conversation/message/{id}/unfavorite") { rm("articles") }
        on("PUT /api/comment/{id}/favorite") { set("mcomments", "favorite", true) }
        on("DELETE /api/comment/{id}/favorite") { set("mcomments", "favorite", false) }
        on("GET /api/search-result/{id}/html/share") { val k = share(p0, "html"); jo("url" to shareUrl(k), "shareKey" to k) }
        on("POST /api/search/{id}/search-extra-box") { s.row("sessions", p0) ?: return@on no(p0); s.put("extraBoxes", body.copy().apply { addProperty("searchId", p0); addProperty("answer", s.answer(a("selectText") ?: "", false).first) }).s("id") }
        on("DELETE /api/search-extra-box/{id}") { s.row("extraBoxes", p0) ?: return@on no(p0); rm("extraBoxes") }
        on("POST /api/result/{id}/fixTitle") { result(p0)?.addProperty("question", a("title")); s.row("sessions", result(p0)?.s("sessionId"))?.addProperty("title", a("title")); true }
        on("GET /api/knowledge/titles") { jo(*(url.queryParameterValues("rootIds").filterNotNull()).mapNotNull { d -> s.rows("topics").firstOrNull { it.s("dirRootId") == d }?.let { d to jo("id" to it.s("id"), "title" to it.s("name"), "code" to 0) } }.toTypedArray()) }
        on("GET /api/knowledge/recommend") { val k = keys(a("query") ?: ""); s.rows("topics").filter { t -> k.any { "${t.s("name")} ${t.s("description")}".contains(it, true) } }.map { topicView(it) } }
        on("GET /api/knowledge/{id}/recommend") { val t = s.row("topics", p0) ?: return@on no(p0); val k = keys("${t.s("name")} ${t.s("description")}")
            s.rows("topics").filter { o -> o.s("id") != p0 && k.any { "${o.s("name")} ${o.s("description")}".contains(it, true) } }.map { topicView(it) } }
        on("GET /api/reference/{id}/paperReference,/api/reference/{id}/papersCited") {   // a paper cites the others of each answer it is a source of, and they cite it
            val answers = (s.rows("results") + s.rows("chats").flatMap { it.getAsJsonArray("messages").map { m -> m.asJsonObject } })
                .mapNotNull { it.getAsJsonArray("citation")?.map { c -> c.asJsonObject } }.filter { l -> l.any { it.s("id") == p0 } }
            if (answers.isEmpty()) no(p0) else page(answers.flatten().filter { it.s("id") != p0 }.distinctBy { it.s("id") }, pg, size) }

        // topics: circle search, recent updates, covers, share, members, subscribing (orders stay unpaid)
        on("GET /api/knowledge/circle/page") { val k = a("search").orEmpty()
            page(s.rows("topics").filter { it.get("published")?.asBoolean == true && it.s("name").orEmpty().contains(k, true) }.map { topicView(it) }, pg, size) }
        on("GET /api/knowledge/{id}/recently") { s.rows("files").filter { it.s("topicId") == p0 && it.get("folder")?.asBoolean != true }.sortedByDescending { it.s("updateTime") }.take(20)
            .map { jo("id" to it.s("id"), "name" to title(it), "contentType" to "file", "sourceTime" to it.s("updateTime"), "file" to it) } }
        on("PUT /api/{target}/{id}/cover-image") { s.row("topics", p1)?.apply { a("coverId")?.let { addProperty("coverId", it); addProperty("coverUrl", "${s.baseUrl}/api/file/$it/preview") }; add("coverPosition", body.get("position")) }; true }
        on("DELETE /api/{target}/{id}/cover-image") { s.row("topics", p1)?.apply { remove("coverId"); remove("coverUrl") }; true }
        // the cover library: three plain pictures of the stand-in's own, then the pictures users uploaded
        on("GET /api/cover-images") { fun im(id: String) = "${s.baseUrl}/api/file/$id/preview".let { jo("id" to id, "url" to it, "thumbnailUrl" to it) }
            val preset = listOf(0x1570EF, 0x0E9F6E, 0xD97706).mapIndexed { i, c -> "cover-${i + 1}".also { id -> s.bytes.getOrPut(id) { java.io.ByteArrayOutputStream().also { o ->
                javax.imageio.ImageIO.write(java.awt.image.BufferedImage(600, 800, java.awt.image.BufferedImage.TYPE_INT_RGB).apply { createGraphics().run { color = java.awt.Color(c); fillRect(0, 0, 600, 800) } }, "png", o) }.toByteArray() } } }
            jo("groupImages" to listOf(jo("groupId" to 1, "title" to "推荐", "images" to preset.map(::im)),
                jo("groupId" to 2, "title" to "我的图片", "images" to s.rows("files").filter { it.s("contentType").orEmpty().startsWith("image") }.map { im(it.s("id")!!) }))) }
        on("POST /api/knowledge/{id}/share") { val k = share(p0, "topic"); s.row("topics", p0)?.apply { addProperty("share", true); addProperty("shareActive", body.get("active")?.asBoolean ?: true) }
            s.row("shares", k)?.add("password", body.get("password")); k }   // the share key: KnowledgeShareDialog builds the link
        on("POST /api/verifyTopicShareKeyAndPassword") { val k = s.rows("shares").lastOrNull { it.s("target") == a("id") && (a("shareKey") == null || it.s("id") == a("shareKey")) }
            (k != null && (k.s("password").isNullOrEmpty() || md5(k.s("password")!!) == a("pwd"))).also { if (it) s.put("verified", jo("topicId" to a("id"), "uid" to uid())) } }   // the app sends the MD5 (upper case); a reader let in stays in
        // Member lists are always empty with a total of 0, even for topics that have subscribers
        // rows.
        on("GET /api/knowledge/{id}/subscription/members,/api/knowledge/subscription/data/page") { jo("content" to emptyList<Any>(), "totalElements" to 0, "last" to true) }
        // A chargeable topic can never be subscribed here, because orders are never paid; a free
        // topic is joined at once by adding a subscribers row.
        on("POST /api/knowledge/{id}/subscription") { if (subSetting(p0).get("chargeable")?.asBoolean == true) fail(4002, "付费主题需先支付订阅订单") else true.also { s.put("subscribers", jo("topicId" to p0, "uid" to uid())) } }
        on("GET /api/knowledge/{id}/moment/answer") { page(s.rows("moments").filter { it.s("topicId") == p0 && (it.s("type") == "question" && (a("replied") == null || (it.get("replied")?.asBoolean == true) == (a("replied") == "true")) || it.s("type") == "answer" && a("replied") == null) }, pg, size) }
        on("GET /api/topic/{id}/article") { s.rows("articles").filter { it.s("topicId") == p0 && it.get("published")?.asBoolean == true } }
        // Clicks are not counted; the call always answers true.
        on("POST /api/knowledge/{id}/article-click") { true }
        on("PUT /api/file/{dir}/byUrl") { val u = a("url") ?: ""; val d = dirOf(p0); s.saveFile(u, "text/html", u.toByteArray(), jo("parentId" to d, "topicId" to topicIdOf(d), "originalUrl" to u)) }
        on("POST /api/ppt/recent_play_list/delete-batch-v2") { rm("playlist", list("recentIds")) }
        // a code block's run: Python runs in python3 with the sent files; another language's run answers that it can't run here
        on("POST /api/exec") { a("sandbox").orEmpty().let { if (it.lowercase() in setOf("python", "python3", "py")) python(body.getAsJsonObject("files")) else jo("id" to s.id(), "ok" to false, "stderr" to "这里不能运行 $it 代码") } }
        on("GET /api/ppt/{id}/knowledge") { doc(s.row("ppts", p0)?.s("docId") ?: "") ?: no(p0) }
    }

    /** [files] (name to text; the first, "" standing for main.py, is run) run by python3 in a temp dir, stopped after 10 s. */
    private fun python(files: JsonObject?): JsonObject {
        val dir = java.nio.file.Files.createTempDirectory("exec").toFile(); val out = java.io.File(dir, ".stdout"); val err = java.io.File(dir, ".stderr")
        files?.entrySet()?.forEach { (n, c) -> java.io.File(dir, n.ifEmpty { "main.py" }).apply { parentFile.mkdirs() }.writeText(c.asString) }
        val start = System.currentTimeMillis()
        val p = ProcessBuilder("python3", files?.keySet()?.firstOrNull()?.ifEmpty { null } ?: "main.py").directory(dir).redirectOutput(out).redirectError(err)
            .apply { environment()["PYTHONIOENCODING"] = "utf-8" }.start()
        val done = p.waitFor(10, java.util.concurrent.TimeUnit.SECONDS).also { if (!it) p.destroyForcibly().waitFor() }
        return jo("id" to s.id(), "ok" to (done && p.exitValue() == 0), "duration" to System.currentTimeMillis() - start, "stdout" to out.readText(),
            "stderr" to err.readText() + if (done) "" else "运行超过 10 秒，已停止").also { dir.deleteRecursively() }
    }

    private fun serve(id: String): MockResponse {
        val b = s.bytes[id] ?: return no(id); val f = s.row("files", id)
        return MockResponse().setHeader("Content-Type", f?.s("contentType")?.ifEmpty { null } ?: "application/octet-stream")
            .addHeaderLenient("Content-Disposition", "inline; filename=\"${f?.s("fileName") ?: id}\"").setBody(Buffer().write(b))
    }
    private fun deckFile(id: String, pdf: Boolean = false): MockResponse {
        val p = s.row("ppts", id) ?: s.row("presentations", id) ?: return no(id)
        val texts = p.getAsJsonArray("pages")?.map { e -> e.asJsonObject.let { s.row("pages", it.s("id")) ?: it }.s("voiceMd") ?: "" } ?: emptyList()   // as edited since
        if (pdf) return MockResponse().setHeader("Content-Type", "application/pdf").setBody(Buffer().write(pdfOf(title(p), texts.joinToString("\n"))))
        return MockResponse().setHeader("Content-Type", "application/vnd.openxmlformats-officedocument.presentationml.presentation")
            .addHeaderLenient("Content-Disposition", "attachment; filename=\"${title(p)}.pptx\"").setBody(Buffer().write(pptxOf(texts)))
    }
    private fun copyFile(f: JsonObject, dir: String) = s.saveFile(f.s("fileName") ?: "", f.s("contentType") ?: "", s.bytes[f.s("id")] ?: ByteArray(0), jo("parentId" to dir, "topicId" to topicIdOf(dir)))
    private fun attach(c: Call, m: JsonObject) {
        val imgs = c.files.filter { it.type.startsWith("image") }.map { s.baseUrl + "/api/file/${c.upload("", it).s("id")}/preview" }
        if (imgs.isNotEmpty()) m.add("imgUrls", ja(imgs)).also { m.add("displayImgUrls", ja(imgs)) }
        val ids = listOf("publicId", "privateId", "publicIds", "privateIds", "publicFileIds", "privateFileIds").flatMap { (c.a(it) ?: "").split(",") }.filter { it.isNotBlank() }
        val fs = ids.mapNotNull { s.row("files", it) }; if (fs.isNotEmpty()) { m.add("files", ja(fs)); m.add("displayFiles", ja(fs)); m.addProperty("fileCount", fs.size) }
    }
    private fun moment(c: Call, topic: String, o: JsonObject): JsonObject {
        val author = c.pub.apply { addProperty("id", c.uid()); add("name", get("userName")); addProperty("role", if (s.row("topics", topic)?.s("ownerId") == c.uid()) "OWNER" else "MEMBER") }   // PublishUser's shape
        val m = jo("topicId" to topic, "publishUser" to author, "pin" to false, "curUserFavorite" to false, "favoriteCount" to 0, "commentCount" to 0, "fileCount" to 0, "replied" to false, "audio" to false, "duration" to 0)
        o.entrySet().forEach { m.add(it.key, it.value) }; attach(c, m); return s.put("moments", m)
    }
    private fun flag(id: String, k: String, v: Boolean): Any {
        val m = s.row("moments", id) ?: return no(id)
        if (k == "pin") m.addProperty("pin", v) else { if (m.get("curUserFavorite")?.asBoolean != v) m.addProperty("favoriteCount", (m.get("favoriteCount")?.asInt ?: 0) + if (v) 1 else -1); m.addProperty("curUserFavorite", v) }
        return true
    }
}

/** Fixed-date public holidays (month to day) shown on the calendar cards. */
private val HOLIDAYS = mapOf((1 to 1) to "元旦", (5 to 1) to "劳动节", (10 to 1) to "国庆节")

/** A LoginResponse as data (logout, feedback and account removal wrap one). */
private val LOGGED = jo("data" to true, "code" to 0, "msg" to "ok")
