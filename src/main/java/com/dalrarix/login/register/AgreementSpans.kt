/*
 * Makes clickable spans for the agreement text: a tap opens the span's fixed url and title in the
 * web screen, and the links draw without underline.
 */
package com.dalrarix.login.register

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.dalrarix.common.provider.MainServiceProvider

/** A link inside the agreement text that opens [url] in the web screen, not underlined. */
open class AgreementLinkSpan(
    private val context: Context,
    private val url: String,
    private val title: String,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        MainServiceProvider.toWebView(context, url, title)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // This is set after the super call, which applies the link colour and underline, so the
        // colour stays but the underline does not.
        ds.isUnderlineText = false
    }
}

/** 《用户协议》 */
class UserAgreementSpan(context: Context) :
    AgreementLinkSpan(context, "https://site.example/user-policy?noheader=1", "用户协议")

/** 《隐私政策》 */
class PrivacySpan(context: Context) :
    AgreementLinkSpan(context, "https://site.example/private-policy?noheader=1", "隐私政策")
