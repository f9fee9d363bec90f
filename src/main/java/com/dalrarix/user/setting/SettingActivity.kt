package com.dalrarix.user.setting

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalrarix.framework.base.BaseActivity

/** 设置 from the chat drawer (ChatSlideFragment's flSetting): the "Me" page, SettingFragment, as a screen of its own. */
@Route(path = "/user/home/settingActivity")
class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(android.R.id.content, SettingFragment()).commit()
    }
}
