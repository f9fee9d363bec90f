/*
 * Screen that, once its views are set up, loads one remote image into its layout's image view; the
 * companion start() is how other code opens it.
 */
package com.dalrarix.user.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.user.databinding.ActivityJbBinding
import imageload.loadImage

class JbActivity : BaseDataBindActivity<ActivityJbBinding>() {

    companion object {
        /** Opens the report page; does nothing without a context. */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, JbActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.ivMyWechat.loadImage("https://cdn.example/image/custormerQrcode.jpg")
    }
}
