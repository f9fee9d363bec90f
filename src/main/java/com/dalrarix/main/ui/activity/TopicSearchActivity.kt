/*
 * A topic search screen: intent extras seed the topic view model, and the topic's sample questions
 * are shown as tappable suggestions that fill the edit box. Typed, suggested or spoken text is
 * handed to MainServiceProvider.toSearchInfo as a knowledge-base search tied to the current topic,
 * and then this activity closes. The topicSearchData held by the view model is the shared state;
 * showSampleQuestions renders it and openMarkdown forwards its key terms, study guide or summary
 * to TopicMarkDownActivity. The model-mode title and the switch read and write AppPreferences.
 */
package com.dalrarix.main.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.SharedElementCallback
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import res.ColorRes
import com.google.gson.Gson
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PermissionUtils
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.requestFocusWithDelay
import com.dalrarix.framework.ext.setOnClickWithDelay
import com.dalrarix.framework.ext.setTextViewDrawables
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.adapter.SearchTopicWordsAdapter
import com.dalrarix.main.databinding.ActivityTopicSearchBinding
import com.dalrarix.main.ui.dialog.ThinkModeDialog
import com.dalrarix.main.ui.dialog.VoiceInputDialog
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.model.DEFAULT_NEW_MODELS
import com.dalrarix.network.params.SearchParams
import coroutine.launchTask

class TopicSearchActivity : BaseMvvmActivity<ActivityTopicSearchBinding, TopicViewModel>() {

    private val appViewModel by lazy { ViewModelLocator.getViewModel(AppViewModel::class.java) }

    /**
     * The result callback is empty, so whatever the launched search screen returns is ignored; the
     * launcher is only passed on to toSearchInfo.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {  }

    override fun initData() {
        // The title, topicId and dirRootId extras must be present as strings, because each `as
        // String` cast throws when the extra is missing.
        mViewModel.setKeyword(intent.getStringExtra("title") as String)
        mViewModel.setTopicId(intent.getStringExtra("topicId") as String)
        mViewModel.dirRootId = intent.getStringExtra("dirRootId") as String
        mViewModel.topicSearchData = intent.getSerializableExtra("data") as? SearchParams.TopicSearchData
        // When the caller already passed the search data, the questions are drawn at once;
        // otherwise the view model is asked to query for it.
        if (mViewModel.topicSearchData == null) {
            mViewModel.queryTopicSearch()
        } else {
            showSampleQuestions()
        }
        // Each value the flow emits replaces topicSearchData and rebuilds the suggestion list, so
        // the screen follows the view model's latest data.
        lifecycleScope.launchTask {
            mViewModel.topicSearchDataFlow.collect {
                mViewModel.topicSearchData = it
                showSampleQuestions()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) = mBinding.run{
        refreshModelTitle()
        // The switch starts from the saved useDp value, and each toggle writes the preference back
        // and recolours the mode title.
        dpSwtich.isChecked = AppPreferences.instance.useDp
        dpSwtich.setOnCheckedChangeListener { _, isChecked ->
            AppPreferences.instance.useDp = isChecked
            tvDpTitle.setTextColor(
                ResourceUtils2.getColor(
                    if (isChecked) ColorRes.colorActive
                    else ColorRes.colorInactive
                )
            )
        }
        ivBack.setOnClickWithDelay {
            ResourceUtils2.hideKeyboard(editText)
            supportFinishAfterTransition()
        }
        ivSend.setOnClickWithDelay {
            val text = editText.text.toString().trim()
            if (text.isNotEmpty()) startTopicSearch(text)
        }
        ivMic.setOnClickWithDelay {
            this@TopicSearchActivity.let {
                // The voice dialog opens from the permission callback, and the text it returns
                // starts a search directly without passing through the edit box.
                PermissionUtils.instance.requestPermissions(it, listOf(Manifest.permission.RECORD_AUDIO)) {
                    VoiceInputDialog.show(supportFragmentManager) {
                        startTopicSearch(it)
                    }
                }
            }
        }
        // The preference is read once here, so changing useKeyboardSend later has no effect until
        // the view is built again; when it is set, every editor action, whatever its actionId,
        // acts like a tap on send.
        editText.setOnEditorActionListener(
            if (AppPreferences.instance.useKeyboardSend) {
                TextView.OnEditorActionListener { v, actionId, event ->
                    ivSend.performClick()
                    return@OnEditorActionListener true
                }
            } else null
        )
        editText.addTextChangedListener (object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                // Each edit stores the trimmed text in subjectId and swaps the send icon, so an
                // all-space entry shows the disabled icon and ivSend also ignores it.
                val text = s?.toString()?.trim() ?: ""
                mViewModel.subjectId = text
                ivSend.setImageResource(
                    if (text.isEmpty()) DrawableIds.icSendDisabled
                    else DrawableIds.icSendEnabled
                )
            }
        })
        tvDpTitle.setOnClickWithDelay {
            // The dropdown arrow is shown open before the dialog appears, and the lambda given to
            // the dialog restores the closed arrow and re-reads the model title from the
            // preferences.
            this@TopicSearchActivity.let { context ->
                tvDpTitle.setTextViewDrawables(
                    null,
                    null,
                    ResourceUtils2.getDrawable(DrawableIds.icDropdownOpen),
                    null
                )
                ThinkModeDialog(
                    context,
                    AppPreferences.instance.thinkMode,
                    {
                        tvDpTitle.setTextViewDrawables(
                            null,
                            null,
                            ResourceUtils2.getDrawable(DrawableIds.icDropdownClosed),
                            null
                        )
                        refreshModelTitle()
                    },
                    topicEnabled = true
                ).show()
            }
        }

        tvKeyTerm.setOnClickWithDelay { openMarkdown(0) }
        tvStudyGuide.setOnClickWithDelay { openMarkdown(1) }
        tvSummary.setOnClickWithDelay { openMarkdown(2) }

        editText.requestFocusWithDelay()
        // The name matches the key that the callback below puts in the map, so the entering
        // shared-element transition is applied to the search bar.
        clSearch.transitionName = "shared_element"
        setEnterSharedElementCallback(object : SharedElementCallback() {
            override fun onMapSharedElements(names: MutableList<String>?, sharedElements: MutableMap<String, View>?) {
                sharedElements?.put("shared_element", mBinding.clSearch)
            }
        })
    }

    override fun onBackPressed() {
        ResourceUtils2.hideKeyboard(mBinding.editText)
        supportFinishAfterTransition()
        super.onBackPressed()
    }

    private fun showSampleQuestions() {
        mBinding.tvTitle.text = mViewModel.keyword

        // Picking a suggestion copies it into the edit box and puts the cursor at its end; it does
        // not start a search by itself.
        val adapter = SearchTopicWordsAdapter().apply {
            wordClickListener = {
                mBinding.editText.setText(it)
                mBinding.editText.setSelection(it.length)
            }
        }
        // Two horizontal rows that scroll sideways.
        mBinding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
        mBinding.recyclerView.adapter = adapter
        val sampleQuestions = mViewModel.topicSearchData?.data?.sampleQuestion
        // Without sample questions, both the list and the button row that opens the markdown pages
        // are hidden.
        if (sampleQuestions == null) {
            mBinding.recyclerView.gone()
            mBinding.llButton.gone()
        } else {
            // The suggested prompt is inserted into the view model's own list
            val list = sampleQuestions as ArrayList<String>
            // A non-empty suggestTopic adds a fixed prompt template built around that topic as the
            // first suggestion.
            if ( (mViewModel.topicSearchData?.suggestTopic?.length ?: 0) > 0 ) {
                list.add(0, "帮我写一篇关于${mViewModel.topicSearchData?.suggestTopic}的文献综述，2000字左右")
            }
            adapter.setData(list)
        }
    }

    private fun openMarkdown(type: Int) {
        // Types 0, 1 and 2 select the key terms, study guide and summary; any other type, or
        // missing data, sends an empty string.
        val markdown = (when (type) {
            0 -> mViewModel.topicSearchData?.data?.keyTerm
            1 -> mViewModel.topicSearchData?.data?.studyGuide
            2 -> mViewModel.topicSearchData?.data?.summary
            else -> null
        }) ?: ""
        val intent = Intent(this, TopicMarkDownActivity::class.java)
        // Gson writes a null reference list as the text "null", so the receiver gets that value
        // when no data is loaded.
        val itemJson = Gson().toJson(mViewModel.topicSearchData?.data?.references)
        intent.putExtra("markdown", markdown)
        intent.putExtra("itemJson", itemJson)
        intent.putExtra("type", type)
        intent.putExtra("topicName", mViewModel.keyword)
        startActivity(intent)
    }

    private fun refreshModelTitle() {
        val list = appViewModel.run {
            // If no config is loaded, the defaults are used. If the config has models but none
            // allow topic use, the list is empty and the title below is left blank.
            this.upgradeConfig?.extraParam?.newModels?.filter {
                it.canTopicUse == true
            } ?: DEFAULT_NEW_MODELS
        }
        // A saved thinkMode that no model in the list matches gives -1, which falls back to index
        // 0; for example, with three models and an unknown mode, the first model's name is shown.
        val index = list.indexOfFirst { it.value == AppPreferences.instance.thinkMode }.takeIf { it != -1 } ?: 0
        mBinding.tvDpTitle.text = list.getOrNull(index)?.name
    }

    private fun startTopicSearch(query: String) {
        this.let {
            // sourceType is set before the hand-off so that the code run by the search request
            // sees "Topic".
            QuoteUtils.sourceType = "Topic"
            // The current topic id goes in as both the language of the base search and the
            // searchTopicId, and the keyword becomes the topic name.
            MainServiceProvider.toSearchInfo(
                it,
                activityResultLauncher,
                Search.Base(
                    title = query,
                    engineType = "knowledge_base",
                    language = mViewModel.currentTopicId
                ),
                topic = Search.Topic(
                    searchTopicId = mViewModel.currentTopicId,
                    searchTopicName = mViewModel.keyword
                )
            )
            // This screen closes right after launching, so going back from the search result skips
            // the topic search screen.
            finish()
        }
    }

}
