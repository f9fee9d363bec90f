package com.dalrarix.main.viewmodel

import api.ApiClient
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.network.params.LoginBy
import com.dalrarix.network.params.LoginParams
import com.dalrarix.network.params.VerifyCodeType
import appcontext.ContextHelper
import com.dalrarix.framework.utils.ViewModelLocator
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlinx.coroutines.runBlocking
import android.view.View
import android.widget.EditText
import com.dalrarix.main.R
import com.dalrarix.main.ui.MainNewActivity
import com.dalrarix.main.ui.activity.SearchResultActivity
import com.dalrarix.main.ui.activity.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer

/** Test-side setup shared by the job tests: the server stand-in, waiting on other threads, a topic made through the app. */
object TopicTestKit {
    fun start(server: AppServer) {
        val app = RuntimeEnvironment.getApplication()
        ContextHelper.attach(app); ViewModelLocator.appContext = app
        // the topic pages' shared view models, as DalraRixApplication.onCreate provides them
        ViewModelLocator.topicViewModelStore = ViewModelStore()
        ViewModelLocator.topicViewModelProvider = ViewModelProvider(ViewModelLocator.topicViewModelStore, ViewModelProvider.AndroidViewModelFactory.getInstance(app))
        ApiClient.baseUrl = server.start()
        freshFileProvider()
    }

    /** androidx's FileProvider keeps its roots per authority in a static cache: on a phone one app a process, here a new app a test. */
    fun freshFileProvider() = (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /** A topic made as the topic tab makes it (TopicViewModel.requestCreateTopic); its id. */
    fun newTopic(name: String, desc: String = ""): String = runBlocking { TopicViewModel().requestCreateTopic(name, desc).data.id }

    /** Signs in as the sign-in screen does: the code the server sent, login, the user stored. */
    fun signIn(phone: String = "13900001234") = runBlocking {
        val code = Regex("(\\d{6})$").find(ApiClient.verifyCode(VerifyCodeType.login_sms, phone, null).msg)!!.groupValues[1]
        UserServiceProvider.saveUserInfo(ApiClient.login(LoginParams(LoginBy.sms, phone = phone, sms_code = code.toInt())).data)
    }

    /**
     * The launcher as a user meets it: consent agreed, the home screen, [question] asked in its search
     * dialog; the result page that opens (the app's own Application runs, pointed at [server]'s stand-in).
     */
    fun searchFromHome(question: String, research: Boolean = false): SearchResultActivity {
        val home = home()
        // 深度研究 in home's mode chip: switched on for a [research] search, or off when an earlier page left it on
        if (research != (com.dalrarix.common.utils.AppPreferences.mode == "think-research")) { home.findViewById<View>(R.id.llMode)!!.performClick(); pause() }
        home.findViewById<View>(R.id.editText)!!.performClick()
        ask(question)
        if (research) dialogWith(R.id.tvApply).findViewById<View>(R.id.tvApply)!!.performClick()   // its survey sent unanswered: researched as asked
        return Robolectric.buildActivity(SearchResultActivity::class.java, waitFor { shadowOf(home).nextStartedActivity }).setup().get()
    }

    /** The launcher as a user meets it: consent agreed, the home screen it opens. */
    fun home(): MainNewActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        pause()
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvAgree)?.performClick()   // once agreed, consent is not asked again
        return Robolectric.buildActivity(MainNewActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get().also { pause() }
    }

    /**
     * Signed in, from the launcher to the topic tab: "创建知识库" with [name] and [description], then the new
     * topic tapped in the list; the topic's chat page that opens.
     */
    fun openTopicFromHome(name: String, description: String = ""): com.dalrarix.main.ui.activity.TopicChatActivity {
        signIn()
        return openTopic(createTopic(name, description), name)
    }

    /** The topic tab's "创建知识库" (signed in) with [name] and [description]: the home screen, once its list shows the topic. */
    fun createTopic(name: String, description: String = ""): MainNewActivity {
        val home = topicTab()
        createTile(home).performClick()
        pause()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etName)!!.setText(name)
        dialog.findViewById<EditText>(R.id.etDescription)!!.setText(description)
        dialog.findViewById<View>(R.id.tvConfirm)!!.performClick()
        waitFor { viewWithText(home.window.decorView, name) }
        return home
    }

    /** The launcher (consent agreed) to the home screen's topic tab. */
    fun topicTab(): MainNewActivity {
        val home = home()
        home.findViewById<View>(R.id.llTopic)!!.performClick()
        createTile(home)
        return home
    }

    /** The topic tab's create tile, in its 我的 row (the 付费岛 and 知识岛 rows above and below share the row's layout, with an inert tile). */
    fun createTile(home: MainNewActivity): View = waitFor { clickableWithId(home.window.decorView, R.id.clCreateTopic) }

    private fun clickableWithId(root: View, id: Int): View? = when {
        root.id == id && root.hasOnClickListeners() -> root
        root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { clickableWithId(root.getChildAt(it), id) }
        else -> null
    }

    /** The topic [name] tapped in the topic tab of [home]: the chat page that opens. */
    fun openTopic(home: MainNewActivity, name: String): com.dalrarix.main.ui.activity.TopicChatActivity {
        var row: View? = waitFor { viewWithText(home.window.decorView, name) }
        while (!row!!.hasOnClickListeners()) row = row.parent as View
        pause()
        row.performClick()
        return Robolectric.buildActivity(com.dalrarix.main.ui.activity.TopicChatActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
            .also { page -> waitFor("topic loaded") { page.mBinding.titleBar.ivShare.isClickable } }
    }

    /** The home screen's 书架 tab opened: its view. */
    fun shelf(home: MainNewActivity): View {
        pause(); home.findViewById<View>(R.id.llBookshelf)!!.performClick()
        return waitFor { home.supportFragmentManager.fragments.firstOrNull { it is com.dalrarix.main.ui.fragment.BookshelfFragment }?.view }
    }

    /** 上传 on [shelf] → the sheet's 上传本地文件 → the system picker answers with [file]. */
    fun upload(home: MainNewActivity, shelf: View, file: java.io.File) {
        pause(); shelf.findViewById<View>(R.id.tvUpload)!!.performClick()
        pause(); ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvUpload)!!.performClick()
        val picker = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(picker.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(file)))
    }

    /** The next activity of [cls] the app started (a picker started for a result is passed over). */
    fun started(cls: Class<*>): android.content.Intent =
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.first { it.component?.className == cls.name }

    /** The first view under [root] showing [text]. */
    fun viewWithText(root: View, text: String): View? = when {
        root is android.widget.TextView && root.text.toString() == text -> root
        root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
        else -> null
    }

    /** Types [question] into the search dialog on screen (SendSearchDialog) and sends it. */
    fun ask(question: String) {
        pause()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.editText)!!.setText(question)
        dialog.findViewById<View>(R.id.ivSend)!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** A reader's pause: taps within 0.5 s of the last one are throttled. */
    fun pause() = ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)

    /** Idles the main looper until [what] gives a value (network calls run on other threads). */
    fun <T> waitFor(what: () -> T?): T {
        val end = System.currentTimeMillis() + 60_000
        while (true) {
            ShadowLooper.idleMainLooper()
            what()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Idles until the app has asked [server] nothing new for a second (on a slow machine the home's start is still being answered). */
    fun settle(server: AppServer) {
        val end = System.currentTimeMillis() + 60_000
        var asked = -1
        while (asked != server.log.size) {
            check(System.currentTimeMillis() < end) { "still asking: ${server.log.takeLast(5)}" }
            asked = server.log.size
            repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        }
    }

    /** Idles the main looper (advancing its clock by [clockStepMs] where delayed posts must run) until [cond] holds. */
    fun waitFor(what: String, clockStepMs: Long = 0, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            if (clockStepMs > 0) ShadowLooper.idleMainLooper(clockStepMs, java.util.concurrent.TimeUnit.MILLISECONDS) else ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    /** The texts of a saved deck's slides in order, a line a paragraph (the file read as a .pptx: a zip of slide XML). */
    fun slideTexts(f: java.io.File): List<String> = java.util.zip.ZipFile(f).use { z ->
        z.entries().toList().mapNotNull { e -> Regex("ppt/slides/slide(\\d+)\\.xml").matchEntire(e.name)?.let { it.groupValues[1].toInt() to e } }.sortedBy { it.first }.map { (_, e) ->
            val ps = javax.xml.parsers.DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }.newDocumentBuilder().parse(z.getInputStream(e)).getElementsByTagNameNS("http://schemas.openxmlformats.org/drawingml/2006/main", "p")
            (0 until ps.length).joinToString("\n") { ps.item(it).textContent } }
    }

    /** The clickable view (a list row, a button) around the first text [text] shown under [root]. */
    fun tapTarget(root: View, text: String): View? {
        var v = viewWithText(root, text)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        return v
    }

    /** The topic [page]'s share → 访问和权限控制 → 付费: the creator's price screen (TopicPaymentActivity) that opens. */
    fun priceScreen(page: com.dalrarix.main.ui.activity.TopicChatActivity): com.dalrarix.main.ui.activity.TopicPaymentActivity {
        pause(); page.mBinding.titleBar.ivShare.performClick()
        pause(); dialogWith(R.id.tvPermissionSetting).findViewById<View>(R.id.tvPermissionSetting)!!.performClick()
        pause(); dialogWith(R.id.llPayment).findViewById<View>(R.id.llPayment)!!.performClick()
        return Robolectric.buildActivity(com.dalrarix.main.ui.activity.TopicPaymentActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
    }

    /** The dialog on screen that holds the view [id] (a loading dialog may have opened after it). */
    fun dialogWith(id: Int): android.app.Dialog = waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null } }
}
