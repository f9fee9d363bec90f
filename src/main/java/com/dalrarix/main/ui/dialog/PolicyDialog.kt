/*
 * Builds a modal dialog asking the user to accept the privacy policy and user agreement. It
 * reports the choice through a nullable Boolean callback: true on agree and false on disagree. The
 * dialog dismisses itself after either button. The body text comes from a string resource in which
 * the two bracketed titles are made bold and clickable. Each link logs a click event and opens its
 * page in a web view.
 */
package com.dalrarix.main.ui.dialog

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnClick
import com.dalrarix.framework.utils.ResourceUtils2.color
import com.dalrarix.main.R
import com.dalrarix.main.databinding.LayoutProcyDialogBinding
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.event.trackPageIn
import res.ColorRes
import theme.ThemeManager

class PolicyDialog(activity: FragmentActivity,
                   private var resultCallback: ((result: Boolean)-> Unit)?): BaseDialogBuilder.Builder<PolicyDialog>(activity) {
    private val binding: LayoutProcyDialogBinding = LayoutProcyDialogBinding.inflate(LayoutInflater.from(context))

    private val privacyPolicyTitle = "《隐私政策》"
    private val userAgreementTitle = "《用户协议》"
    /**
     * The order of this list sets the order in which spans are applied. Each title must appear
     * verbatim in the resource text to become a link.
     */
    private val linkTexts = listOf(privacyPolicyTitle, userAgreementTitle)


    init {
        setContentView(binding.root)
        // Width is 80% of the screen width, truncated: for a 1080 px screen, 1080 * 0.8 = 864 px.
        setWidth((ThemeManager.screenWidth()*0.8).toInt())
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setDimAmount(BaseDialog.DimAmount.DEFAULT)
        setGravity(Gravity.CENTER)
        // Back press and outside taps cannot close the dialog, so a button press is the only way
        // the callback fires.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // The page-in event is logged when the builder is constructed, not when the dialog is
        // shown.
        trackPageIn("policyPageIn")
        binding.tvContent.text = getPolicySpanString()
        // LinkMovementMethod is required for taps on the ClickableSpans to reach onClick. Without
        // it, the links render but do nothing.
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance();

        binding.tvDisagree.setOnClick {
            trackEvent("policyClick", mapOf("clickItem" to "disagree"))
            resultCallback?.invoke(false)
            dismiss()
        }

        binding.tvAgree.setOnClick {
            trackEvent("policyClick", mapOf("clickItem" to "agree"))
            resultCallback?.invoke(true)
            dismiss()
        }
    }


    /**
     * Only the first occurrence of each title is linked, because indexOf returns the earliest
     * match. A title not found (index -1) is skipped, and that part of the text stays plain.
     */
    fun getPolicySpanString(): SpannableString{
        val string = getString(R.string.content_privacy_policy)
        val content = SpannableString(string)

        linkTexts.forEach { linkText ->
            string.indexOf(linkText).takeIf { it >= 0 }?.let { startIndex ->
                applyClickSpan(content, startIndex, startIndex + linkText.length) {
                    // The lambda captures linkText, so each span opens the page for its own title.
                    when (linkText){
                        privacyPolicyTitle ->{
                            trackEvent("policyClick", mapOf("clickItem" to "privacyPolicy"))
                            MainServiceProvider.toWebView(activity(), "https://app.example/private-policy?noheader=1", "隐私政策")
                        }
                        userAgreementTitle->{
                            trackEvent("policyClick", mapOf("clickItem" to "userAgreement"))
                            MainServiceProvider.toWebView(activity(), "https://app.example/user-policy?noheader=1", "用户协议")
                        }
                    }

                }
            }
        }

        return content
    }

    /**
     * Two spans cover the same [start, end) range. The clickable span supplies the link colour and
     * the style span supplies the bold weight.
     */
    fun applyClickSpan(spannableString: SpannableString, start: Int, end: Int, onClick: () -> Unit) {
        spannableString.setSpan(PolicyClickableSpan(onClick), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    }

    inner class PolicyClickableSpan(private val onClick: () -> Unit) : ClickableSpan() {
        override fun onClick(widget: View) {
            onClick()
        }

        /**
         * The default link look is kept except for two changes: the colour comes from
         * ColorRes.linkText and the underline is removed.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = color(ColorRes.linkText)
            ds.isUnderlineText = false
        }
    }


}
