/*
 * Fills a source card from its arguments: the reference's title, source and date, plus the passage
 * converted from markdown to HTML. Tapping the card opens the referenced file, except in a
 * knowledge-base chat without file permission, where only a toast shows. The knowledge base's name
 * is filled in later by a lookup on the reference's root id; tapping the name opens that knowledge
 * base's chat.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import br.ixdavio.markdownview.MarkdownRenderer
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.bean.SearchSharedData
import com.dalrarix.main.databinding.FragmentTopicSourceBinding
import com.dalrarix.main.ui.activity.TopicChatActivity
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.utils.formatReferenceDate
import com.dalrarix.network.bean.SourceData
import kotlinx.coroutines.launch

/**
 * A source of a chat answer that comes from a knowledge base ("data", a [SourceData]): the
 * passage, the file it is in and the knowledge base. The card opens the file; the knowledge base's
 * name opens its chat.
 */
class KnowledgeSourceFragment : BaseBindingFragment<FragmentTopicSourceBinding>() {

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // A missing "search_data" falls back to a default SearchSharedData, whose flags then
        // decide the permission check below.
        val searchData = arguments?.getSerializable("search_data") as? SearchSharedData ?: SearchSharedData()
        // Without a SourceData the card stays empty.
        val source = arguments?.getSerializable("data") as? SourceData ?: return
        val item = source.reference
        val binding = bindingOrNull() ?: return
        binding.tvTitle.text = item.title
        binding.tvSource.text = item.file_meta?.source ?: ""
        val date = item.formatReferenceDate()
        // The date row is hidden when the formatted date comes back empty.
        binding.tvDate.setVisibleOrGone(date.isNotEmpty())
        binding.tvDate.text = date
        binding.lmvAbstract.addStyleSheet(MarkdownStyleSheet(14))
        binding.lmvAbstract.loadMarkDown(MarkdownRenderer.toHtml(source.content))
        binding.root.setOnThrottledClick {
            // File permission is checked only in a knowledge-base chat; elsewhere a tap always
            // opens the file.
            if (searchData.isTopicChat && !searchData.hasFilePermission) showToast("岛主暂未开放查看文件")
            else PdfOpener.openReference(it.context, "", item)
        }
        val rootId = item.root_id
        // Without a root id the knowledge base's name is never filled in or made clickable.
        if (rootId.isNullOrEmpty()) return
        lifecycleScope.launch {
            val topic = TopicHelper.getKnowledgeById(rootId) ?: return@launch
            // The binding is fetched again after the suspending lookup, because the view may be
            // gone by then.
            val b = bindingOrNull() ?: return@launch
            b.tvTopicName.text = topic.name
            b.tvTopicName.setOnThrottledClick { TopicChatActivity.start(it.context, topic.id) }
        }
    }
}
