package com.dalrarix.user.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.user.adapter.OptionsAdapter
import com.dalrarix.user.adapter.findOption
import com.dalrarix.user.databinding.ActivityOptionsBinding

/**
 * 设置选项: the choices of one setting (theme, language, font size), the current one checked.
 * Picking another runs the option's action (which saves it and, for most, closes the screen).
 */
class OptionsActivity : BaseDataBindActivity<ActivityOptionsBinding>() {

    companion object {
        private const val EXTRA_KEY = "key"

        fun start(context: Context, key: String) {
            context.startActivity(Intent(context, OptionsActivity::class.java).putExtra(EXTRA_KEY, key))
        }
    }

    private val adapter = OptionsAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        val option = findOption(intent?.getStringExtra(EXTRA_KEY).orEmpty())
        if (option == null) {
            finish()
            return
        }
        mBinding.titleBar.setMiddleText(option.title)
        mBinding.rvOptions.layoutManager = LinearLayoutManager(this)
        mBinding.rvOptions.adapter = adapter
        adapter.selectedIndex = option.selectedIndex.coerceAtLeast(0)
        adapter.onSelected = { index -> option.action(this, index) }
        adapter.setData(option.options)
    }
}
