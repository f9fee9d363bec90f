/*
 * Bottom share sheet with share, copy, open-in-browser and topic rows. Each row runs its callback
 * and then dismisses the sheet. When topicName is empty, the topic row reads "收藏到专题" with the
 * collect icon. Otherwise it reads "更换专题" with the change icon and the name cut to ten characters.
 * The secondary constructor builds the sheet for a URL and hides the topic row.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.truncate
import com.dalrarix.framework.utils.IntentUtils
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.DialogWebShareBinding

class WebShareDialog(
    activity: FragmentActivity,
    private val topicName: String,
    private val onShareClick: () -> Unit,
    private val onCopyClick: () -> Unit,
    private val onWebOpenClick: () -> Unit,
    private val onTopicClick: () -> Unit,
) :
    BaseDialogBuilder.Builder<WebShareDialog>(activity) {
    private val binding = DialogWebShareBinding.inflate(LayoutInflater.from(activity))

    /**
     * The lecture web page's sheet: share hands WeChat to [onShare], copy takes [url], open shows it
     * in the browser; it has no topic row. [title] and [description] are what the share carries.
     */
    constructor(activity: FragmentActivity, title: String, url: String, description: String, onShare: (SHARE_MEDIA) -> Unit) :
        this(activity, "", { onShare(SHARE_MEDIA.WEIXIN) }, { IntentUtils.copyToClipboard(url) },
            { IntentUtils.openUrl(activity, url) }, {}) {
        // This runs after init has inflated and bound the views, because a secondary constructor
        // body executes after the primary constructor's initialization. By then the empty topic
        // name has already put the row in its collect state.
        binding.clTopic.setVisibleOrGone(false)
    }

    init {
        setContentView(binding.root)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        setAnimStyle(BaseDialog.AnimStyle.BOTTOM)
        setGravity(Gravity.BOTTOM)

        bindListeners()
    }

    private fun bindListeners() = binding.run {
        clShare.setOnThrottledClick {
            onShareClick()
            dismiss()
        }
        clCopy.setOnThrottledClick {
            onCopyClick()
            dismiss()
        }
        clOpen.setOnThrottledClick {
            onWebOpenClick()
            dismiss()
        }
        tvTopic.text = if (topicName.isEmpty()) "收藏到专题" else "更换专题"
        tvTopicName.text = topicName.truncate(10)
        // When there is no topic, the name label is gone rather than left blank.
        tvTopicName.setVisibleOrGone(topicName.isNotEmpty())
        ivTopic.setImageResource(if (topicName.isEmpty()) DrawableIds.icCollectTopic else DrawableIds.icChangeTopic)
        clTopic.setOnThrottledClick {
            onTopicClick()
            dismiss()
        }

        // Cancel only dismisses and calls no callback.
        tvCancel.setOnThrottledClick {
            dismiss()
        }
    }
}
