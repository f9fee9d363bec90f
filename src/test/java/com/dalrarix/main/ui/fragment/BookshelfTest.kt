package com.dalrarix.main.ui.fragment

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.main.R
import com.dalrarix.main.ui.MainNewActivity
import com.dalrarix.main.ui.activity.BookGroupActivity
import com.dalrarix.main.ui.activity.MetaPdfActivity
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer
import java.io.File
import java.util.concurrent.TimeUnit

/** The bookshelf tab (books uploaded, grouped, a group renamed and removed) and a book read from it. */
@RunWith(RobolectricTestRunner::class)
class BookshelfTest {
    private val server = AppServer()
    private lateinit var home: MainNewActivity
    private lateinit var shelf: View

    @Before fun setUp() { TopicTestKit.start(server); TopicTestKit.signIn() }
    @After fun tearDown() = server.shutdown()

    /** A tap as a user makes it: a while after the last one (the app's buttons ignore taps within 500 ms). */
    private fun View.tap() { ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); performClick() }

    /** The titles [list] shows, once laid out. */
    private fun titles(list: RecyclerView): List<String> = list.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, 4000)
        (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(R.id.tvTitle)?.text?.toString() }
    }
    private fun row(list: RecyclerView, title: String): View { titles(list); return (0 until list.childCount).map(list::getChildAt).first { it.findViewById<TextView>(R.id.tvTitle)?.text == title } }
    private fun shows(list: RecyclerView, vararg want: String) {
        val end = System.currentTimeMillis() + 15_000
        do {
            while (titles(list).sorted() != want.sorted()) {
                check(System.currentTimeMillis() < end) { "list shows ${titles(list)} of ${list.adapter?.itemCount}, not ${want.toList()}; toast ${ShadowToast.getTextOfLatestToast()}; asked ${server.log}" }
                ShadowLooper.idleMainLooper(); Thread.sleep(20)
            }
            settle()   // the list as it stays: a later answer reloads it, and clears a selection made on it
        } while (titles(list).sorted() != want.sorted())
    }
    private val books get() = shelf.findViewById<RecyclerView>(R.id.rvDocument)!!

    /** The launcher, consent, the home screen, its 书架 tab, once the home's start has been answered. */
    private fun openShelf() {
        home = TopicTestKit.home()
        shelf = TopicTestKit.shelf(home)
        settle()
    }

    private fun settle() = TopicTestKit.settle(server)

    private fun upload(file: File) = TopicTestKit.upload(home, shelf, file)
    private fun pdf(name: String, text: String) = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        writeText("%PDF-1.4\n1 0 obj<</Type /Page>>endobj\nBT ($text) Tj ET\n%%EOF\n")
    }

    /** The shelf, two books uploaded from it one after the other, each shown once its upload ended. */
    private fun shelfWithTwoBooks() {
        openShelf()
        upload(pdf("光学.pdf", "Snell law"))
        shows(books, "光学.pdf")
        upload(pdf("力学.pdf", "Newton laws"))
        shows(books, "光学.pdf", "力学.pdf")
    }

    /** Two books uploaded from the tab show in its list; a picked file that is gone is refused. */
    @Test
    fun uploadedBooksShow() {
        shelfWithTwoBooks()

        upload(File(RuntimeEnvironment.getApplication().cacheDir, "不存在.pdf"))
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "请求失败" }
        assertEquals(2, server.store.rows("books").size)
    }

    /** A book long-pressed goes into a new group; the groups tab lists it; the group page shares a book of it, renames it, then removes it
     *  (its book returns to the shelf); a book long-pressed is deleted. */
    @Test
    fun booksAreGrouped() {
        shelfWithTwoBooks()

        row(books, "光学.pdf").performLongClick()
        shelf.findViewById<View>(R.id.tvGroup)!!.tap()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(ask.window!!.decorView)!!.setText("物理")
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shows(books, "物理", "力学.pdf")

        shelf.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1)!!.select()
        shows(books, "物理")
        row(books, "物理").tap()
        var answered = 0   // the lists the page was given
        val group = Robolectric.buildActivity(BookGroupActivity::class.java, shadowOf(home).nextStartedActivity)
            .apply { get().bookAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() { override fun onChanged() { answered++ } }) }.setup().get()
        shows(group.mBinding.rvDocument, "光学.pdf")
        // the page loads its list on create and again on resume, and each answer ends select mode: both in before it
        waitFor("both loads shown") { answered >= 2 }

        // a book of the group shared: its short link, copied from the share sheet, leads to the book
        group.mBinding.tvManage.tap()
        row(group.mBinding.rvDocument, "光学.pdf").tap()
        group.mBinding.llShare.tap()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvCopy) }.tap()
        val link = group.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        val fileId = server.store.rows("books").first { it.get("title").asString == "光学.pdf" }.get("fileId").asString
        assertTrue(server.store.rows("shares").single { link.endsWith("/s/" + it.get("id").asString) }.get("target").asString.contains(fileId))

        group.mBinding.ivMore.tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.clRename)!!.tap()
        ShadowDialog.getLatestDialog().run { findViewById<EditText>(R.id.etContent)!!.setText("光学组"); findViewById<View>(R.id.tvConfirm)!!.tap() }
        waitFor("renamed") { group.mBinding.tvTitle.text == "光学组" }
        assertEquals("光学组", server.store.rows("books").single { it.get("folder")?.asBoolean == true }.get("title").asString)

        group.mBinding.ivMore.tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.clDelete)!!.tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDeleteGroup)!!.tap()
        waitFor("group page closed") { group.isFinishing }
        shelf.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(0)!!.select()
        shows(books, "光学.pdf", "力学.pdf")

        row(books, "力学.pdf").performLongClick()
        shelf.findViewById<View>(R.id.tvDelete)!!.tap()
        shows(books, "光学.pdf")
        assertEquals(listOf("光学.pdf"), server.store.rows("books").map { it.get("title").asString })
    }

    /** On a device with a navigation bar the group page keeps its content above the bar. */
    @Test
    fun groupPageClearsTheNavigationBar() {
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), BookGroupActivity::class.java).putExtra("title", "物理")
        val group = Robolectric.buildActivity(BookGroupActivity::class.java, intent).setup().get()
        val bars = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 60, 0, 0))
            .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 120)).build()
        ViewCompat.dispatchApplyWindowInsets(group.mBinding.root, bars)
        assertEquals(120, group.mBinding.root.paddingBottom)
    }

    /** A group made while the network is down: the shelf says the request failed, and its books stay. */
    @Test
    fun groupMadeOfflineTellsTheFailure() {
        openShelf()
        upload(pdf("光学.pdf", "Snell law"))
        shows(books, "光学.pdf")
        row(books, "光学.pdf").performLongClick()
        shelf.findViewById<View>(R.id.tvGroup)!!.tap()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(ask.window!!.decorView)!!.setText("物理")
        server.shutdown()
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("failure told") { ShadowToast.getTextOfLatestToast() == "请求失败" }
        shows(books, "光学.pdf")
    }

    /** The group sheet of a book in a group open while the group page is re-created (the screen turned): the page comes back without it. */
    @Test
    fun groupSheetClosesWhenThePageIsRecreated() {
        openShelf()
        upload(pdf("光学.pdf", "Snell law"))
        shows(books, "光学.pdf")
        row(books, "光学.pdf").performLongClick()
        shelf.findViewById<View>(R.id.tvGroup)!!.tap()
        (ShadowDialog.getLatestDialog() as AlertDialog).run { findEdit(window!!.decorView)!!.setText("物理"); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        shows(books, "物理")
        row(books, "物理").tap()
        var answered = 0   // the page loads its list on create and again on resume, and each answer ends select mode
        val page = Robolectric.buildActivity(BookGroupActivity::class.java, shadowOf(home).nextStartedActivity)
            .apply { get().bookAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() { override fun onChanged() { answered++ } }) }.setup()
        waitFor("both loads shown") { answered >= 2 }
        page.get().mBinding.tvManage.tap()
        row(page.get().mBinding.rvDocument, "光学.pdf").tap()
        page.get().mBinding.llGroup.tap()
        waitFor { page.get().supportFragmentManager.findFragmentByTag("BookGroupListDialog") }
        page.recreate()
        TopicTestKit.pause()
        assertEquals(null, page.get().supportFragmentManager.findFragmentByTag("BookGroupListDialog"))
    }

    private fun findEdit(v: View): EditText? = v as? EditText ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findEdit(g.getChildAt(it)) } }

    /** A book tapped on the shelf opens the reader, which shows its title and fetches its pages; a book that is no PDF
     *  can't be opened: the reader says so and closes. */
    @Test
    fun bookOpensInReader() {
        openShelf()
        upload(pdf("光学讲义.pdf", "Snell law of refraction"))
        upload(File(RuntimeEnvironment.getApplication().cacheDir, "损坏.pdf").apply { writeText("no PDF inside") })
        shows(books, "光学讲义.pdf", "损坏.pdf")
        row(books, "光学讲义.pdf").tap()
        val reader = Robolectric.buildActivity(MetaPdfActivity::class.java, TopicTestKit.started(MetaPdfActivity::class.java)).setup().get()
        val id = server.store.rows("books").first { it.get("title").asString == "光学讲义.pdf" }.get("fileId").asString
        waitFor("reader fetched: ${server.log}") { server.log.any { it.startsWith("GET /api/file/$id/preview") || it.startsWith("GET /api/file/$id/download") } }
        waitFor("title") { reader.findViewById<TextView>(R.id.tvTitle)!!.text.startsWith("光学讲义") }
        waitFor("its page shown") { reader.mBinding.pdfView.pageCount == 1 && !reader.isFinishing }

        row(books, "损坏.pdf").tap()
        val broken = Robolectric.buildActivity(MetaPdfActivity::class.java, TopicTestKit.started(MetaPdfActivity::class.java)).setup().get()
        waitFor("refused") { broken.isFinishing }
        assertEquals("打开失败，请重试", ShadowToast.getTextOfLatestToast())
    }

    /** The reader in reading mode, from the web page's menu: a selection translated (翻译, its translation shown) and copied (the copied toast);
     *  its page indicator asks a page of 1..n (x/y shown, n+1 leaves 确定 off) that the reading page then turns to; its settings offer the
     *  background colours; a guest's 解释 is reported. */
    @Test
    fun readingModeTranslatesCopiesAndJumps() {
        openShelf()
        upload(File(RuntimeEnvironment.getApplication().cacheDir, "光学.pdf").apply { writeBytes(stubs.server.pdfOf("光学", "Snell law of refraction" + "\n".repeat(40) + "Lens makers equation")) })
        upload(pdf("力学.pdf", "Newton laws"))
        shows(books, "光学.pdf", "力学.pdf")
        row(books, "光学.pdf").tap()
        val reader = Robolectric.buildActivity(MetaPdfActivity::class.java, TopicTestKit.started(MetaPdfActivity::class.java)).setup().get()
        waitFor("its two pages") { reader.mBinding.pdfView.pageCount == 2 }
        reader.mBinding.ivReader.run { tap(); performClick() }   // a double tap: reading mode
        val bridge = shadowOf(reader.mBinding.wvReader).getJavascriptInterface("nativeHandler") as MetaPdfActivity.JsBridge
        fun menu(type: String, text: String) = bridge.postMessage("""{"type":"$type","value":{"value":"$text"}}""").also { TopicTestKit.pause() }

        menu("onMenuTranslateClick", "Snell law of refraction")
        val shown = waitFor { reader.supportFragmentManager.fragments.filterIsInstance<com.dalrarix.main.ui.dialog.TranslationDialog>().firstOrNull()?.view?.findViewById<TextView>(R.id.tvTranslation)?.takeIf { it.isShown && it.text.isNotEmpty() } }
        assertTrue(shown.text.toString(), shown.text.contains("Snell law of refraction") && server.log.contains("POST /api/translate/pdfContent"))

        menu("onMenuCopyClick", "Lens makers")
        assertEquals("Lens makers", reader.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(reader.getString(R.string.copiedMessage), ShadowToast.getTextOfLatestToast())

        bridge.postMessage("""{"type":"onIndicatorClick"}""")
        val ask = TopicTestKit.dialogWith(R.id.etPage)
        assertEquals("1/2", ask.findViewById<TextView>(R.id.tvPage)!!.text.toString())
        ask.findViewById<EditText>(R.id.etPage)!!.setText("3")
        assertTrue(!ask.findViewById<View>(R.id.tvConfirm)!!.isEnabled)
        ask.findViewById<EditText>(R.id.etPage)!!.setText("2")
        ask.findViewById<View>(R.id.tvConfirm)!!.tap()
        waitFor("the reading page turned") { shadowOf(reader.mBinding.wvReader).lastEvaluatedJavascript.orEmpty().replace(Regex("\\s"), "").contains("\"page\":2") }

        reader.mBinding.ivBottomSetting.run { tap(); performClick() }   // a double tap: the reading settings offer the six backgrounds
        assertEquals(6, reader.mBinding.rvColor.adapter!!.itemCount)

        // signed out (我 → the account page → 退出登录), a guest's 解释 counts against the free searches and is reported
        com.dalrarix.user.AccountKit.me(home).findViewById<View>(R.id.llHeader)!!.tap()
        val account = Robolectric.buildActivity(com.dalrarix.user.info.UserInfoActivity::class.java, TopicTestKit.started(com.dalrarix.user.info.UserInfoActivity::class.java)).setup().get()
        TopicTestKit.pause()
        account.findViewById<View>(R.id.tvLogout)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogMessageConfirm)!!.performClick()
        waitFor("signed out") { !com.dalrarix.common.provider.UserServiceProvider.isLogin() }
        menu("onMenuExplainClick", "Snell law")
        waitFor("explain reported") { server.store.rows("events").any { it.get("event_name").asString == "PDFPageClickExplain" } }
    }
}
