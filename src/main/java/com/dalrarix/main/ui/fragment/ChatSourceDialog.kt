/*
 * Shows a bottom-sheet dialog listing the sources behind a chat answer, built from the cited and
 * uncited references in the citation data. The constructor picks one of two adapters by engine
 * type. It then flattens the references into a single list in which marker items, with id
 * "subtitle", "divider" or "title", sit between real entries so the adapter can render them as
 * headers. Clicking an entry opens a topic page, a PDF or a web page, and copy requests pass
 * through a confirmation dialog before reaching the clipboard. Opening a topic page fetches data
 * in the activity's lifecycle scope while a loading indicator shows.
 */
package com.dalrarix.main.ui.fragment

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.isUrl
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.LoadingUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.adapter.SearchReferenceAdapter
import com.dalrarix.main.adapter.SourceAdapter
import com.dalrarix.main.databinding.DialogChatSourceBinding
import com.dalrarix.main.ui.activity.TopicChatActivity
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.bean.SourceData
import com.dalrarix.network.params.CitationData
import com.dalrarix.network.params.SearchParams
import toast.ToastUtils
import res.ColorRes as AppColors
import res.StringRes
import theme.ThemeManager
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * engineType decides both the adapter and the list layout: "podcast" gives a flat list of cited
 * then uncited entries, and any other value groups entries into scholar and non-scholar sections.
 */
class ChatSourceDialog(
    activity: FragmentActivity,
    private val citationData: CitationData,
    private val engineType: String,
    private val showAllSources: Boolean,
    private val shareUrl: String
) : BaseDialogBuilder.Builder<ChatSourceDialog>(activity) {

    private val binding = DialogChatSourceBinding.inflate(LayoutInflater.from(context))
    private val loadingUtils = LoadingUtils(activity)
    private val podcastAdapter = SearchReferenceAdapter().apply {
        setHasStableIds(true)
        // Opens the clicked URL in the web view, passing an empty string as the second argument.
        onUrlClick = {
            WebViewActivity.start(activity, it, "")
        }
    }
    private val referenceAdapter = SourceAdapter(engineType).apply {
        // The checks run in order, so a knowledge_base entry never reaches the PDF or link
        // branches and a PDF never reaches the link branch. An entry matching none of them does
        // nothing. The link branch runs only when isUrl returns true, so the non-null assertion
        // only ever sees a non-null link.
        onItemClick = {
            if (it.engine == "knowledge_base") {
                toTopicPage(it)
            } else if (it.isPdf) {
                // Sets the shared QuoteUtils.sourceId before the PDF reference is opened.
                QuoteUtils.sourceId = "source"
                PdfOpener.openReference(activity, "", it)
            } else if (it.link?.isUrl() == true) {
                WebViewActivity.start(activity, it.link!!, "")
            }
        }

        onCopyText = {
            showCopyConfirmDialog(it)
        }
    }

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        // The height is fixed at three quarters of the screen, so a 2400 px screen gives 1800 px.
        setHeight((ThemeManager.screenHeight() * 0.75).toInt())
        setGravity(Gravity.BOTTOM)
        setAnimStyle(BaseDialog.AnimStyle.defaultAnimStyle())
        binding.ivClose.setOnThrottledClick {
            dismiss()
        }
        // Sums the cited and uncited counts, treating a null list as zero. For example, 3 cited
        // and 2 uncited entries show "(5)". Marker items are never counted because the sum comes
        // from the source data.
        binding.tvCount.text = String.format(
            "(%d)",
            (citationData.citations?.size ?: 0) + (citationData.notCitations?.size ?: 0)
        )
        binding.rvSource.apply {
            adapter = if (engineType == "podcast") {
                podcastAdapter
            } else {
                referenceAdapter
            }
            layoutManager = LinearLayoutManager(context)
        }

        val list = ArrayList<SearchParams.ReferenceItem>()
        if (engineType == "podcast") {
            citationData.citations?.let {
                list.addAll(it)
            }
            citationData.notCitations?.let {
                // The subtitle marker is added only when the uncited list has entries, and those
                // entries follow it.
                if (!it.isNullOrEmpty()) {
                    list.add(SearchParams.ReferenceItem().apply {
                        this.id = "subtitle"
                        this.title = "以下来源未被直接引用"
                    })
                }
                list.addAll(it)
            }
            podcastAdapter.pageSource = shareUrl
            podcastAdapter.setData(list)
        } else {
            // Scholar sources are grouped first, all other engines after them
            val mScholarList: ArrayList<SearchParams.ReferenceItem> = ArrayList()
            val mOtherList: ArrayList<SearchParams.ReferenceItem> = ArrayList()
            // A null citations or notCitations list yields a null filtered list, which the
            // isNullOrEmpty checks below treat as empty.
            val scholarList = citationData.citations?.filter { it.engine == "scholar" }
            val scholarNotCitationList =
                citationData.notCitations?.filter { it.engine == "scholar" }
            val otherList = citationData.citations?.filter { it.engine != "scholar" }
            val otherNotCitationList =
                citationData.notCitations?.filter { it.engine != "scholar" }

            if (!scholarList.isNullOrEmpty()) {
                mScholarList.addAll(scholarList)
            }
            if (!scholarNotCitationList.isNullOrEmpty()) {
                if (!scholarNotCitationList.isNullOrEmpty()) {
                    // A divider goes between cited and uncited scholar entries only when cited
                    // ones are already in the group. A group with only uncited entries starts
                    // directly with the subtitle.
                    if (!mScholarList.isNullOrEmpty()) {
                        if (mScholarList.firstOrNull()?.id != "title") {
                            mScholarList.add(SearchParams.ReferenceItem().apply {
                                this.id = "divider"
                            })
                        }
                    }
                    mScholarList.add(SearchParams.ReferenceItem().apply {
                        this.id = "subtitle"
                        this.title = "以下来源未被直接引用"
                    })
                }
                mScholarList.addAll(scholarNotCitationList)
            }
            if (!otherList.isNullOrEmpty()) {
                mOtherList.addAll(otherList)
            }
            if (!otherNotCitationList.isNullOrEmpty()) {
                if (!otherNotCitationList.isNullOrEmpty()) {
                    if (!mOtherList.isNullOrEmpty()) {
                        if (mScholarList.firstOrNull()?.id != "title") {
                            mOtherList.add(SearchParams.ReferenceItem().apply {
                                this.id = "divider"
                            })
                        }
                    }
                    mOtherList.add(SearchParams.ReferenceItem().apply {
                        this.id = "subtitle"
                        this.title = "以下来源未被直接引用"
                    })
                }
                mOtherList.addAll(otherNotCitationList)
            }

            // Section titles appear only when both groups have entries. Each title's index counts
            // only real entries, not markers. For example, 2 cited and 1 uncited scholar entries
            // give an index of 3, while the group list holds 5 items once the divider and subtitle
            // are added.
            if (!mScholarList.isNullOrEmpty() && mOtherList.isNotEmpty()) {
                list.add(SearchParams.ReferenceItem().apply {
                    this.id = "title"
                    this.title = "文献来源"
                    this.index =
                        (scholarList?.size ?: 0) + (scholarNotCitationList?.size ?: 0)
                })
            }
            list.addAll(mScholarList)

            if (mScholarList.isNotEmpty() && mOtherList.isNotEmpty()) {
                list.add(SearchParams.ReferenceItem().apply {
                    this.id = "title"
                    this.title = "其他来源"
                    this.index =
                        (otherList?.size ?: 0) + (otherNotCitationList?.size ?: 0)
                })
            }
            list.addAll(mOtherList)
            // Uses the general heading when any non-scholar entries exist and the scholar heading
            // otherwise.
            binding.tvTitle.text = if (mOtherList.isNotEmpty()) "来源" else "文献来源"
            referenceAdapter.setData(list)
        }
    }

    /**
     * Copies to the clipboard and shows a toast only on confirm. Both buttons dismiss the dialog.
     */
    private fun showCopyConfirmDialog(content: String) {
        MessageDialog(activity)
            .setTitle(ResourceUtils2.getString(StringRes.copyTitle))
            .setConfirmTextColor(ResourceUtils2.getColor(AppColors.primary))
            .setOnConfirm { dialog ->
                ResourceUtils2.copyToClipboard(activity, content)
                ToastUtils.show(ResourceUtils2.getString(StringRes.copied))
                dialog?.dismiss()
            }
            .setOnCancel { dialog -> dialog?.dismiss() }
            .build().show()
    }

    /**
     * Returns the launched Job. An entry with a null or empty root_id does nothing, and the loader
     * is never shown for it.
     */
    private fun toTopicPage(item: SearchParams.ReferenceItem) = activity.lifecycleScope.launch {
        val rootId = item.root_id
        if (rootId.isNullOrEmpty()) return@launch
        loadingUtils.show("")
        val data = TopicHelper.getKnowledgeById(rootId)
        // If the activity's scope was cancelled during the fetch, the coroutine stops here, before
        // dismissing the loader or navigating.
        if (!isActive) return@launch
        loadingUtils.dismiss()
        // A null result dismisses the loader without navigating or showing any message.
        if (data != null) {
            // Passes the clicked entry along with its snippet, using an empty string when the
            // snippet is null.
            TopicChatActivity.start4(
                context, data.id, sourceData = SourceData(item, item.snippet ?: "")
            )
        }
    }

}
