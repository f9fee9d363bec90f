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
import com.dalrarix.main.ui.fragment.TopicArticleFragment
import com.dalrarix.main.ui.fragment.TopicQaFragment
import com.dalrarix.main.utils.TopicTracker
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.FileContent

/**
 * 知识库管理: the current knowledge base's files, articles and Q&A, one tab each ("index" picks the
 * tab to open on). A file picked to chat about ends the page with it under "fileContent".
 */
class TopicManageActivity : BaseMvvmActivity<ActivityTopicManageBinding, TopicViewModel>() {

    private var topicId = ""
    private var startIndex = 0
    private val titles = listOf("知识库", "文章", "问答")

    companion object {
        fun createIntent(context: Context, index: Int = 0): Intent =
            Intent(context, TopicManageActivity::class.java).putExtra("index", index)

        fun start(context: Context?, index: Int = 0) {
            context?.startActivity(createIntent(context, index).apply {
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    override fun initParams() {
        topicId = TopicTracker.currentTopicId
        startIndex = intent?.getIntExtra("index", 0) ?: 0
    }

    override fun createViewModel() {
        mViewModel = ViewModelLocator.get(topicId, TopicViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.apply {
            gone(clPassword, clNoPermission, cvBottomMenu, cvDownloadSuccess, viewDownloadBadge)
            clLoginBanner.setVisibleOrGone(!LoginServiceProvider.isLogin())
            ivCloseBannerLogin.setOnThrottledClick { clLoginBanner.gone() }
            ivToLogin.setOnThrottledClick {
                LoginUtil.checkLogin(this@TopicManageActivity) { success, _ -> if (success) clLoginBanner.gone() }
            }
            ivBack.setOnThrottledClick { finish() }
            vpCategories.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = titles.size
                override fun getPageTitle(position: Int) = titles[position]
                override fun getItem(position: Int): Fragment = when (position) {
                    0 -> KnowledgeBaseV2Fragment.newInstance(topicId)
                    1 -> TopicArticleFragment()
                    else -> TopicQaFragment()
                }
            }
            tabLayout.setupWithViewPager(vpCategories)
            vpCategories.currentItem = startIndex.coerceIn(0, titles.lastIndex)
        }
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
                mViewModel.payForSubscription(this@TopicManageActivity, if (channel == 0) "alipay" else "wxpay", channel)
            }
        }.show()
    }
}
