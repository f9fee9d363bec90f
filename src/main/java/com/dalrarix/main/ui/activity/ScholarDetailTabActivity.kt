/*
 * Shows one search reference item as a titled page with up to two tabbed lists, one labelled with
 * a citation count and one with a reference count. Callers open it through the companion start
 * method, which packs the item, session, tab index, list counts and share text into Intent extras.
 * initView reads those extras back into the fields, reports an enter event, and wires back and
 * share clicks. It then builds tab labels from the non-zero counts and attaches them to a pager.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.adapter.SessionPagerAdapter
import com.dalrarix.main.databinding.ActivityScholarDetailTabBinding
import com.dalrarix.main.viewmodel.ScholarViewModel
import com.dalrarix.network.event.EventReporter
import com.dalrarix.network.params.SearchParams
import res.StringRes

class ScholarDetailTabActivity : BaseMvvmActivity<ActivityScholarDetailTabBinding, ScholarViewModel>() {

    /**
     * Set only once the "data" extra deserializes; the early return in initView keeps later code
     * from reading it unset.
     */
    private lateinit var referenceItem: SearchParams.ReferenceItem
    private var sessionId = ""
    private var index: Int = 0
    private var firstListCount: Int = 0
    private var secondListCount: Int = 0

    /**
     * Share fields fall back to empty strings when their extras are missing, and share passes them
     * on unchanged.
     */
    private var shareUrl = ""
    private var shareTitle = ""
    private var shareContent = ""

    private fun share(){
        ShareHelper.shareWebPage(this, shareUrl, shareTitle, shareContent)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing or wrongly typed "data" extra shows a toast, finishes the screen and returns,
        // so nothing after this runs.
        referenceItem = (intent.getSerializableExtra("data") as? SearchParams.ReferenceItem) ?: run {
            showToast(ResourceUtils2.getString(StringRes.couldnt_find_something))
            finish()
            return
        }
        sessionId = intent.getStringExtra("sessionId") ?: ""
        index = intent.getIntExtra("index", 0)
        firstListCount = intent.getIntExtra("listCount1", 0)
        secondListCount = intent.getIntExtra("listCount2", 0)
        shareUrl = intent.getStringExtra("shareUrl") ?: ""
        shareTitle = intent.getStringExtra("shareTitle") ?: ""
        shareContent = intent.getStringExtra("shareContent") ?: ""
        EventReporter.report(EVENT_TAG, mutableMapOf("item" to "enter", "sessionId" to sessionId, "data" to Gson().toJson(referenceItem)))
        mBinding.ivBack.setSafeClickListener {
            EventReporter.report(EVENT_TAG, mutableMapOf("item" to "clickBack"))
            finish()
        }
        mBinding.ivShare.setSafeClickListener {
            EventReporter.report(EVENT_TAG, mutableMapOf("item" to "clickShare"))
            share()
        }
        mBinding.tvPageTitle.text = referenceItem.title
        val fragments = mutableListOf<String>()
        // Labels exist only for non-zero counts: counts 0 and 5 give one reference label, so the
        // tab bar stays hidden, and 0 and 0 give an empty list.
        if(firstListCount != 0) fragments.add(ResourceUtils2.getFormattedString(StringRes.n_citations, firstListCount))
        if(secondListCount != 0) fragments.add(ResourceUtils2.getFormattedString(StringRes.n_references, secondListCount))
        // Tabs are only shown when both lists are present
        mBinding.tabLayout.setVisibleOrGone(fragments.size == 2)
        // If fragmentActivity() yields null, let skips the block and the pager gets no adapter.
        mBinding.viewPager.adapter = fragmentActivity()?.let { SessionPagerAdapter(it, referenceItem.id.orEmpty(), fragments, sessionId) }
        // Swiping is off, so pages change only through tab selection.
        mBinding.viewPager.isUserInputEnabled = false
        // The mediator names each tab from the same label list, so tab positions line up with the
        // list built above.
        TabLayoutMediator(
            mBinding.tabLayout, mBinding.viewPager
        ) { tab, position ->
            tab.text = fragments[position]
        }.attach()
        // An index with no matching tab returns null here, so no tab is selected.
        mBinding.tabLayout.getTabAt(index)?.select()
    }

    companion object {
        /**
         * The extra keys must match the ones initView reads, such as "listCount1" for
         * firstListCount.
         */
        fun start(context: Context, item : SearchParams.ReferenceItem, sessionId: String, index: Int, firstListCount: Int, secondListCount: Int, shareUrl: String, shareTitle: String, shareContent: String){
            context.startActivity(
                Intent(context, ScholarDetailTabActivity::class.java).apply {
                    putExtra("data", item)
                    putExtra("sessionId", sessionId)
                    putExtra("index", index)
                    putExtra("listCount1", firstListCount)
                    putExtra("listCount2", secondListCount)
                    putExtra("shareUrl", shareUrl)
                    putExtra("shareTitle", shareTitle)
                    putExtra("shareContent", shareContent)
                }
            )
        }
        /**
         * Every event reported from this screen uses this tag.
         */
        const val EVENT_TAG = "ScholarDetailTabPage"
    }
}
