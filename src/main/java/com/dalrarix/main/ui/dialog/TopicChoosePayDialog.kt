/*
 * Builds a bottom-sheet dialog with two payment choices and a cancel action, reporting the choice
 * to the caller as 0 or 1. Construction inflates the binding, sizes and positions the window,
 * wires throttled clicks and then fills the notice text. The notice shows a one-year validity
 * range and a tappable agreement link that opens a web page through MainServiceProvider.
 */
package com.dalrarix.main.ui.dialog

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.DialogTopicChoosePayBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import androidx.fragment.app.FragmentActivity

class TopicChoosePayDialog(activity: FragmentActivity, onClickType:(Int) ->Unit) :
    BaseDialogBuilder.Builder<TopicMoreDialog>(activity) {

    /**
     * Initialized before the init block below, so every view is ready when clicks are wired.
     */
    val binding: DialogTopicChoosePayBinding = DialogTopicChoosePayBinding.inflate(LayoutInflater.from(context))


    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setAnimStyle(BaseDialog.AnimStyle.defaultAnimation())
        // Dismisses before the callback, so the caller gets 0 while the sheet is already closing;
        // tvWx does the same with 1.
        binding.tvAliPay.setOnThrottledClick {
            dismiss()
            onClickType(0)
        }
        binding.tvWx.setOnThrottledClick {
            dismiss()
            onClickType(1)
        }
        // Cancel only dismisses and never invokes the callback.
        binding.tvCancel.setOnThrottledClick {
            dismiss()
        }
        showAgreementText()
    }

    // Validity runs from today to the same day one year later
    fun getValidityPeriod() : String {
        val calendar = Calendar.getInstance()
        val currentDate = calendar.time

        // Calendar clamps the day when needed, so Feb 29 maps to Feb 28 of the next year.
        calendar.add(Calendar.YEAR, 1)

        val nextYearDate = calendar.time

        // Produces zero-padded dates such as 2024/03/05.
        val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)
        return "${dateFormat.format(currentDate)}至${dateFormat.format(nextYearDate)}"
    }

    fun showAgreementText() {
        val strUserAgreement = "《用户协议》"
        val content = "本专题由岛主自行创建，加入前请确认风险，示例平台不提供相关保证。若发现违反法律法规的专题，请勿加入。\n有效期:${getValidityPeriod()}\n支付即视为您已同意${strUserAgreement}"
        val sp = SpannableString(content)
        // In the built text the marker appears once, at its end, so this finds the span start.
        var start = content.indexOf(strUserAgreement, 0, false)
        // Skips the span rather than using -1 as an index.
        if (start != -1) {
            sp.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        MainServiceProvider.toWebView(
                            getActivity(),
                            "https://app.example/user-policy?noheader=1",
                            "用户协议"
                        )
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Super applies the default link color and underline, which the next two
                        // lines override.
                        super.updateDrawState(ds)
                        ds.color = ResourceUtils.getColor(ColorIds.colorIdLoG)
                        ds.isUnderlineText = false
                    }
                },
                start,
                start + strUserAgreement.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding.tvContent.text = sp
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
    }

}
