/*
 * Shows the user's customized search templates in a bottom sheet list and handles what each row
 * can do: open a skill editor, add a template (logging in first if needed), edit one, or delete
 * one. The list comes from AppViewModel's searchTemplateFlow, collected in build(). Add, edit and
 * delete all go through AppViewModel. The caller learns how the dialog ended through
 * resultCallback: 1 for the back arrow, the back key or a completed editor, 0 when editor content
 * is applied, and 2 on cancel.
 */
package com.dalrarix.main.ui.dialog

import android.content.DialogInterface
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.adapter.CustomSkillAdapter
import com.dalrarix.main.databinding.DialogLanguageStyleBinding
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.model.CustomDataItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import res.ColorRes
import res.StringRes
import theme.ThemeManager

class CustomSkillSettingDialog(activity: FragmentActivity, private val resultCallback: ((Int) -> Unit)?) : BaseDialogBuilder.Builder<CustomSkillSettingDialog>(activity) {

    private val binding = DialogLanguageStyleBinding.inflate(LayoutInflater.from(activity))
    /**
     * Scoped to the activity, so the name, template and language set here are seen by anything
     * else in that activity using SearchResultViewModel.
     */
    private val skillViewModel: SearchResultViewModel by lazy { ViewModelProvider(activity)[SearchResultViewModel::class.java] }
    private val appViewModel = ViewModelLocator.get<AppViewModel>(AppViewModel::class.java)
    private val adapter = CustomSkillAdapter()


    init {
        adapter.setItemClickListener{

            // Hidden while the skill editor is open, shown again once it completes
            hide()
            val item = it.copy()
            // The editor opens with the view model's current template text. On complete, this
            // dialog is shown again and reports 1. On edit, this dialog closes for good, reports 0
            // and passes the result to skillViewModel.
            SendSearchDialog(activity = activity, userName = "", assistantType = 6, initialContent = skillViewModel.getTemplateText(), isEdit = false, isCustomSkill = true, curTemplateId = item, completeCallback = { lastText, _ ->
                showAgain()
                resultCallback?.invoke(1)

            }, editCallback = { content, language ->
                dismiss()
                resultCallback?.invoke(0)
                // 跟随输入框模型
                skillViewModel.setLanguage(language ?: AppPreferences.engineType)
                activity.lifecycleScope.launch {
                    // The clicked item's name and the edited content are written to the view
                    // model's states, where whatever observes them picks them up.
                    skillViewModel.skillNameState.value = item.name
                    skillViewModel.skillTemplateState.value = content
                }
            }).show()

        }
        adapter.setAddClickListener {
            // A logged-in user goes straight to the add dialog. Otherwise the login flow runs
            // first, and the add dialog opens only if login succeeds.
            if (LoginServiceProvider.isLogin()){
                AddCustomSkillDialog(activity) { title, content ->
                    appViewModel.querySearchTemplate()
                }.show()
            }else{
                LoginUtil.checkLogin(activity){ success, user ->
                    if (!success) return@checkLogin
                    activity.lifecycleScope.launch {
                        // After a successful login, the add dialog opens 300 ms later.
                        delay(300)
                        AddCustomSkillDialog(activity) { title, content ->
                            appViewModel.querySearchTemplate()
                        }.show()
                    }
                }
            }
        }
        adapter.setIconClickListener {
            showDeleteDialog(it)
        }
        adapter.setEditClickListener {
            // Opens the same add dialog, pre-filled with the existing item. Saving refreshes the
            // list.
            AddCustomSkillDialog(activity, it) { title, content ->
                appViewModel.querySearchTemplate()
            }.show()
        }

        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        // The height is 60% of the screen, so a 2000 px screen gives a 1200 px dialog.
        setHeight((ThemeManager.getScreenHeight() * 0.6).toInt())
        setBackground(BaseDialog.Style.getDefaultBackground())
        setGravity(Gravity.BOTTOM)

        // Returning true consumes the back press, so the dialog is not cancelled and the cancel
        // listener's code 2 is never sent for the back key.
        setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                resultCallback?.invoke(1)
                dialog.dismiss()
                return@OnKeyListener true
            }
            false
        })


        binding.tvTitle.text = "自定义技能"
        binding.ivBack.setOnThrottledClick {
            resultCallback?.invoke(1)
            dismiss()
        }
        binding.rvTopic.layoutManager = LinearLayoutManager(activity)
        binding.rvTopic.adapter = adapter

    }
    override fun build(): BaseDialog {

        return super.build().apply {
            setOnCancelListener {
                resultCallback?.invoke(2)
            }

            // Each emission replaces the whole adapter list. Collection is tied to the dialog's
            // lifecycleScope.
            appViewModel.searchTemplateFlow.onEach {
                // The first row is an empty item
                val list = (it.customized ?: emptyList()).toMutableList().apply {
                    // A blank item is always put at index 0. Three saved templates give four rows,
                    // and a null list gives just the blank row.
                    add(0, CustomDataItem("", "", "", ""))
                }
                adapter.setData(list)
            }.launchIn(lifecycleScope)
        }
    }
    /**
     * Deletion happens only when the confirm button is pressed. Cancel just closes the prompt.
     */
    private fun showDeleteDialog(item: CustomDataItem){
        val builder = MessageDialog(activity).apply {
            setTitle(ResourceUtils2.getString(StringRes.deleteSkillTitle))
                .setMessage("")
                .setConfirmTextColor(ResourceUtils2.getColor(ColorRes.confirmDelete))
                .setOnConfirm {
                    // The item is deleted by id. Unlike add and edit, no querySearchTemplate
                    // refresh is called here.
                    appViewModel.deleteCustomSearchTemplate(item.id)
                    it?.dismiss()
                }
        }.setOnCancel {
            it?.dismiss()
        }
        builder.show()
    }
}
