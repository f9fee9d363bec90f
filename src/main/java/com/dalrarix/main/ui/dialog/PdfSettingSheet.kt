/*
 * Shows a bottom-sheet menu of actions and settings for one opened document. The host sets the
 * public flags and callbacks, directly or through the setter aliases, before the sheet's view is
 * created. onViewCreated then reads the document from the "data" argument and those flags once, to
 * choose which rows are visible and to bind each row to its callback. onStart finds the dialog's
 * sheet frame, caps its height, expands it, and dismisses the sheet when it is dragged down to
 * collapsed or hidden. Most rows dismiss the sheet and then run their callback, and onDismiss
 * passes each dialog dismissal on to onDismissCallback.
 */
package com.dalrarix.main.ui.dialog

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.ellipsize
import com.dalrarix.framework.ext.goneIf
import com.dalrarix.framework.ext.setOnClickWithDelay
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.dp2px
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.LayoutPdfSettingBinding
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.model.PdfProtocol
import theme.ThemeManager
import app.resources.ids.ViewIds
import toast.ToastUtils
import kotlin.math.min

class PdfSettingSheet : BottomSheetDialogFragment() {
    /**
     * Flipped on each chevron click; while true, the author, date and separator rows show for
     * whichever of author or date is non-empty.
     */
    var expanded: Boolean = false

    /**
     * Read once in onViewCreated: true hides the ML, search and highlight rows and seeds the
     * reader switch.
     */
    var readerMode = false
    /**
     * Receives the new highlight switch state after it has been saved to AppPreferences.
     */
    var onHighlightCallback: ((Boolean) -> Unit) = {}

    /**
     * The dialog's bottom-sheet frame, found in onStart; while null, the height, background and
     * state changes are skipped.
     */
    private var sheetContent: FrameLayout? = null
    /**
     * Kept so onStart can remove the callback it added on an earlier start before adding a new
     * one; otherwise each restart would stack another listener.
     */
    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    private lateinit var pdfSettingBinding: LayoutPdfSettingBinding

    /**
     * 0 means translation is off and other values are TransModeDialog modes; the translation
     * switch can change it to MODE_EN_CN.
     */
    var transMode = 0
    var onTransModeCallback: ((Int) -> Unit) = {}
    var onTransSettingCallback: (() -> Unit) = {}
    /**
     * Together with transAvailable and showSetting, decides the translation rows; together with
     * showSetting alone, decides clSetting.
     */
    var transSupported = false
    var transAvailable = false

    var renameEnabled = false

    var onDismissCallback: (() -> Unit) = {}
    var onDownloadCallback: (() -> Unit) = {}
    var onMoveTopicCallback: (() -> Unit) = {}
    var onAddBookShelfCallback: ((Boolean) -> Unit) = {}
    var onSettingCallback: (() -> Unit) = {}
    var onRenameCallback: (() -> Unit) = {}
    var onReaderCallback: (Boolean) -> Unit = {}
    var onChatCallback: (() -> Unit) = {}
    var onMlCallback: (() -> Unit) = {}
    var onShareCallback: (() -> Unit) = {}
    var onFileInfoCallback: (() -> Unit) = {}
    var onSearchCallback: (() -> Unit) = {}

    // The reader page's names for the settings and rows above (MetaPdfActivity.setupSettingSheet).
    fun setReaderShown(shown: Boolean) { readerMode = shown }
    fun setDownloading(translatable: Boolean) { transAvailable = translatable }
    fun setTranslateEnabled(enabled: Boolean) { transSupported = enabled }
    fun setCurrentPage(mode: Int) { transMode = mode }
    @JvmName("enableRename") fun setRenameEnabled(enabled: Boolean) { renameEnabled = enabled }
    fun setOnDismiss(l: () -> Unit) { onDismissCallback = l }
    fun setOnShareClick(l: () -> Unit) { onShareCallback = l }
    fun setOnDownloadClick(l: () -> Unit) { onDownloadCallback = l }
    fun setOnExportClick(l: () -> Unit) { onDownloadCallback = l }
    fun setOnReaderClick(l: (Boolean) -> Unit) { onReaderCallback = l }
    /**
     * Wraps the current onReaderCallback so both run, the earlier one first; a later
     * setOnReaderClick replaces the whole chain, so call this after it.
     */
    fun setOnReaderSaved(l: (Boolean) -> Unit) { val before = onReaderCallback; onReaderCallback = { before(it); l(it) } }
    fun setOnTranslateClick(l: () -> Unit) { onTransSettingCallback = l }
    fun setOnThemeClick(l: () -> Unit) { onSettingCallback = l }
    fun setOnSearchClick(l: () -> Unit) { onSearchCallback = l }
    /** The rename row asks for the new name first, then hands it to [l]. */
    fun setOnRenameClick(l: (String) -> Unit) {
        // Built as a closure so the title is read from the arguments at click time; a missing or
        // non-PdfProtocol "data" gives an empty title.
        onRenameCallback = {
            val title = (arguments?.getSerializable("data") as? PdfProtocol)?.title.orEmpty()
            BookRenameDialog(requireActivity(), title, onConfirmClick = l).show()
        }
    }

    /** Hooks of that page for rows this sheet does not have (speak, progress, stop, page, sign-in check): kept, raised by no row. */
    val pageHooks = HashMap<String, Any>()
    fun setOnSpeakClick(l: () -> Unit) { pageHooks["speak"] = l }
    fun setOnProgressClick(l: () -> Unit) { pageHooks["progress"] = l }
    fun setOnStopClick(l: () -> Unit) { pageHooks["stop"] = l }
    fun setOnPageClick(l: (Any?) -> Unit) { pageHooks["page"] = l }
    fun setOnLoginCheck(l: () -> Boolean) { pageHooks["loginCheck"] = l }

    /**
     * Used by the title and source taps, only for documents that are not internal files.
     */
    private fun copyToClipboard(url: String) {
        ResourceUtils2.copyText(activity, url)
        ToastUtils.showToast("已复制原文链接到剪贴板")
    }

    /**
     * Caps the sheet at the smaller of the content's own height minus the navigation bar and a
     * fixed limit of 300dp on tablets or 500dp otherwise.
     */
    private fun updateSheetHeight() {
        sheetContent?.let {
            // The width is kept exact and the height spec of 0 is MeasureSpec.UNSPECIFIED, so
            // measuredHeight is the full height the content wants at that width.
            it.measure(
                View.MeasureSpec.makeMeasureSpec(
                    it.width, View.MeasureSpec.EXACTLY
                ), 0
            )
            val needHeight = it.measuredHeight
            val h = if (ThemeManager.isTablet()) 300 else 500
            // Example on a phone at density 3: the cap is 1500px; a measured 1400px with a 120px
            // bar gives 1280px, while a measured 2000px gives 1500px.
            val newHeight = min(
                needHeight - ThemeManager.navigationBarHeight(),
                h.dp2px()
            )
            val layoutParams = it.layoutParams
            layoutParams.height = newHeight
            it.layoutParams = layoutParams
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A new configuration can change the sheet width and so its measured height, so the cap is
        // applied again once the sheet has been laid out at its new width.
        sheetContent?.post { updateSheetHeight() }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        pdfSettingBinding = LayoutPdfSettingBinding.inflate(inflater, container, false)
        return pdfSettingBinding.root
    }

    /**
     * Runs when the dialog is dismissed, whether by a row's dismiss() call or by a collapse or
     * hide of the sheet.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback.invoke()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val bottomSheetDialog = if (dialog is BottomSheetDialog) dialog else null
        val bottomSheet = if (bottomSheetDialog != null) bottomSheetDialog!!.delegate else null
        val bottomSheetView = bottomSheet?.findViewById<View>(ViewIds.bottomSheet)
        //设置view的高度
        sheetContent = bottomSheetView as? FrameLayout
        // Drops the callback from the previous onStart before adding the new one.
        sheetContent?.let { sheetCallback?.let { old -> BottomSheetBehavior.from(it).removeBottomSheetCallback(old) } }
        sheetContent?.let { BottomSheetBehavior.from(it).addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                //移动的回调
            }
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // The sheet is dismissed once it is collapsed or hidden.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Turns a swipe down into closing the sheet rather than leaving it at peek
                    // height.
                    dismiss()
                }
            }
        }.also { cb -> sheetCallback = cb }) }
        updateSheetHeight()
        sheetContent?.setBackgroundResource(android.R.color.transparent)
        // Opens fully expanded after the height cap, so the first drag down reaches collapsed and
        // dismisses.
        sheetContent?.let { BottomSheetBehavior.from(it).setState(BottomSheetBehavior.STATE_EXPANDED) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a PdfProtocol under "data" nothing below runs: no texts, visibility or listeners
        // are set.
        val pdfProtocol = arguments?.getSerializable("data") as? PdfProtocol ?: return
        val isInBookshelf = arguments?.getBoolean("isInBookshelf") ?: false
        val topicName = arguments?.getString("topicName") ?: ""
        // A missing "showSetting" key counts as true.
        val showSetting = arguments?.getBoolean("showSetting", true) ?: true
        pdfSettingBinding.apply {
            ivPdfType.setImageDrawable(
                TopicHelper.getFileIcon(
                    pdfProtocol.type ?: "", false
                )
            )
            tvPdfTitle.text = pdfProtocol.title
            tvPdfSource.setVisibleOrGone(pdfProtocol.source.length > 0)
            // Tapping the title or the source copies the document url, except for internal files.
            tvPdfTitle.setOnClickWithDelay {
                if (pdfProtocol.internalFile) return@setOnClickWithDelay
                copyToClipboard(pdfProtocol.url)
            }
            tvPdfSource.setOnClickWithDelay {
                if (pdfProtocol.internalFile) return@setOnClickWithDelay
                copyToClipboard(pdfProtocol.url)
            }
            // The reader switch is only set up for video status. Its state is set before the
            // listener is attached, so seeding it does not fire onReaderCallback.
            if (pdfProtocol.fileStatus?.isVideo() == true) {
                clReader.show()
                scReader.isChecked = readerMode
                scReader.setOnCheckedChangeListener { _, isChecked ->
                    clMl.setVisibleOrGone(!isChecked)
                    clTransSwitch.setVisibleOrGone(isChecked)
                    onReaderCallback.invoke(isChecked)
                }
            }
            tvPdfSource.text = pdfProtocol.source
            tvFileAuthor.text = pdfProtocol.author
            tvFileTime.text = pdfProtocol.publishDate
            // Example: transSupported and showSetting true but transAvailable false hides both
            // translation rows.
            clTransSwitch.setVisibleOrGone(transSupported && showSetting && transAvailable)
            // MODE_CN shows "仅中文", MODE_EN_CN "原文在前", and any other non-zero value "中文在前".
            // Zero means off.
            transSwtich.isChecked = transMode != 0
            clTransSetting.setVisibleOrGone(transSupported && showSetting && transAvailable && transSwtich.isChecked)
            tvTransSettingNext.text =
                when (transMode) {
                    TransModeDialog.MODE_CN -> "仅中文"
                    TransModeDialog.MODE_EN_CN -> "原文在前"
                    else -> "中文在前"
                }
            transSwtich.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    // Turning the switch on from mode 0 picks MODE_EN_CN. Turning it off reports 0 but
                    // leaves transMode as it was, so switching back on restores the earlier mode.
                    if (transMode == 0) {
                        transMode = TransModeDialog.MODE_EN_CN
                    }
                    // Example: with transMode 0, turning on sets MODE_EN_CN, reports it and shows
                    // "原文在前"; turning off reports 0, keeps transMode and hides the settings row.
                    onTransModeCallback.invoke(transMode)
                } else {
                    onTransModeCallback.invoke(0)
                }
                tvTransSettingNext.text =
                    when (transMode) {
                        TransModeDialog.MODE_CN -> "仅中文"
                        TransModeDialog.MODE_EN_CN -> "原文在前"
                        else -> "中文在前"
                    }
                // The settings row follows the switch, but only while all three flags allow
                // translation.
                clTransSetting.setVisibleOrGone(transSupported && showSetting && transAvailable && transSwtich.isChecked)
            }
            // Dismisses first, then hands control to the host's translation settings.
            clTransSetting.setOnClickWithDelay {
                dismiss()
                onTransSettingCallback.invoke()
            }
            clSetting.setVisibleOrGone(transSupported && showSetting)
            // The chat row shows when the document has a topic id or is not an internal file.
            clChat.setVisibleOrGone(!pdfProtocol.topicId.isNullOrEmpty() || pdfProtocol.internalFile != true)
            clSetting.setOnClickWithDelay {
                dismiss()
                onSettingCallback()
            }
            clDownload.setOnClickWithDelay {
                dismiss()
                onDownloadCallback.invoke()
            }
            clChat.setOnClickWithDelay { dismiss(); onChatCallback.invoke() }
            ivMove.setImageResource(
                if (isInBookshelf) {
                    DrawableIds.icRemoveFromBookshelf
                } else {
                    DrawableIds.icAddToBookshelf
                }
            )
            tvMove.text = if (isInBookshelf) "移出书架" else "加入书架"
            val showAuthor = pdfProtocol.author.length > 0
            val showDate = pdfProtocol.publishDate.length > 0
            ivChevron.setVisibleOrGone(showAuthor || showDate)
            ivChevron.setOnClickWithDelay { clicked ->
                expanded = !expanded
                if (expanded) {
                    llAuthor.post {
                        // Posted so the scroll runs after the newly shown rows are laid out; it
                        // brings the chevron's top, less 20dp, into view.
                        ntdScroll.scrollTo(clicked.width, clicked.top - 20.dp2px())
                    }
                }
                ivChevron.setImageResource(if (expanded) DrawableIds.icChevronExpanded else DrawableIds.icChevronCollapsed)
                lineAuthor.setVisibleOrGone(expanded && (showAuthor || showDate))
                llAuthor.setVisibleOrGone(expanded && showAuthor)
                clTime.setVisibleOrGone(expanded && showDate)
            }
            // The bookshelf row is hidden for v3 status.
            clMove.setVisibleOrGone(!(pdfProtocol.fileStatus?.v3 == true))
            clMove.setOnClickWithDelay {
                // Passes the isInBookshelf value read at creation so the host can choose add or
                // remove; the callback runs before the sheet is dismissed.
                onAddBookShelfCallback.invoke(isInBookshelf)
                dismiss()
            }
            clMl.setVisibleOrGone(!readerMode)
            clMl.setOnClickWithDelay { dismiss(); onMlCallback.invoke() }
            clTs.setVisibleOrGone(!pdfProtocol.internalFile)
            clTs.setOnClickWithDelay {
                dismiss()
                ToastUtils.showToast("投诉文库内文档，需要您填写或提交相关资料，请去网页端操作")
            }
            clShare.setVisibleOrGone(!pdfProtocol.internalFile)
            clShare.setOnClickWithDelay { dismiss(); onShareCallback.invoke() }
            clFileInfo.setOnClickWithDelay { dismiss(); onFileInfoCallback.invoke() }
            clSearch.setVisibleOrGone(!readerMode)
            clSearch.setOnClickWithDelay { dismiss(); onSearchCallback.invoke() }
            // Seeded from the stored preference before the listener is attached, so showing the
            // sheet writes nothing back.
            hightlightSwtich.isChecked = AppPreferences.instance.keyHighlight
            hightlightSwtich.setOnCheckedChangeListener { _, isChecked ->
                AppPreferences.instance.keyHighlight = isChecked
                onHighlightCallback.invoke(isChecked)
            }
            // Highlighting is offered outside reader mode, and only when the document's from is
            // neither "bookshelf" nor "topic".
            clHighlight.setVisibleOrGone(
                !readerMode && pdfProtocol.from != "bookshelf" && pdfProtocol.from != "topic"
            )
            clMoveTopic.setOnClickWithDelay {
                onMoveTopicCallback.invoke()
                dismiss()
            }
            // Any non-empty topicName counts as having a topic, which switches the label and icon
            // and shows the name shortened by ellipsize(10).
            val hasTopic = pdfProtocol.internalFile && topicName.length > 0 || topicName.length > 0
            // The topic row is gone for v3 status and otherwise keeps its inflated visibility.
            clMoveTopic.goneIf(pdfProtocol.fileStatus?.v3 == true)
            tvMoveTopic.text = if (hasTopic) "更换专题" else "收藏到专题"
            tvTopicName.text = topicName.ellipsize(10)
            tvTopicName.setVisibleOrGone(hasTopic)
            ivMoveTopic.setImageResource(if (hasTopic) DrawableIds.icChangeTopic else DrawableIds.icAddToTopic)
            clRename.setVisibleOrGone(renameEnabled)
            clRename.setOnClickWithDelay {
                // Runs before dismiss, so a callback set through setOnRenameClick opens
                // BookRenameDialog with requireActivity() while the sheet is still shown.
                onRenameCallback.invoke()
                dismiss()
            }
        }
    }
}
