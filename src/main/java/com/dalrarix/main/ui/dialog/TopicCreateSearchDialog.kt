/*
 * Runs a search for the text handed to show(), lists the documents that come back with checkboxes,
 * and imports the checked ones. The text travels through the fragment arguments under "data".
 * onCreate reads it and resolves the TopicViewModel keyed by the current topic link. onViewCreated
 * subscribes to documentsFlow and then calls createSearch. Check changes drive the counter and the
 * import button, and importDocuments uploads the checked documents; on success it passes the
 * response data to onDocumentsSelected and dismisses. Every dismissal reports refreshOnDismiss to
 * onDismissCallback.
 */
package com.dalrarix.main.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.disableItemAnimator
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.LoadingUtils
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.TopicDocumentAdapter
import com.dalrarix.main.databinding.DialogTopicCreateSearchBinding
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.main.utils.CommonDialogUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.FileContent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import config.AppUrls
import coroutine.launchSafely
import drawable.DrawableBuilder
import toast.ToastUtils
import decoration.ListSpacingDecoration
import res.ColorRes
import res.StringRes

/**
 * Both callbacks are held as constructor fields rather than in the arguments bundle, so only the
 * search text is stored in arguments.
 */
class TopicCreateSearchDialog(
    private val onDismissCallback: ((Boolean) -> Unit)? = null,
    private val onDocumentsSelected: ((List<FileContent>) -> Unit)? = null
) : DialogFragment() {

    companion object {
        /**
         * The onDismiss callback receives true unless an import finished without a failure
         * message.
         */
        fun show(
            fm: FragmentManager,
            text: String,
            onDocumentsSelected: ((List<FileContent>) -> Unit)? = null,
            onDismiss: (Boolean) -> Unit
        ) {
            val dialog = TopicCreateSearchDialog(onDismiss, onDocumentsSelected)
            val bundle = Bundle()
            // The "data" key must match the one onCreate reads.
            bundle.putString("data", text)
            dialog.arguments = bundle
            dialog.show(fm, "TopicCreateSearchDialog")
        }
    }

    /**
     * Stays null when there is no current topic link, and the dialog then dismisses itself.
     */
    private var viewModel: TopicViewModel? = null
    private lateinit var binding: DialogTopicCreateSearchBinding
    private var initialData: String = ""

    /**
     * Used only to read the per-MB upload amount shown in the credit dialog.
     */
    private val appViewModel: AppViewModel by lazy { ViewModelLocator.global.get(AppViewModel::class.java) }
    /**
     * Lazy because requireContext() needs the fragment to be attached.
     */
    private val loadingUtils by lazy { LoadingUtils(requireContext()) }

    // Passed to the dismiss callback; cleared once documents were imported successfully
    private var refreshOnDismiss = true

    /**
     * The callbacks call updateSelectionUi, which reads binding, so check changes must come after
     * onCreateView has set it.
     */
    private val documentAdapter = TopicDocumentAdapter().apply {
        setOnItemClick { data ->
            DocumentInfoDialog(data).show(parentFragmentManager)
        }
        setOnCheckChanged {
            // Counts the checked items. For example, two checked items give 2.
            val total = data
                .count { it.isSelect }
            updateSelectionUi(total)
        }
    }

    /**
     * Applies the page-style window animation to the dialog as soon as it is built.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.setWindowAnimations(BaseDialog.Animations.pageStyle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A theme of 0 keeps the default dialog theme while removing the frame.
        setStyle(STYLE_NO_FRAME, 0)
        initialData = arguments?.getString("data").orEmpty()
        // The current link is the key for the scoped view model, so an empty link leaves nothing
        // to search against.
        if (TopicHelper.getCurrentLink().isEmpty()) {
            dismiss()
        }else{
            viewModel = ViewModelLocator.scoped.get(TopicHelper.getCurrentLink(),TopicViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogTopicCreateSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Runs for every dismissal, including back, an empty search and a failed upload, which all
     * report true.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke(refreshOnDismiss)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Sized in onStart, once the dialog window exists, so the dialog covers the whole
            // screen.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            // Lays the content out as if the system bars were shown; the insets listener supplies
            // the padding.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads the root by the status bar height at the top and the navigation bar height at the
        // bottom.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            applyWindowInsets(v, insets)
        }

        binding.ivBack.setOnThrottledClick {
            dismiss()
        }

        binding.rvDocument.apply {
            adapter = documentAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(ListSpacingDecoration(24.dp))
            disableItemAnimator()
        }

        // Fades from transparent page color to opaque page color, top to bottom, over the list's
        // lower edge.
        binding.vShadow.background = DrawableBuilder.gradient(
            intArrayOf(
                ColorUtils.setAlphaComponent(ResourceUtils2.getColor(ColorRes.pageBackground), 0),
                ResourceUtils2.getColor(ColorRes.pageBackground)
            ),
            GradientDrawable.Orientation.TOP_BOTTOM
        )

        binding.llGenerate.background = DrawableBuilder.roundedRect(
            ResourceUtils2.getColor(ColorRes.buttonBackground),
            10.dp
        )

        binding.llGenerate.setOnThrottledClick {
            importDocuments()
        }
        // Set after the listener, since attaching a click listener makes a view clickable;
        // updateSelectionUi re-enables it once the count is above zero.
        binding.llGenerate.isClickable = false

        if (initialData.isNotEmpty()) {
            viewModel?.let {
                // Set once a result arrives, so the delayed indicator is not shown after it.
                var searchDone = false

                // The collector is launched before createSearch is called, so it is in place when
                // the result is emitted.
                it.documentsFlow
                    .onEach {
                        val documentsData = it.data
                        searchDone = true
                        // Hidden for every result, successful or not.
                        loadingUtils.dismiss()
                        // Only a successful, non-empty result replaces the list.
                        if (it.isSuc() && !documentsData.isNullOrEmpty()) {
                            documentAdapter.setData(documentsData)
                            updateSelectionUi(documentsData.count { d -> d.isSelect })
                        }
                    }
                    .launchIn(lifecycleScope)

                // For example, a result at 300 ms sets searchDone, so the check at 500 ms skips
                // the indicator; a slower result leaves it showing until the collector dismisses
                // it.
                lifecycleScope.launchSafely {
                    delay(500)
                    if (!searchDone) loadingUtils.show("")
                }

                it.createSearch(initialData)
            } ?: dismiss()
        } else {
            dismiss()
        }
    }

    /**
     * Returns the insets unconsumed so child views still receive them.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val navBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        view.setPadding(0, statusBar.top, 0, navBar.bottom)
        return insets
    }

    /**
     * For example, a count of 3 gives full alpha, a clickable button and "3" in tvPoints, while 0
     * gives alpha 0.5 and an unclickable button.
     */
    private fun updateSelectionUi(count: Int) = binding.apply {
        tvTitle.text = String.format("已选%d", count)
        val enabled = count > 0
        llGenerate.alpha = if (enabled) 1f else 0.5f
        llGenerate.isClickable = enabled
        tvPoints.text = count.toString()
    }

    private fun importDocuments() {
        val selectedDocuments = documentAdapter.data.filter { it.isSelect }
        // Nothing is uploaded when no item is checked.
        if (selectedDocuments.isEmpty()) return

        lifecycleScope.launchSafely {
            loadingUtils.show("")
            val vm = viewModel
            val response = vm!!.uploadDocuments(selectedDocuments)
            // Stops before touching views or the loading indicator once the coroutine's scope is
            // no longer active after the upload.
            if (!isActive) return@launchSafely
            loadingUtils.dismiss()
            if (response.isSuc()) {
                val data = response.data
                // Only the first returned item's failure message decides between the failure and
                // success branches.
                if (!data?.firstOrNull()?.uploadFailMsg.isNullOrEmpty()){
                    val errCode = data?.get(0)?.errCode
                    // Error code 4002 sends VIP users to a credit dialog and everyone else to the
                    // membership tab of the web page.
                    if (errCode == 4002){
                        if (UserServiceProvider.isVip() == true){
                            // Reads the stored "usage" value, defaulting to 0, for the
                            // remaining-credits text.
                            val text = MmkvStore.instance.get("usage", 0) as Int
                            // Falls back to 0 when no upgrade config or upload amount is
                            // available.
                            val amt =  appViewModel.getUpgradeConfig()?.extraParam?.uploadAmount ?: 0
                            CommonDialogUtils.instance.showCreditDialog(requireActivity(),content="今日积分已不足以上传，明日再来吧~", endText = "上传1MB=${amt}积分",
                                     topText =  "(剩余积分", addText = "${text})"){
                                // Confirming the credit dialog opens the points tab with the
                                // membership tab disabled.
                                CommonWebViewActivity.startActivity2(requireActivity(), "${AppUrls.baseUrl()}&tab=points&disableTab=membership", "")
                            }
                        }else{
                            CommonWebViewActivity.startActivity2(requireActivity(), "${AppUrls.baseUrl()}&tab=membership", "")
                        }
                    }else{
                        // Any other failure shows the first item's message.
                        ToastUtils.show(data?.get(0)?.uploadFailMsg?:"")
                    }
                }else {
                    // Cleared before dismiss() so that onDismiss reports false.
                    refreshOnDismiss = false
                    // A null data list skips the callback, but the dialog still closes.
                    data?.let { onDocumentsSelected?.invoke(it) }
                    dismiss()
                }
            } else {
                // Uses the generic request-failed string when the response carries no error
                // message.
                ToastUtils.show(response.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.requestFailed) })
            }
        }
    }
}
