/*
 * Builds a bottom sheet that shows one EmailItem: the subject and recipient lines with the
 * inserted value tinted in the highlight color, a formatted time line, and the body rendered as
 * Markdown. The binding is inflated when the builder is constructed. init then sizes and places
 * the window and calls bindContent, which fills every view once from item.
 */
package com.dalrarix.main.ui.dialog

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.formatString
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.DialogSearchEmailBinding
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.network.bean.EmailItem
import res.StringRes
import theme.ThemeManager

/**
 * **邮件详情弹窗**
 * * **功能**:
 * - 展示邮件的主题、收件人、时间和正文内容。
 * - 邮件正文内容使用MarkdownView进行渲染。
 * * @param activity 宿主Activity
 * @param item 邮件详情数据源
 */
class EmailDetailDialog(
    activity: FragmentActivity,
    private val item: EmailItem
) : BaseDialogBuilder.Builder<EmailDetailDialog>(activity) {

    /**
     * Inflated without a parent, so its root can be handed to setContentView as the whole dialog
     * content.
     */
    private val binding = DialogSearchEmailBinding.inflate(LayoutInflater.from(activity))

    init {
        // Height is 65% of the screen height, truncated to an int, so a 2000 px screen gives a
        // 1300 px sheet.
        setContentView(binding.root)
            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setHeight((ThemeManager.screenHeight() * 0.65f).toInt())
            .setGravity(Gravity.BOTTOM)
            .setWindowAnimations(BaseDialog.defaultStyle.create())

        bindContent()
    }

    /**
     * Fills every view from item in a single pass and is called only from init.
     */
    private fun bindContent() = binding.apply {
        // 关闭按钮
        ivClose.setOnThrottledClick { dismiss() }

        // 主题（高亮）
        tvName.text = StringRes.emailSubjectFormat.formatString(item.subject).let { fullText ->
            SpannedString(SpannableStringBuilder(fullText).apply {
                // The highlight starts at character 4 of the formatted text and spans the
                // subject's length, so the subject is expected to sit right after a four-character
                // prefix. A subject of "Hello" colors characters 4 to 9, and a null subject gives
                // an empty range at 4.
                setSpan(
                    ForegroundColorSpan(ResourceUtils2.getColor(ColorIds.highlightText)),
                    4,
                    4 + (item.subject?.length ?: 0),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            })
        }

        // 收件人
        tvAddressee.text = StringRes.emailAddressFormat.formatString(item.address).let { fullText ->
            SpannedString(SpannableStringBuilder(fullText).apply {
                // Uses the same offset rule as the subject line, measured with the address length
                // instead.
                setSpan(
                    ForegroundColorSpan(ResourceUtils2.getColor(ColorIds.highlightText)),
                    4,
                    4 + (item.address?.length ?: 0),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            })
        }

        // 时间
        tvTime.text = StringRes.emailTimeFormat.formatString(item.time)

        // 邮件正文内容
        wvContent.apply {
            // Transparent, so whatever lies behind the view shows through the rendered body.
            setBackgroundColor(Color.TRANSPARENT)
            // The style sheet is added before loadMarkdown so the body is rendered with it, and
            // the text color follows the dark-mode flag as read at bind time.
            addStyleSheet(
                MarkdownStyleSheet(
                    fontSize = 14,
                    textColor = if (ThemeManager.isDarkMode) "#98A2B3" else "#667085"
                )
            )
            loadMarkdown(item.content)
        }
    }
}
