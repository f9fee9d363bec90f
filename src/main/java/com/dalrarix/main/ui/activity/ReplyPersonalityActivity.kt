/*
 * Lets the user view and edit a topic's reply personality: pick default or custom mode by tab,
 * type or extract a custom prompt, and save it to the server. initParams looks up the topic's view
 * model from TopicHelper.currentLink. initView loads savedPrompt from the view model's subject
 * response and makes editedPrompt a copy of it. Tab changes, text edits and extraction results all
 * go into editedPrompt and then updateSaveState, which enables Save only when mode or custom
 * prompt differ from savedPrompt. Extraction and saving run on lifecycleScope behind a loading
 * indicator.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.google.android.material.tabs.TabLayout
import com.dalrarix.common.dialog.SingleLineInputDialog
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.awaitResponse
import com.dalrarix.framework.ext.clearFocusAndHideKeyboard
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.orDefault
import com.dalrarix.framework.ext.setClickListener
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.ActivityReplyPersonalityBinding
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.ModifyTopicReq
import com.dalrarix.network.params.TopicPersonality
import drawable.createCornerDrawable
import drawable.createRoundDrawable
import coroutine.launchCoroutine
import kotlinx.coroutines.isActive
import res.ColorRes

class ReplyPersonalityActivity : BaseDataBindActivity<ActivityReplyPersonalityBinding>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ReplyPersonalityActivity::class.java))
        }
    }

    lateinit var viewModel: TopicViewModel
    /**
     * The server's version of the prompt, and the baseline that updateSaveState compares against;
     * it stays an empty TopicPersonality when the response has no prompt.
     */
    var savedPrompt = TopicPersonality()
    /**
     * Collects the tab and text edits, and is the object that modifyPersonality sends.
     */
    var editedPrompt = TopicPersonality()

    override fun initParams() {
        // With no current link there is no view model to look up, so the activity closes without
        // setting viewModel.
        if (TopicHelper.currentLink.isNotEmpty()) {
            viewModel = ViewModelLocator.getViewModel(
                TopicHelper.currentLink,
                TopicViewModel::class.java
            )
        } else finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Guards the lateinit field, which stays unset when initParams finished early.
        if (!::viewModel.isInitialized) return
        val resp = viewModel.subjectFlow.awaitResponse()
        
        resp?.data?.personalityPrompt?.let { prompt ->
            savedPrompt = prompt
            // A copy, so edits never touch savedPrompt; otherwise the change check would always
            // compare an object with itself.
            editedPrompt = prompt.copy()
        }

        mBinding.apply {
            ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
                val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
                // The bottom padding follows whichever is taller, navigation bar or keyboard, so
                // the input stays above the keyboard; for example, nav 48 and ime 300 gives 300.
                val bottomInset = maxOf(navBars.bottom, ime.bottom)
                view.setPadding(0, statusBars.top, 0, bottomInset)
                insets
            }
            ivBack.setClickListener { finish() }
            flMulti.background = createRoundDrawable(
                fillColor = 0,
                roundRadius = 10.dp,
                strokeColor = ResourceUtils2.color(ColorRes.border),
                strokeWidth = 1.dp
            )
            etPersonality.background = createRoundDrawable(
                fillColor = 0,
                roundRadius = 10.dp,
                strokeColor = ResourceUtils2.color(ColorRes.border),
                strokeWidth = 1.dp
            )
            tvCancel.background = createCornerDrawable(
                0, 10.dp, roundBottomLeft = 10.dp,
                strokeWidth = 1.dp,
                strokeColor = ResourceUtils2.color(ColorRes.border)
            )
            tvSave.background = createCornerDrawable(
                fillColor = ResourceUtils2.color(ColorRes.primary),
                roundTopRight = 10.dp,
                roundBottomRight = 10.dp
            )
            tlReplyMode.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Tab position 1 is custom mode; any other position is default, and the field
                    // is then read-only and shows the system prompt.
                    val isCustom = tab.position == 1
                    etPersonality.apply {
                        isFocusable = isCustom
                        isFocusableInTouchMode = isCustom
                        isClickable = isCustom
                    }
                    editedPrompt.mode = if (isCustom) "custom" else "default"
                    etPersonality.setText(
                        if (isCustom) editedPrompt.customPrompt else editedPrompt.systemPrompt
                    )
                    updateSaveState()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) = Unit

                // Reselection is forwarded, because the initial selectTab below may hit the tab
                // that is already selected; TabLayout then reports a reselect, and the field would
                // otherwise never be set up.
                override fun onTabReselected(tab: TabLayout.Tab) { onTabSelected(tab) }
            })
            tlReplyMode.apply { selectTab(getTabAt(if (savedPrompt.mode == "custom") 1 else 0)) }
            etPersonality.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    mBinding.apply {
                        // Only the custom tab writes back, so the system prompt shown on the
                        // default tab is never stored as customPrompt.
                        if (tlReplyMode.selectedTabPosition == 1) {
                            // Trimming means added surrounding spaces do not count as a change:
                            // "abc " is stored as "abc", which equals a saved "abc", so Save stays
                            // disabled.
                            editedPrompt.customPrompt = s?.trim()?.toString().orEmpty()
                            updateSaveState()
                        }
                    }
                }
            })
            // A click on the span tags the view, so this handler only focuses the input for plain clicks.
            tvExtract.setClickListener { v ->
                val arg = v.tag
                // The tag is cleared at once, so only the click that the span marked skips hiding
                // the keyboard; the next plain click hides it again.
                v.tag = null
                if (arg == null) etPersonality.clearFocusAndHideKeyboard()
            }
            tvExtract.movementMethod = LinkMovementMethod.getInstance()
            tvExtract.highlightColor = Color.TRANSPARENT
            tvExtract.text = SpannableString("可自行填写人设，如：鲁迅，一个清醒的批判者，或者采用人设提取。").apply {
                // The clickable range runs from the phrase's start to start + 4, the phrase's
                // length.
                val start = indexOf("人设提取")
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Marks the view; the tvExtract click listener above reads this mark and
                        // then clears it.
                        widget.tag = 1
                        SingleLineInputDialog(
                            activity = this@ReplyPersonalityActivity,
                            title = "人设提取",
                            hint = "输入知识库中人物，AI生成该人物的设定",
                            onConfirm = {
                                extractPersonality(it)
                            }
                        ).show()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ResourceUtils2.color(ColorRes.primary)
                        ds.bgColor = Color.TRANSPARENT
                    }
                }, start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tvCancel.setClickListener { finish() }
            tvSave.setClickListener { modifyPersonality() }
        }
    }

    /**
     * Sends the whole editedPrompt for the current topic, and closes the screen only when the
     * response code reports success.
     */
    fun modifyPersonality() = lifecycleScope.launchCoroutine {
        showLoading("")
        val resp = ApiClient.service.updateKnowledgeInfo(
            viewModel.currentTopicId,
            ModifyTopicReq(personalityPrompt = editedPrompt)
        )
        // Stops if the scope was cancelled while the request ran, so the loading dialog and the UI
        // are not touched afterwards.
        if (!isActive) return@launchCoroutine
        dismissLoading()
        if (resp.isCodeSuc()) {
            finish()
        } else showToast(resp.errMsg.ifEmpty { "修改失败，请稍后再试" })
    }

    /**
     * Asks the server to generate a personality for the named character, and puts the result into
     * the input field.
     */
    fun extractPersonality(text: String) = lifecycleScope.launchCoroutine {
        // An empty name sends no request and shows no loading.
        if (text.isEmpty()) return@launchCoroutine
        showLoading("提取中")
        val resp = ApiClient.service.extractCharacter(
            viewModel.currentTopicId,
            text
        )
        if (!this.isActive) {
            return@launchCoroutine
        }
        dismissLoading()
        // The text set here goes through afterTextChanged, so it becomes customPrompt and
        // refreshes Save only while the custom tab is selected.
        if (!resp.isSuc()) showToast(resp.errMsg.orDefault(ExtractErrorFallback))
        else mBinding.etPersonality.setText(resp.data)
    }

    override fun initData() = Unit

    /**
     * Recomputes the extract link's visibility and Save's enabled look from the current tab and
     * editedPrompt.
     */
    fun updateSaveState() = mBinding.apply {
        val isCustom = tlReplyMode.selectedTabPosition == 1
        // The extract hint shows only on the custom tab while the custom prompt is null or empty.
        tvExtract.setVisibleOrGone(isCustom && editedPrompt.customPrompt.isNullOrEmpty())
        // systemPrompt is not compared. Example: saved mode "default", the user taps custom,
        // change is true and Save shows at alpha 1; tapping default again with the same
        // customPrompt makes it false, so Save is dimmed to 0.4 and not clickable.
        val change = editedPrompt.mode != savedPrompt.mode ||
                editedPrompt.customPrompt != savedPrompt.customPrompt
        tvSave.alpha = if (change) 1f else 0.4f
        tvSave.isClickable = change
    }
}
