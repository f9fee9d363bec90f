/*
 * Shows a channel splash screen that saves a first-launch flag and logs a page-view event. Each of
 * its two buttons logs its own event, opens the main screen and then finishes this activity. The
 * try button passes a preset question, while the cancel text opens the main screen with none.
 */
package com.dalrarix.main.ui.activity

import android.os.Bundle
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.clickDelay
import com.dalrarix.framework.utils.SpUtils
import com.dalrarix.main.databinding.ActivitySplashChannelBinding
import analytics.Analytics

class SplashChannelActivity : BaseDataBindActivity<ActivitySplashChannelBinding>() {

  override fun initView(savedInstanceState: Bundle?) {
    SpUtils.put(true,"first_launch_splash")
    Analytics.track(
      "SplashChannelPageIn",
      emptyMap()
    )
    mBinding.btnTry.clickDelay(500L) {
      Analytics.track(
        "SplashChannelPageIn-ClickTry",
        emptyMap()
      )
      // Open the main page with a preset sample question
      mActivity?.let {
        MainServiceProvider.toMain(
          it, question = "MBTI性格测试靠谱吗？"
        )
      }
      finish()
    }

    mBinding.tvCancel.clickDelay(500L) {
      Analytics.track(
        "SplashChannelPageIn-ClickSkip",
        emptyMap()
      )
      // If mActivity is null, no navigation happens, but the activity still finishes.
      mActivity?.let {
        MainServiceProvider.toMain(
          it
        )
      }

      finish()
    }
  }
}
