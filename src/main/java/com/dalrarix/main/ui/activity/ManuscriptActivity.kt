/*
 * Shows an episode's speaker timeline as a list, opened with a title, id, url, session id and
 * optional share link passed as intent extras. initView reads the extras, hands title, id and
 * session id to the search view model, wires the back, share and list views, then calls
 * queryTimeline. queryTimeline fetches the timeline in a coroutine, stamps each item with the
 * activity's url and adds the items to the adapter on the UI thread.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import com.dalrarix.common.pop.EasyPopup
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.inflate
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.ext.toPx
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ResourceIdsMain
import com.dalrarix.main.ViewIds
import com.dalrarix.main.adapter.TimelineAdapter
import com.dalrarix.main.databinding.ActivityManuscriptBinding
import com.dalrarix.main.viewmodel.SearchViewModel
import coroutine.launchIO
import kotlinx.coroutines.isActive
import res.StringRes
import toast.ToastUtils

class ManuscriptActivity : BaseDataBindActivity<ActivityManuscriptBinding>() {
    companion object {
        fun start(
            context: Context, title: String, eid: String, url: String, sessionId: String,
            shareUrl: String? = ""
        ) {
            val intent = Intent(context, ManuscriptActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("id", eid)
            intent.putExtra("url", url)
            // A null shareUrl leaves the extra out; initView reads a missing extra as "", so null
            // and "" both make sharing fall back to the view model's link.
            shareUrl?.let { intent.putExtra("shareUrl", it) }
            intent.putExtra("sessionId", sessionId)
            context.startActivity(intent)
        }
    }

    val appViewModel: AppViewModel = ViewModelLocator.getViewModel(AppViewModel::class.java)
    private val searchViewModel: SearchViewModel by lazy { ViewModelProvider(this)[SearchViewModel::class.java] }
    /**
     * These hold the intent extras and stay empty strings until initView fills them.
     */
    private var title = ""
    private var id = ""
    private var url = ""
    private var sessionId = ""
    private var shareUrl = ""

    /**
     * Created with the activity, before initView, so it exists when the list is wired to it.
     */
    private val timelineAdapter = TimelineAdapter().apply {
        // Shows the 1-based speaker index in a popup anchored to the clicked item
        setItemClickListener { anchor: View, index: Int ->
            val pop = EasyPopup(anchor.context)
            val contentView = ResourceIdsMain.popupSpeakerIndex.inflate(null)
            val tvIndex = contentView.findViewById<TextView>(ViewIds.tvSpeakerIndex)
            // The adapter passes a 0-based index, so the first item (index 0) is shown as 1.
            tvIndex?.text = ResourceUtils2.getString(StringRes.speakerIndexFormat).format(index + 1)

            pop.setFocusAndOutsideEnable(true)
            pop.setContentView(contentView)
            // The popup is placed against the clicked item, shifted by 1 horizontally and -6
            // vertically after toPx conversion.
            pop.showAtAnchorView(anchor, 1, 1, 1f.toPx(), (-6f).toPx())
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        title = intent?.getStringExtra("title") ?: ""
        id = intent?.getStringExtra("id") ?: ""
        url = intent?.getStringExtra("url") ?: ""
        shareUrl = intent?.getStringExtra("shareUrl") ?: ""
        sessionId = intent?.getStringExtra("sessionId") ?: ""
        // Runs before any click listener is set, so the view model holds this session's values
        // before the share button can ask it for a link.
        searchViewModel.initSession(title, id, sessionId)
        mBinding.let {
            with(it) {
                ivBack.setSafeClickListener {
                    finish()
                }
                tvTitle.text = title
                ivShare.setSafeClickListener {
                    // An empty passed link falls back to the link from the view model.
                    val shareLink = shareUrl.ifEmpty { searchViewModel.getShareUrl() }
                    ShareHelper.showShareDialog(
                        this@ManuscriptActivity,
                        shareLink,
                        "${ResourceUtils2.getString(StringRes.shareTitlePrefix)} | $title"
                    )
                }
                rvSpeakers.apply {
                    adapter = timelineAdapter
                    layoutManager = LinearLayoutManager(context)
                }
            }
        }
        // Called after the adapter is attached, so fetched items land in the visible list.
        queryTimeline()
    }

    fun queryTimeline() {
        // Without an id no request is made; the user gets a toast and the list stays empty.
        if (id.isEmpty()) {
            ToastUtils.showToast(ResourceUtils2.getString(StringRes.emptyIdTip))
            return
        }

        lifecycleScope.launchIO {
            val resp = ApiClient.Companion.getApiService().getEpisodeTimeline(id)
            // If the activity's scope was cancelled during the request, the response is dropped.
            if (!isActive)
                return@launchIO
            if (resp.isSuc()) {
                // A failed response or a null at any level adds nothing and shows no message.
                resp.data?.data?.timeline?.let {
                    it.forEach { item ->
                        item.url = url
                    }
                    // The adapter changes views, so the update is moved onto the main thread.
                    runOnUiThread { timelineAdapter.addData(it) }
                }
            }
        }
    }
}
