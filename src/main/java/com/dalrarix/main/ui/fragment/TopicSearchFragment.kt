/*
 * Shows the current topic's article and search entries in a list that can switch between a
 * two-column grid and a linear layout, with shared state held in an activity-scoped
 * TopicViewModel. initData collects several view-model flows that rebuild the list, change the
 * layout, create an article, open a URL-upload dialog, or report the result of a move. Item taps
 * open either a search-detail screen or the editor, and each item's "more" popup offers open/edit,
 * move and delete. Network calls run in lifecycleScope, and after a successful delete, upload or
 * move the fragment calls queryTopicResult to refresh the list; onResume refreshes it as well.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import decoration.GridSpacingDecoration

import com.dalrarix.common.dialog.DialogType
import com.dalrarix.common.dialog.EditDialog
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.model.Search
import com.dalrarix.common.pop.EasyPopup
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.*
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.R
import com.dalrarix.main.adapter.TopicSearchAdapter
import com.dalrarix.main.adapter.TopicSearchGridAdapter
import com.dalrarix.main.bean.TopicFolder
import com.dalrarix.main.databinding.FragmentTopicSearchBinding
import com.dalrarix.main.editor.EditorActivity
import com.dalrarix.main.ui.dialog.TopicFileDialog
import com.dalrarix.main.viewmodel.FileOperation
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.params.CreateTopicFolderReq
import com.dalrarix.network.params.MoveTopicArticleReq
import com.dalrarix.network.params.QuestionAnswer
import com.dalrarix.network.params.UploadUrlReq

import toast.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import coroutine.CoroutineLauncher

import api.ApiClient

import res.ColorRes

//专题 的搜索列表
class TopicSearchFragment : BaseBindingFragment<FragmentTopicSearchBinding>() {

    //专题viewModel
    private val viewModel: TopicViewModel by lazy { ViewModelProvider(requireActivity())[TopicViewModel::class.java] }

    /**
     * Passed to MainServiceProvider.toSearchInfo when a search entry is opened; its callback goes
     * to onLaunchResult, whose body is empty, so any returned result is ignored.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onLaunchResult(result) }

    /**
     * 创建文件
     */
    private fun createFile(fileName: String) {
        // The loading indicator is dismissed only on failure or after the editor is opened for the
        // id returned in data; the request carries the current topic id together with the new
        // name.
        showLoading()
        CoroutineLauncher.launch(lifecycleScope) {
            ApiClient.service.updateTopicFile(
                viewModel.getCurrentTopicId(), CreateTopicFolderReq(fileName)
            ).also {
                if (it.isCodeSuc()) {
                    it.data?.let { data ->
                        openArticleEditor(data.id)
                        dismissLoading()
                    }
                } else {
                    dismissLoading()
                    ToastUtils.show(it.errMsg)
                }
            }
        }
    }

    /**
     * Has an empty body, so finishing the launched activity triggers no refresh here.
     */
    private fun onLaunchResult(result: ActivityResult) {}

    /**
     * Both adapters are wired to the same handlers, so switching layout in setupRecyclerView does
     * not change click behaviour.
     */
    private val linearAdapter = TopicSearchAdapter().apply {
        onItemClick = { this@TopicSearchFragment.onItemClick(it) }
        onMoreClick = { i, v -> onItemMoreClick(i, v) }
    }
    private val gridAdapter = TopicSearchGridAdapter().apply {
        onItemClick = { this@TopicSearchFragment.onItemClick(it) }
        onMoreClick = { i, v -> onItemMoreClick(i, v) }
    }

    /**
     * An entry with a non-empty sessionId opens as a search using its question, sessionId and
     * engineType, with nulls turned into empty strings; any other entry opens in the editor.
     */
    private fun onItemClick(item: QuestionAnswer) {
        if (item.sessionId.isNullOrEmpty().not()) {
            activity?.also {
                MainServiceProvider.toSearchInfo(
                    it,
                    activityLauncher,
                    Search.Base(
                        title = item.question.orEmpty(),
                        searchId = item.sessionId.orEmpty(),
                        engineType = item.engineType.orEmpty(),
                    )
                )
            }
        } else {
            // The third argument is the read-only flag; openArticleEditor logs it as isReadonly,
            // so the editor is read-only whenever isPastFirstPage is false.
            context?.also { EditorActivity.open(it, item.id, viewModel.isPastFirstPage.not()) }
        }
    }

    /**
     * Logs a click event carrying the file id and read-only flag, then opens the editor;
     * createFile calls it for a newly created article.
     */
    fun openArticleEditor(fileId: String) {
        trackEvent("TopicPageClick", mapOf("clickItem" to "clickEditArticle", "fileId" to fileId, "isReadonly" to !viewModel.isPastFirstPage))
        context?.also { EditorActivity.open(it, fileId, viewModel.isPastFirstPage.not()) }
    }

    /**
     * Position code passed to showAtAnchorView: 1 places the popup above the anchor and 2 below
     * it, and each opening of the popup recomputes it.
     */
    private var popupPosition = 2

    /**
     *  专题下 文章的更多点击
     */
    private fun onItemMoreClick(item: QuestionAnswer, anchorView: View) {
        // A new popup and menu view are built on every tap, so the click listeners capture the
        // current item.
        val easyPopup = EasyPopup(requireActivity())
        val popupMenu = inflate(R.layout.Q7, null)
        popupMenu.findViewById<TextView>(R.id.gv)!!.apply {
            text = if (viewModel.isPastFirstPage) "编辑" else "查看"
            setOnClick {
                easyPopup.dismiss()
                val activity = activity ?: return@setOnClick
                EditorActivity.open(activity, item.id, viewModel.isPastFirstPage.not())
            }
        }
        // Move is refused with a toast when isPastFirstPage is false; otherwise a folder picker
        // opens with a root folder and the current topic id, and the chosen folder's topicId goes
        // to moveTopicArticle, whose outcome arrives through changeCoverFlow in initData.
        popupMenu.findViewById<View>(R.id.Op)!!.apply {
            setOnClick {
                easyPopup.dismiss()
                if (viewModel.isPastFirstPage.not()) {
                    showToast("您暂无权限移动，如有需要请联系专题创建人赋予权限")
                    return@setOnClick
                }
                TopicFileDialog.show2(parentFragmentManager, 2, mutableListOf(
                    TopicFolder("专题", isRoot = true)
                ), listOf(
                    viewModel.getCurrentTopicId()
                )){ topicFolder ->
                    viewModel.moveTopicArticle(item.id, topicFolder.topicId)
                }
            }
        }
        // Delete has the same permission check and then asks for confirmation before calling
        // deleteTopicArticle.
        popupMenu.findViewById<View>(R.id.hm)!!.apply {
            setOnClick {
                easyPopup.dismiss()
                if (viewModel.isPastFirstPage.not()) {
                    showToast("您暂无权限删除专题文章，如有需要请联系专题创建人赋予权限")
                    return@setOnClick
                }
                val context = activity ?: return@setOnClick


                MessageDialog(context)
                    .setTitle("确定删除")
                    .setMessage("您确定要将此文章删除吗？")
                    .setConfirmTextColor(ResourceUtils2.getColor(ColorRes.dialogConfirm))
                    .setOnConfirm {
                        //移到空就是删除，其实吧
                        deleteTopicArticle(item)
                        it?.dismiss()
                    }
                    .setOnCancel {
                        it?.dismiss()
                    }
                    .show()
            }
        }
        // Example: a screen 2000 px high and an anchor whose top is at 1800 px and whose height is
        // 60 px give yInScreen 1860, leaving 140 px; a menu measured at 300 px then gets
        // popupPosition 1, above the anchor.
        val heightPixels = resources.displayMetrics.heightPixels
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val yInScreen = location[1] + anchorView.height

        easyPopup.setContentView(popupMenu)
        // Measuring with UNSPECIFIED specs gives the menu's natural height before it is shown,
        // which the space check needs.
        popupMenu.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // 下方空间不足时弹在锚点上方
        popupPosition = if (heightPixels - yInScreen < popupMenu.measuredHeight) {
            1
        } else 2
        easyPopup.setFocusable(false)
        easyPopup.showAtAnchorView(
            anchorView, popupPosition, 4, 0, (-6f).dp
        )
    }

    /**
     * 按布局类型设置列表
     */
    private fun setupRecyclerView(
        layoutType: Int = AppPreferences.keyTopicLayoutType,
        list: List<QuestionAnswer>? = null
    ) = bindingOrNull()?.recyclerView?.apply {
        // Without an explicit list, this reads the data of the adapter still attached, before the
        // swap on the next lines, so a layout change keeps the current items.
        val dataList = list ?: ((adapter as? HeaderFooterAdapter<QuestionAnswer, *>)?.data)
        val layoutAdapter =
            if (layoutType == 1) gridAdapter else linearAdapter
        adapter = layoutAdapter


        // Grid mode adds the spacing decoration only when none is present, so repeated calls do
        // not stack spacing; linear mode removes every decoration.
        layoutManager = if (layoutType == 1) {
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    GridSpacingDecoration(2, 14.dp, 10.dp, true)
                )
            }
            GridLayoutManager(context, 2)
        } else {
            // 移除已有的装饰项
            while (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
            LinearLayoutManager(context)
        }
        // The empty label shows when the data is null or empty.
        bindingOrNull()?.tvEmpty?.setVisibleOrGone(dataList.isNullOrEmpty())
        layoutAdapter.setData(dataList)
        bindingOrNull()?.tvBottomLine?.show()
    }


    /**
     * 移动文章到空 即删除
     */
    private fun deleteTopicArticle(item: QuestionAnswer) {
        // Deletion moves the article to a null target. On success it shows a toast on the main
        // thread and then re-queries the topic; on failure it shows the server message.
        CoroutineLauncher.launch(lifecycleScope) {
            ApiClient.service.moveArticleToTopic(
                item.id, MoveTopicArticleReq(null)
            ).also {
                if (it.isCodeSuc()) {
                    withContext(Dispatchers.Main) {
                        ToastUtils.show("删除成功")
                    }
                    viewModel.queryTopicResult()
                } else {
                    ToastUtils.show(it.errMsg)
                }
            }
        }
    }

    /**
     * 上传网址
     */
    private fun uploadUrl(url: String) {
        showLoading()
        CoroutineLauncher.launch(lifecycleScope) {
            // The encrypted client info is sent as the first argument of the upload request.
            val encryptStr = ClientInfoUtils.encryptedInfo()
            ApiClient.service.uploadKnowledgeUrl(
                encryptStr, UploadUrlReq(url), viewModel.getCurrentTopicId()
            ).run {
                // The response is handled on the main thread. Loading is dismissed on success only
                // when data is present, and on failure, where an empty errMsg falls back to a
                // default message.
                withContext(Dispatchers.Main) {
                    if (isSuc()) {
                        if (data != null) {
                            viewModel.queryTopicResult()
                            dismissLoading()
                        }
                    } else {
                        dismissLoading()
                        showToast(errMsg.ifEmpty{ "上传网址失败，请稍后再试" })
                    }
                }


            }

        }
    }

    override fun initData() {
        CoroutineLauncher.launch(lifecycleScope) {
            viewModel.questionAnswersFlow.collect { list ->
                val layoutAdapter =
                    if (AppPreferences.keyTopicLayoutType == 1) gridAdapter else linearAdapter
                // Setup is skipped when the list equals the data of the adapter matching the saved
                // layout type; an empty list always runs setup so the empty label updates.
                if (list.isEmpty() || layoutAdapter.data != list) {
                    setupRecyclerView(list = list)
                }
            }
        }
        CoroutineLauncher.launch(lifecycleScope) {
            // Each emitted value is used as the layout type, with 1 meaning grid; the list falls
            // back to the current adapter data.
            viewModel.countFlow2.collect { setupRecyclerView(it) }
        }

        CoroutineLauncher.launch(lifecycleScope) {
            // Each true value creates an article with a fixed default title and opens it in the
            // editor.
            viewModel.loadingFlow2.collect { visible ->
                if (visible) {
                    createFile("文章的标题")
                }
            }
        }

        //上传网址
        CoroutineLauncher.launch(lifecycleScope) {
            // Each true value opens the URL dialog. Text not starting with "http" only shows a
            // toast, and the dialog closes either way.
            viewModel.isGenerating.collect { visible ->
                if (visible) {
                    activity?.also {

                        EditDialog(it, DialogType.UploadUrl) .setTitle("上传网址")
                            .setHint("https://www.example.com")
                            .setOnConfirm { dialog, text ->
                                if (text.startsWith("http")) {
                                    uploadUrl(text)
                                } else {
                                    ToastUtils.show("请输入正确的网址")
                                }
                                dialog?.dismiss()
                            }
                            .setOnCancel {
                                it?.dismiss()
                            }
                            .build().show()

                    }
                }
            }
        }

        //移动文章结果
        CoroutineLauncher.launch(lifecycleScope) {
            // The flow emits pairs of operation and result, and only MoveArticle results are
            // handled here.
            viewModel.changeCoverFlow.collect { result ->
                if (result.first == FileOperation.MoveArticle) {
                    if (result.second.isSuccess()) {
                        showToast("移动成功")
                        viewModel.queryTopicResult()
                    } else {
                        val msg =
                            result.second.errMsg.ifEmpty { "移动失败，请稍后再试" }
                        showToast(msg)
                    }
                }
            }
        }


    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bindingOrNull()?.also {
            // Item animations are turned off for this list.
            it.recyclerView.itemAnimator = null
            // A tap on the root view emits true into collapsedFlow; emit is a suspend call, so it
            // runs in a coroutine.
            it.rootView.setOnClick {
                CoroutineLauncher.launch(lifecycleScope) {
                    viewModel.collapsedFlow.emit(true)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The topic is queried again each time the fragment resumes, for example after returning
        // from the editor.
        viewModel.queryTopicResult()
    }
}
