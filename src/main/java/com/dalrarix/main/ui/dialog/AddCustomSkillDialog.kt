/*
 * Shows a bottom dialog for creating or editing a custom skill made of a title and a description
 * template, where each 【text】 span in the template becomes a variable. When an existing item is
 * passed in, its stored keys are turned back into their placeholder text for display. Text
 * watchers copy the trimmed title and description into fields and enable the confirm button.
 * Confirm rewrites each span into a numbered key with a matching Variable, then creates or updates
 * the item through the API depending on whether the edited item has an id.
 */
package com.dalrarix.main.ui.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnTextChangedDelay
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.DialogAddCustomSkillBinding
import com.dalrarix.network.model.CustomDataItem
import com.dalrarix.network.model.Variable
import toast.ToastUtils
import coroutine.launchJob
import api.ApiClient
import res.ColorRes
import res.StringRes

/**
 * 描述:添加自定义技能弹框
 */
class AddCustomSkillDialog(
    activity: FragmentActivity,
    private var editingItem: CustomDataItem? = null,
    private var editVisible: Boolean = false,
    private val onConfirm: ((title: String, prompt: String) -> Unit)? = null
) : BaseDialogBuilder.Builder<AddCustomSkillDialog>(activity) {

    private val binding: DialogAddCustomSkillBinding = DialogAddCustomSkillBinding.inflate(
        LayoutInflater.from(context)
    )

    private var name: String = ""
    private var template: String = ""
    /**
     * While true, description edits are not copied into template, so the confirm state keeps the
     * last accepted description.
     */
    private var descriptionLocked: Boolean = false
    private val appViewModel = ViewModelLocator.getViewModel(AppViewModel::class.java)

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        //视图背景
        setBackground(BaseDialog.Backgrounds.defaultBackground())

        //取消
        binding.ivBack.setOnThrottledClick { dismiss() }

        // Prefills the fields before the watchers below are attached, so these setText calls don't
        // trigger them; that is why name and template are assigned directly and the button state
        // is refreshed by hand.
        editingItem?.let { item ->
            name = item.name ?: ""
            binding.etTitle.setText(name)
            template = replaceVariablePlaceholders(
                item.template ?: "",
                item.variables ?: emptyList()
            )
            binding.etDescription.setText(template)
            updateConfirmButton()
        }

        //编辑
        binding.tvEdit.setVisibleOrGone(editVisible)
        // Opens the settings dialog: a result of 1 submits through the confirm handler, and any
        // other result closes this dialog without saving.
        binding.tvEdit.setOnThrottledClick {
            hideKeyboard()
            CustomSkillSettingDialog(activity) {
                if (it == 1) {
                    save()
                    binding.etTitle.setOnTextChangedDelay(200L)
                } else {
                    dismiss()
                }
            }.show()
        }

        //名称
        binding.etTitle.setOnTextChangedDelay(200L)
        binding.etTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Trimming means a title of only spaces counts as empty and keeps confirm
                // disabled.
                name = s?.trim()?.toString() ?: ""
                updateConfirmButton()
            }
        })
        //描述
        binding.etDescription.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!descriptionLocked) {
                    template = s?.trim()?.toString() ?: ""
                    updateConfirmButton()
                }

            }
        })


        //确定
        binding.tvConfirm.setOnThrottledClick {
            // The check is repeated here because save() reaches this handler through performClick
            // rather than a user tap.
            if (name.isEmpty() || template.isEmpty()) return@setOnThrottledClick

            // Each span gets a fresh key numbered from 0 on every click. For example, "Weather in
            // 【city】 on 【】" becomes "Weather in 【item0】 on 【item1】", with variables item0
            // (placeholder "city") and item1 (placeholder the untitled string).
            val variables = ArrayList<Variable>()
            val placeholderRegex = Regex("【([^】]*)】")
            var counter = 0
            val descripRes = template.replace(placeholderRegex) { matchResult ->
                val key = "item${counter++}"
                val placeholder = matchResult.groupValues.getOrNull(1).orEmpty()
                    .ifEmpty { ResourceUtils2.getString(StringRes.untitled) }
                variables.add(
                    Variable(
                        key,
                        key,
                        placeholder,
                        "text",
                        true
                    )
                )
                "【$key】"
            }
            // The id field is left empty; on update the item's id is passed separately to the API
            // call.
            val data = CustomDataItem("", "custom", name, "text", descripRes, variables)
            // The request runs in the activity's lifecycleScope, so it is tied to the activity and
            // not to this dialog.
            activity.lifecycleScope.launchJob {
                // 创建自定义技能
                if(editingItem?.id.isNullOrEmpty()) {
                    // An item with no id, or no item at all, is created as new; one with an id is
                    // updated.
                    val patchRes = ApiClient.apiService.createSearchTemplate(data)
                    if (!patchRes.isFailed) {
                        // The callback receives the template as typed, with placeholder text
                        // rather than the itemN keys sent to the server.
                        onConfirm?.invoke(name, template)
                        dismiss()
                    } else {
                        ToastUtils.showToast(patchRes.errMsg)
                    }
                }
                // 修改自定义技能
                else {
                    val patchRes = ApiClient.apiService.updateSearchTemplateItem(data, editingItem?.id ?: "")
                    if (!patchRes.isFailed) {
                        onConfirm?.invoke(name, template)
                        dismiss()
                    } else {
                        ToastUtils.showToast(patchRes.errMsg)
                    }
                }
            }
        }
    }

    private fun hideKeyboard() = ResourceUtils2.hideSoftInput(binding.root)

    /** Submits the skill as the confirm button does. */
    private fun save() {
        binding.tvConfirm.performClick()
    }

    private fun updateConfirmButton() {
        // Both values are already trimmed by the watchers, so whitespace alone never enables
        // confirm.
        val canConfirm = name.isNotEmpty() && template.isNotEmpty()
        binding.tvConfirm.isEnabled = canConfirm
        binding.tvConfirm.setTextColor(
            if (canConfirm) {
                ResourceUtils2.getColor(ColorRes.colorPrimary)
            } else {
                ResourceUtils2.getColor(ColorRes.colorHint)
            }
        )
    }

    /** 将模板与变量映射替换 */
    fun replaceVariablePlaceholders(
        placeholderContent: String,
        variables: List<Variable>
    ): String {
        // Reverses the confirm mapping for display: with variable item0 whose placeholder is
        // "city", "【item0】" becomes "【city】". Variables are applied in list order, and text with
        // no matching key is left unchanged.
        var contentTmp = placeholderContent
        for (variable in variables) {
            contentTmp = contentTmp.replace(
                "【${variable.key}】",
                "【${variable.placeholder}】"
            )
        }
        return contentTmp
    }

}
