/*
 * Lets the user choose files and articles to attach to a topic, then returns the choices to the
 * calling screen. createViewModel runs first and takes a TopicViewModel keyed by
 * TopicHelper.currentLink. initView fills that view model from the topic and the intent extras,
 * then builds two tabs on a ViewPager: knowledge files and articles. onResume refreshes the view
 * model's data. The confirm button sends the view model's file and article lists back as the
 * result.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.dalrarix.common.view.FragmentTabAdapter
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setImageTint
import com.dalrarix.framework.ext.setOnClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ViewIds
import com.dalrarix.main.bean.TopicFolder
import com.dalrarix.main.databinding.ActivityTopicConnectFileBinding
import com.dalrarix.main.databinding.TabTopicBinding
import com.dalrarix.main.ui.dialog.CreateTopicDialog
import com.dalrarix.main.ui.fragment.ConnectFileFragment
import com.dalrarix.main.ui.fragment.TopicConnectArticleFragment
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.NewArticleItem
import com.dalrarix.network.params.TopicResp
import coroutine.CoroutineLauncher
import res.ColorRes
import res.StringRes
import java.io.Serializable

/**
 * 话题绑定文件页面
 */
class TopicConnectFileActivity: BaseDataBindActivity<ActivityTopicConnectFileBinding>() {
    /**
     * Copied from mViewModel.topicData once in initView and not read again afterwards.
     */
    private var topic: TopicResp? = null

    /**
     * Assigned only in createViewModel, and only when TopicHelper.currentLink is non-empty;
     * initView checks isInitialized before using it.
     */
    private lateinit var mViewModel:TopicViewModel
    private val appViewModel: AppViewModel by lazy {  ViewModelLocator.global.get(AppViewModel::class.java)}

    private var dialog: BaseDialog? = null

    /**
     * Starts with one root entry flagged true; initView adds a second entry for the topic, flagged
     * false.
     */
    private val folders = mutableListOf<TopicFolder>(TopicFolder(ResourceUtils2.getString(StringRes.rootFolderName), "", true))

    companion object {
        /**
         * 创建启动本页面的 Intent
         * @param context 上下文
         * @param selectedArticleItems 已选文章
         * @param selectedItems 已选文件
         * @return 拼接好参数返回
         */
        fun createIntent(
            context: Context,
            selectedArticleItems: List<NewArticleItem>,
            selectedItems :List<FileContent>
        ): Intent {
            // These extra keys must match the ones initView reads. Both lists are cast to
            // Serializable, so their runtime types must be serializable lists.
            return Intent(context, TopicConnectFileActivity::class.java).apply {
                putExtra("selectedArticleItems",  selectedArticleItems as Serializable)
                putExtra("selectedItems",  selectedItems as Serializable)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // When createViewModel finished the screen without a view model, all setup is skipped.
        if (!::mViewModel.isInitialized) return

        topic = mViewModel.topicData
        TopicHelper.currentRoute = intent.getStringExtra("shareKey")

        // 数据
        mViewModel.setKeyword(topic?.id?:"")
        mViewModel.topicName = topic?.name?:""
        mViewModel.dirRootId = topic?.dirRootId ?:""
        // With no topic, the id, name and dirRootId fall back to empty strings and permissionType
        // falls back to 1.
        mViewModel.permissionType = topic?.permissionType?:1
        // Uses mViewModel.keyword only after setKeyword has been called with the topic id.
        folders.add(TopicFolder(mViewModel.keyword,mViewModel.dirRootId,false))

        // If an extra is missing or is not a List, the unchecked cast yields null and an empty
        // list is used.
        val selectedItems = intent.getSerializableExtra("selectedItems") as? List<FileContent> ?: emptyList()
        val selectedArticleItems = intent.getSerializableExtra("selectedArticleItems") as? List<NewArticleItem> ?: emptyList()
        CoroutineLauncher.launch(lifecycleScope) {
            // 只读列表需复制为可变列表
            mViewModel.setFileContents(list = (selectedItems as? MutableList<FileContent>) ?: selectedItems.toMutableList())
            mViewModel.setNewArticles((selectedArticleItems as? MutableList<NewArticleItem>) ?: selectedArticleItems.toMutableList())
        }




        // Top padding follows the status bar; bottom padding takes the larger of the navigation
        // bar and the keyboard, so nav 48 and ime 300 give 300. The insets are returned so child
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            view.setPadding(0, systemBars.top, 0, maxOf(navBars.bottom, imeInsets.bottom))
            insets
        }

        // Order sets tab positions: index 0 is knowledge files, index 1 is articles.
        val titles = arrayListOf<Pair<String, Fragment>>()
        titles.add(ResourceUtils2.getString(StringRes.knowledgeTabTitle) to ConnectFileFragment.newInstance(mViewModel.dirRootId))
        titles.add(ResourceUtils2.getString(StringRes.articleTabTitle) to TopicConnectArticleFragment())
        mBinding.ivBack.setOnClick { finish() }

        mBinding.tabLayout.setupWithViewPager(mBinding.vpCategories)
        // setupWithViewPager was called first, so the TabLayout builds its tabs when this adapter
        // is attached; the loop below depends on those tabs existing.
        mBinding.vpCategories.adapter = FragmentTabAdapter(supportFragmentManager, 1, titles.map { it.second })
        titles.forEachIndexed { index, category ->
            mBinding.tabLayout.getTabAt(index)?.let { tab ->
                val tabTopicBinding = TabTopicBinding.inflate(layoutInflater)
                tabTopicBinding.tabicon.gone()
                tabTopicBinding.tabtext.text = category.first
                // The tag is chosen by matching the title text: the article tab gets 0, the
                // knowledge tab gets 1, and any other title gets null.
                tabTopicBinding.root.tag = when(category.first) {
                    ResourceUtils2.getString(StringRes.articleTabTitle) -> 0
                    ResourceUtils2.getString(StringRes.knowledgeTabTitle) -> 1
                    else -> null
                }
                tab.customView = tabTopicBinding.root

            }
        }

        mBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {

                // The upload button appears only on position 0, the knowledge files tab.
                mBinding.tvUpload.setVisibleOrGone(tab.position == 0)
                updateTabStyle(tab,true)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabStyle(tab,false)
            }
            override fun onTabReselected(tab: TabLayout.Tab) {
                // Reselecting re-runs the selected handling, so the styling and upload visibility
                // are applied again.
                onTabSelected(tab)
            }
        })
        // Tab 0 is normally already selected after setup, so this triggers onTabReselected, which
        // gives the first tab its selected style.
        mBinding.tabLayout.getTabAt(0)?.select()
        mBinding.tvUpload.setOnClick {
            showSelectDialog()
        }
        mBinding.tvSure.setOnClick {
            val intent = android.content.Intent()
            // The caller reads the result under "fileContentList" and "articleList".
            intent.putExtra("fileContentList",  mViewModel.fileContents as Serializable)
            intent.putExtra("articleList",  mViewModel.articleItems as Serializable)
            setResult(RESULT_OK, intent)
            finish()
        }

    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Updates the shared current link from the view model before reloading files and search
        // results.
        TopicHelper.currentLink = mViewModel.getCurrentTopicId()
        mViewModel.refreshFiles()
        mViewModel.queryTopicSearch()
    }

    /**
     * 重写 ViewModel 的创建逻辑，以当前链接作为 key 获取 ViewModel
     */
    override fun createViewModel() {
        super.createViewModel()
        // The view model is shared through the keyed locator by link. An empty link ends the
        // screen and leaves mViewModel unassigned.
        if (TopicHelper.currentLink.isEmpty()) {
            // 数据错误直接退出界面
            finish()
        } else {
            mViewModel = ViewModelLocator.keyed.get(TopicHelper.currentLink, TopicViewModel::class.java)
        }
    }
    /**
     * Returns null for a null tab and otherwise the same tab. Selected tabs get the selected color
     * and bold text, others the unselected color and normal text, and the alpha is reset to 1 in
     * both cases.
     */
    private fun updateTabStyle(tab: TabLayout.Tab?, isSelected: Boolean) :TabLayout.Tab? {
        // 安全检查避免空指针
        tab?: return null

        val targetColor = ResourceUtils2.getColor(if (isSelected) ColorRes.tabSelected else ColorRes.tabUnselected)
        tab.customView?.findViewById<TextView>(ViewIds.tabtext)?.apply {
            alpha = 1F
            setTextColor(targetColor)
            setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
        }

        tab.customView?.findViewById<ImageView>(ViewIds.tabicon)?.apply {
            setImageTint(targetColor)
        }

        return tab
    }

    private fun showSelectDialog(list: List<FileContent>? = null) {
        // Dismisses any dialog already open so that only one is shown at a time; its upload
        // callback reloads files with an empty argument.
        dialog?.dismiss()
        val topic = mViewModel.topicData
        dialog = CreateTopicDialog(context = this,
            from = 2,
            topic = topic,
            selectedList = list,
            onUploadClick = { mViewModel.loadFiles("") },
        ).show()
    }
}
