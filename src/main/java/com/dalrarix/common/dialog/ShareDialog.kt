/*
 * Builds a bottom share sheet, with all setup done in initView from the initializer. It logs a
 * SharePage event, restyles the views when isDark is true, applies the optional title and
 * visibility flags, then wires each option. Option clicks report a numeric type to callback and
 * then call dismiss(). Cancel only logs and dismisses. Title, url and content are read inside the
 * click lambdas when they run, so changing them after construction changes what later click events
 * log, but not the SharePage event already sent.
 */
package com.dalrarix.common.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.databinding.LayoutShareDialogBinding
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setDrawables
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.event.trackEvent
import res.ColorRes as AppColors
import res.IconRes
import theme.ThemeManager

class ShareDialog(
    activity: FragmentActivity,
    var title: String,
    var url: String,
    var content: String,
    var showExport: Boolean?,
    val showCopy: Boolean ,
    var showLongImg: Boolean?,
    var isDark: Boolean?,
    var titleText: String?,
    // type: 0 WeChat, 1 Moments, 2 copy link, 3 export, 4 long image
    var callback: ((type: Int) -> Unit)?
) : BaseDialogBuilder.Builder<ShareDialog>(activity) {
    private val binding = LayoutShareDialogBinding.inflate(LayoutInflater.from(context))

    init {
        initView()
    }

    private fun initView() {
        setContentView(binding.root)
        setWidth(ThemeManager.getScreenWidth())
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackground(BaseDialog.defaultBackground())
        setGravity(Gravity.BOTTOM)
        setCancelable(true)
        // Runs once per construction because it sits in the initializer, however many times the
        // built dialog is shown.
        trackEvent(
            "SharePage", mapOf(
                "action" to "pageIn",
                "title" to title,
                "url" to url,
                "content" to content,
            )
        )
        // Only an explicit true selects the dark styling; null and false both keep the layout's
        // own colors, icons and line views. The dark style hides tvCancel, leaving
        // setCancelable(true) as the way to close without picking an option.
        if (isDark == true) {
            binding.contentView.background = ResourceUtils2.getDrawable(IconRes.dialogBackground)
            binding.tvWx.setTextColor(ResourceUtils2.getColor(AppColors.textSecondary))
            binding.tvPyq.setTextColor(ResourceUtils2.getColor(AppColors.textSecondary))
            binding.tvCopy.setTextColor(ResourceUtils2.getColor(AppColors.textSecondary))
            binding.tvCancel.setTextColor(ResourceUtils2.getColor(AppColors.textSecondary))
            binding.tvCreateLongImg.setTextColor(ResourceUtils2.getColor(AppColors.textSecondary))
            binding.tvTitle.setTextColor(ResourceUtils2.getColor(AppColors.textPrimary))
            binding.tvWx.setDrawables(null, ResourceUtils2.getDrawable(IconRes.iconWechat), null, null)
            binding.tvPyq.setDrawables(null, ResourceUtils2.getDrawable(IconRes.iconMoment), null, null)
            binding.tvCopy.setDrawables(null, ResourceUtils2.getDrawable(IconRes.iconCopy), null, null)
            binding.tvCreateLongImg.setDrawables(null, ResourceUtils2.getDrawable(IconRes.iconLongImg), null, null)
            binding.tvCancel.gone()
            binding.viewLine.gone()
            binding.viewLineTop.show()
        }
        // A null or empty titleText keeps the layout's title text. The title parameter is only
        // used in the logged event maps, never displayed.
        if (!titleText.isNullOrEmpty()) {
            binding.tvTitle.text = titleText
        }
        // tvExport is shown and given a click handler only when showExport is true; otherwise it
        // keeps its layout visibility and has no handler. Unlike the other options, it logs no
        // event before calling callback with 3.
        if (showExport == true) {
            binding.tvExport.show()
            binding.tvExport.setOnThrottledClick {
                callback?.invoke(3)
                dismiss()
            }
        }

        // A null flag is treated as false, so the long-image option is hidden unless showLongImg
        // is explicitly true.
        binding.tvCreateLongImg.setVisibleOrGone(showLongImg == true)
        binding.tvCreateLongImg.apply {
            setOnThrottledClick {
                // Every click event reuses the action value pageIn with the same title, url and
                // content. Only the event name tells the options apart.
                trackEvent(
                    "click_create_long_img", mapOf(
                        "action" to "pageIn",
                        "title" to title,
                        "url" to url,
                        "content" to content,
                    )
                )
                // callback runs before dismiss(), so the receiver gets the type code while the
                // dialog has not yet been dismissed; the same order holds for every option.
                callback?.invoke(4)
                dismiss()
            }
        }
        binding.tvWx.apply {
            setOnThrottledClick {
                trackEvent(
                    "click_wechat", mapOf(
                        "action" to "pageIn",
                        "title" to title,
                        "url" to url,
                        "content" to content,
                    )
                )
                callback?.invoke(0)
                dismiss()
            }
        }
        binding.tvPyq.apply {
            setOnThrottledClick {
                trackEvent(
                    "click_moment", mapOf(
                        "action" to "pageIn",
                        "title" to title,
                        "url" to url,
                        "content" to content,
                    )
                )
                callback?.invoke(1)
                dismiss()
            }
        }
        // Unlike showExport and showLongImg, showCopy is non-null, so callers must always decide
        // whether the copy option appears.
        binding.tvCopy.setVisibleOrGone(showCopy)
        binding.tvCopy.apply {
            setOnThrottledClick {
                trackEvent(
                    "click_copylink", mapOf(
                        "action" to "pageIn",
                        "title" to title,
                        "url" to url,
                        "content" to content,
                    )
                )
                callback?.invoke(2)
                dismiss()
            }
        }
        // Cancel logs a pageOut event and dismisses without invoking callback, so callers receive
        // no type code when the sheet is cancelled this way.
        binding.tvCancel.apply {
            setOnThrottledClick {
                trackEvent(
                    "pageOut", mapOf(
                        "action" to "pageIn",
                        "title" to title,
                        "url" to url,
                        "content" to content,
                    )
                )
                dismiss()
            }
        }
    }
}
