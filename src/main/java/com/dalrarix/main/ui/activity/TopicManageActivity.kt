/*
 * Hosts the three tabs of the current knowledge base in a view pager and drives the bottom menu
 * that acts on the files picked in the files tab. The topic id comes from TopicTracker and the
 * view model is looked up by it, so initParams must run before createViewModel. The selection
 * arrives through selectItemFlow3 and is kept in selected; rename, move, copy, delete, download
 * and chat all act on it. Other flows refresh the files tab or report errors, and helper classes
 * reach back through the public methods at the end.
 */
package com.dalrarix.main.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.databinding.ActivityTopicManageBinding
import com.dalrarix.main.ui.fragment.KnowledgeBaseV2Fragment
import com.dalrarix.main.ui.fragment.RefreshKnowledgeList
import com.dalrarix.main.ui.fragment.TopicArticleFragment
import com.dalrarix.main.ui.fragment.TopicQaFragment
import com.dalrarix.main.utils.TopicTracker
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.FileContent
import android.view.View
import com.dalrarix.common.dialog.DialogType
import com.dalrarix.common.dialog.EditDialog
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.bean.TopicFolder
import com.dalrarix.main.ui.dialog.AddFileDialog
import com.dalrarix.main.ui.dialog.TopicEditMoreDialog
import com.dalrarix.main.ui.dialog.TopicFileDialog
import com.dalrarix.main.ui.dialog.TopicManageDialog
import com.dalrarix.view.ExpandAnimationV2View
import com.dalrarix.main.utils.PulseAnimator
import res.StringRes
import toast.ToastUtils

/**
 * 知识库管理: the current knowledge base's files, articles and Q&A, one tab each ("index" picks the
 * tab to open on). A file picked to chat about ends the page with it under "fileContent".
 */
class TopicManageActivity : BaseMvvmActivity<ActivityTopicManageBinding, TopicViewModel>() {

    /**
     * Set from TopicTracker, not from the intent; it is the key for the view model.
     */
    private var topicId = ""
    private var startIndex = 0
    /**
     * Their count sets the pager size and the upper bound for the start index.
     */
    private val titles = listOf("知识库", "文章", "问答")
    /** The files tab: the topic's root folder. */
    private val filesPage by lazy { KnowledgeBaseV2Fragment.newInstance(mViewModel.getRootId()) }
    /**
     * Latest selection from the files tab; empty hides the bottom menu.
     */
    private var selected: List<FileContent> = emptyList()

    companion object {
        fun createIntent(context: Context, index: Int = 0): Intent =
            Intent(context, TopicManageActivity::class.java).putExtra("index", index)

        fun start(context: Context?, index: Int = 0) {
            context?.startActivity(createIntent(context, index).apply {
                // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start one.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    override fun initParams() {
        topicId = TopicTracker.currentTopicId
        startIndex = intent?.getIntExtra("index", 0) ?: 0
    }

    override fun createViewModel() {
        // Looked up by topicId, so initParams must have set it already.
        mViewModel = ViewModelLocator.get(topicId, TopicViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        lifecycleScope.launch { InitViewFlowEmitter(this@TopicManageActivity)() }   // the files tab shows loading until its list comes
        mBinding.apply {
            // cvBottomMenu is shown later by the selection flow and cvDownloadSuccess briefly by
            // showDownloadAddedTip.
            gone(clPassword, clNoPermission, cvBottomMenu, cvDownloadSuccess, viewDownloadBadge)
            clLoginBanner.setVisibleOrGone(!LoginServiceProvider.isLogin())
            ivCloseBannerLogin.setOnThrottledClick { clLoginBanner.gone() }
            ivToLogin.setOnThrottledClick {
                // The banner goes only when the login succeeds.
                LoginUtil.checkLogin(this@TopicManageActivity) { success, _ -> if (success) clLoginBanner.gone() }
            }
            ivBack.setOnThrottledClick { finish() }
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the shown page resumed; position 0
            // returns the lazily built filesPage that the menu actions also use, while positions 1
            // and 2 build a new fragment on each getItem call.
            vpCategories.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = titles.size
                override fun getPageTitle(position: Int) = titles[position]
                override fun getItem(position: Int): Fragment = when (position) {
                    0 -> filesPage
                    1 -> TopicArticleFragment()
                    else -> TopicQaFragment()
                }
            }
            tabLayout.setupWithViewPager(vpCategories)
            // Clamped so any index opens a tab; e.g. 5 gives 2, the Q&A tab, and -1 gives 0.
            vpCategories.currentItem = startIndex.coerceIn(0, titles.lastIndex)
            // The add button shows only when mViewModel.canEdit() is true.
            expandActivitiesButton.setVisibleOrGone(mViewModel.canEdit())
            expandActivitiesButton.setOnExpandViewClickListener(object : ExpandAnimationV2View.ExpandViewListener {
                override fun onItemClick(text: String?) {
                    // The item is matched by its label, so it must equal the localized
                    // create_folder string or "上传"; any other label does nothing.
                    when (text) {
                        ResourceUtils2.getString(StringRes.create_folder) -> lifecycleScope.launch { EmitEnabledCoroutine() }
                        "上传" -> AddFileDialog(this@TopicManageActivity, 2, mViewModel.getTopicResp(), null, RefreshKnowledgeList(filesPage)).show()
                    }
                }
                override fun onExpand() {}
                override fun onCollapse() {}
            })
            tvAllChoose.setOnThrottledClick { lifecycleScope.launch { SecondFlowEmitter(this@TopicManageActivity)() } }
            // Rename is visible only for a single selection, so first() is the file renamed; the
            // new name goes to the files page and an empty one is ignored.
            tvRename.setOnThrottledClick {
                EditDialog(this@TopicManageActivity, DialogType.UploadUrl)
                    .setTitle(ResourceUtils2.getString(StringRes.rename))
                    .setMessageText(selected.first().fileName)
                    .setOnConfirm { dialog, name -> if (name.isNotEmpty()) filesPage.renameFile(name); dialog.dismiss() }
                    .build().show()
            }
            // Type 0 moves and type 1 copies the selection through the folder picker.
            tvMove.setOnThrottledClick { showFolderPicker(0) }
            tvCopy.setOnThrottledClick { showFolderPicker(1) }
            tvDelete.setOnThrottledClick {
                MessageDialog(this@TopicManageActivity).setTitle(ResourceUtils2.getString(StringRes.delete_title))
                    .setOnConfirm { mViewModel.deleteFiles(selected); it.dismiss() }.setOnCancel { it.dismiss() }.show()
            }
            tvDownload.setOnThrottledClick {
                // Loading shows first; DownloadPermissionRequest then carries on with the
                // selection.
                showLoading("")
                lifecycleScope.launch { DownloadPermissionRequest(selected, this@TopicManageActivity).execute() }
            }
            ivMore.setOnThrottledClick { showMoreDialog() }
            ivShare.setOnThrottledClick { com.dalrarix.main.ui.dialog.KnowledgeShareDialog(this@TopicManageActivity, mViewModel, 0).show() }
            // Chat takes only the first selected file and ends the page with it.
            tvChat.setOnThrottledClick { chatWithFile(selected.first()) }
            flDownloadManager.setOnThrottledClick { DownloadManagerActivity.start(this@TopicManageActivity) }
        }
        lifecycleScope.launch {
            // Every selection change updates selected and the bottom menu; rename needs exactly
            // one file.
            mViewModel.selectItemFlow3.collect {
                selected = it
                mBinding.cvBottomMenu.setVisibleOrGone(it.isNotEmpty())
                mBinding.tvRename.setVisibleOrGone(it.size == 1)
            }
        }
        lifecycleScope.launch { mViewModel.topicSearchDataFlow.collect(TopicSearchCollector(this@TopicManageActivity)) }
        lifecycleScope.launch { DownloadBadgeObserver(mBinding) }
        lifecycleScope.launch {
            // A successful cover change reloads the files; otherwise the error message is shown.
            mViewModel.changeCoverFlow.collect { if (it.second.isCodeSuc()) filesPage.refreshFiles() else showToast(it.second.errMsg) }
        }
    }

    private fun showFolderPicker(type: Int) {
        // The picker opens on a route of the root entry and this topic's root folder and gets the
        // selected ids; when it finishes, the files tab clears its selection and reloads.
        val route = listOf(TopicFolder(ResourceUtils2.getString(StringRes.root_folder_name), "", true), TopicFolder(mViewModel.getTopicTitle(), mViewModel.getRootId()))
        TopicFileDialog.show2(supportFragmentManager, type, route, selected.map { it.id }, true) { filesPage.adapter.selectAll(false); filesPage.refreshFiles() }
    }

    /** 更多: the topic's name and description (owner), its API key, credit top-up and list layout. */
    private fun showMoreDialog() {
        // The subject comes from the flow's replay cache; with no cached value, or no data in it,
        // the dialog does not open.
        val subject = mViewModel.getSubjectFlow().replayCache.firstOrNull()?.data ?: return
        TopicEditMoreDialog(this, subject.ownerId, true, mViewModel.canEdit(), subject.shareActive,
            subject.visitRecord?.visitCount ?: 0, subject.visitRecord?.searchCount ?: 0,
            onChangeName = { type ->
                TopicManageDialog(this, subject.name, subject.description.orEmpty(), type) { name, description ->
                    mViewModel.updateTopicInfo(subject.id, name, description)
                }.show()
            },
            onChangeAuthor = {
                EditDialog(this, DialogType.UploadUrl).setTitle("作者").setMessageText(subject.byUser)
                    .setOnConfirm(DescriptionEditConfirm(subject.byUser, this)).build().show()
            },
            onClickRecharge = TopUpClickHandler(this), onClickApi = ApiClickHandler(this),
            onChangeLayout = SelectionToggleHandler(this)).show()
    }

    /** The files picked for download go to the download list (DownloadPreparer). */
    fun processItems(items: List<FileContent>) {
        // Preparation runs on the page's lifecycleScope, so it is cancelled when the page is
        // destroyed.
        lifecycleScope.launch { DownloadPreparer(items, this@TopicManageActivity)() }
    }

    /** The download badge breathes while something downloads. */
    fun startPulse(view: View) = PulseAnimator.startPulse(view)
    /**
     * The view is not used; PulseAnimator.stopPulse takes no argument.
     */
    fun stopPulse(@Suppress("UNUSED_PARAMETER") view: View) = PulseAnimator.stopPulse()

    /** The note that the download was added, for a moment. */
    fun showDownloadAddedTip() {
        mBinding.cvDownloadSuccess.show()
        // Hidden again 2000 ms later; a second call within that time posts another hide.
        mBinding.cvDownloadSuccess.postDelayed({ mBinding.cvDownloadSuccess.gone() }, 2000)
    }

    /** Ends the page with [content], the file the user wants to chat about. */
    fun chatWithFile(content: FileContent) {
        setResult(Activity.RESULT_OK, Intent().putExtra("fileContent", content))
        finish()
    }

    /** The channel picked (0 Alipay, else WeChat) pays the topic subscription. */
    fun showPayDialog() {
        com.dalrarix.main.ui.dialog.PayChannelDialog(this) { channel ->
            lifecycleScope.launch {
                // Alipay creates an order through CreatePayOrderCoroutine; any other channel value
                // goes to the view model with "wxpay".
                if (channel == 0) CreatePayOrderCoroutine(this@TopicManageActivity, "alipay").execute()
                else mViewModel.payForSubscription(this@TopicManageActivity, "wxpay", channel)
            }
        }.show()
    }
}
