/*
 * Bottom sheet that shows a sample API call for a topic and lets the user turn a temporary API key
 * on or off. The API templates in the app config set selectedApi. refreshCodeBlock fills that
 * template with the current topic id and currentKeyPair and renders it as a Markdown code block.
 * The switch sends a create or delete request through the view model. create() collects
 * createApiResult and, on a successful result, updates the key pair and the status label. action
 * holds the last request, so a result is read as a new key only after a create.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrInvisible
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.framework.utils.copyToClipboard
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.adapter.TopicApiAdapter
import com.dalrarix.main.databinding.DialogTopicApiBinding
import com.dalrarix.main.ui.activity.TopicInfoActivity
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.model.TopicApi
import com.dalrarix.network.params.CreateApiResp
import coroutine.launchTask
import decoration.ListSpacingDecoration
import toast.ToastUtils

class TopicApiDialog(
    activity: FragmentActivity,
    private val viewModel: TopicViewModel,
) : BaseDialogBuilder.Builder<TopicApiDialog>(activity) {
    private val appViewModel = ViewModelLocator.instance.get(AppViewModel::class.java)
    private val binding = DialogTopicApiBinding.inflate(LayoutInflater.from(getContext()))

    private val apiAdapter = TopicApiAdapter()

    // 默认的key密钥id
    private val defaultKeyPair = "api-key" to viewModel.topicId.ifEmpty { "please summarize" }

    // 当前的key密钥id
    private var currentKeyPair = defaultKeyPair

    /**
     * Starts as an empty TopicApi and stays that way when the config has no templates.
     */
    private var selectedApi : TopicApi = TopicApi()
    private var action = ""

    override fun create(): BaseDialogBuilder {
        val builder = super.create()
        // Collection is tied to the built dialog's lifecycle scope. Results that are not
        // successful are skipped and leave the shown key unchanged.
        builder.lifecycleScope.launchTask {
            viewModel.createApiResult.collect {
                if (it.isCodeSuc()) {
                    updateKeyDisplay(it.data)
                }
            }
        }
        return builder
    }

    private fun updateKeyDisplay(resp: CreateApiResp?) {
        // Only a non-null response to a create swaps the first value for its sensitiveId and keeps
        // the default second value. A delete or a null response falls back to defaultKeyPair.
        currentKeyPair = if (action == "create" && resp != null) {
            resp.sensitiveId to defaultKeyPair.second
        } else {
            defaultKeyPair
        }
        refreshCodeBlock(false)
        binding.tvActive.text = String.format("API Key（%s）", if (resp == null) "关闭" else "开启")
    }

    init {
        apiAdapter.onItemClick = {
            selectedApi = it
            refreshCodeBlock()
        }
        setContentView(binding.root)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setAnimStyle(BaseDialog.AnimStyle.BOTTOM)

        // The replay cache holds the last result, if there is one, so a key created earlier shows
        // the switch as on when the sheet opens.
        val initResp = viewModel.createApiResult.replayCache.getOrNull(0)?.data
        if (initResp != null) {
            action = "create"
        }

        binding.ivClose.setOnThrottledClick { dismiss() }

        // The checked state is set before the listener below is attached, so opening the dialog
        // sends no request.
        binding.scActive.isChecked = initResp != null
        updateCopyButton(initResp != null)

        binding.scActive.setOnCheckedChangeListener { _, isChecked ->
            action = if (isChecked) "create" else "delete"
            if (isChecked) {
                // Each create names the key with the current time in milliseconds.
                viewModel.performAction(action, "临时api-key-${System.currentTimeMillis()}")
            } else {
                viewModel.performAction(action)
            }
            updateCopyButton(isChecked)
        }

        binding.rvLanguage.run {
            adapter = apiAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(ListSpacingDecoration(35.dp, 0))
        }
        val helpTopic = appViewModel.upgradeConfig?.extraParam?.apiTopic
        val shareKey = appViewModel.upgradeConfig?.extraParam?.apiTopicShareKey
        binding.tvHelpDoc.setVisibleOrInvisible(helpTopic != null && !shareKey.isNullOrEmpty())
        binding.tvHelpDoc.setOnThrottledClick {
            helpTopic?.let { topic ->
                TopicInfoActivity.start5(it.context, topic, shareKey)
            }
        }
        binding.ivCopy.setOnThrottledClick {
            copyToClipboard(getActivity(), selectedApi.fill(viewModel.currentTopicId, currentKeyPair.first, currentKeyPair.second))
            ToastUtils.show("已成功复制到剪贴板")
            binding.ivCopy.setImageResource(DrawableIds.icCopied)
        }

        val apis = appViewModel.upgradeConfig?.extraParam?.topicApis
        apis?.let {
            if (it.isNotEmpty()) {
                // When no template is flagged select, the first one gets the flag. This changes
                // the config's own item, so the adapter shows it as chosen.
                val selected = it.indexOfFirst { it.select }
                if (selected >= 0) {
                    selectedApi = it[selected]
                } else {
                    it[0].select = true
                    selectedApi = it[0]
                }
            }
            apiAdapter.setData(it)
        }
        refreshCodeBlock(false)
    }

    /**
     * Five trailing newlines pad the fenced block, and the renderer's own code copy button is
     * turned off, which leaves ivCopy as the copy control. By default the copy icon is reset from
     * its copied state.
     */
    fun refreshCodeBlock(showCopyIcon : Boolean = true) = binding.apply {
        mvCode.loadMarkdown(
            "```\n${selectedApi.fill(viewModel.currentTopicId, currentKeyPair.first, currentKeyPair.second)}" + "\n".repeat(5) + "```", mapOf("showCodeCopy" to "false")
        )
        if (showCopyIcon) {
            binding.ivCopy.setImageResource(DrawableIds.icCopy)
        }
    }

    fun updateCopyButton(isEnabled: Boolean) = binding.ivCopy.apply {
        this.isEnabled = isEnabled
        alpha = if (isEnabled) 1.0f else 0.5f
    }
}
