package com.dalrarix.user.about

import android.os.Bundle
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.user.databinding.ActivityJbBinding
import imageload.loadImage

class JbActivity : BaseDataBindActivity<ActivityJbBinding>() {

    companion object {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The QR image is fetched from a fixed remote URL every time the view is initialised.
        mBinding.ivMyWechat.loadImage("https://cdn.example/image/custormerQrcode.jpg")
    }
}
