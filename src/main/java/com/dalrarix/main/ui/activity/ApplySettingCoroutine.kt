/*
 * Applies a chapter setting chosen in a dialog, then either selects the chapter at index or
 * switches the chapter type to 1, and dismisses the dialog. With no new setting it acts at once;
 * otherwise it first saves the setting through the view model while a loading indicator is shown.
 */
package com.dalrarix.main.ui.activity

import androidx.fragment.app.DialogFragment

import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.params.ChapterSetting

import res.StringRes

  internal class ApplySettingCoroutine(
        private val newSetting: ChapterSetting?,
        private val type: Int,
        private val isSingleChapter: Boolean,
        private val activity: MetaPptActivity,
        private val index: Int,
        private val dialog: DialogFragment
    ) {

        suspend fun execute() {
            if (newSetting == null) {
                handleWithoutSetting()
            } else {
                updateCloudSetting()
            }
        }

        private fun handleWithoutSetting() {
            if (type == 0 || isSingleChapter) {
                activity.selectChapter(index)
                dialog.dismiss()
            } else {
                activity.selectChapterType(1)
                dialog.dismiss()
            }
        }

        private suspend fun updateCloudSetting() {
            activity.showLoading("")
            // The non-null assertion holds because execute only reaches this method when
            // newSetting is not null.
            val resp = activity.mViewModel.updateChapterSetting(newSetting!!)
            activity.dismissLoading()
            if (resp.isCodeSuc) {
                if (type == 0 || isSingleChapter) {
                    activity.selectChapter(index)
                } else {
                    activity.selectChapterType(1)
                }
            } else {
                // On failure it shows the server message, or a default one when that message is
                // empty, then finishes the activity; the dialog is still dismissed afterwards.
                val msg = resp.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.defaultError) }
                activity.showToast(msg)
                activity.finish()
            }
            dialog.dismiss()
        }
    }
