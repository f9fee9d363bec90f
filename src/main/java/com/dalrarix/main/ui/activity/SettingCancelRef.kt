package com.dalrarix.main.ui.activity

  /**
   * Function object that calls activity.onSettingCancel when invoked, taking no arguments.
   */
  private class  SettingCancelRef(val activity: MetaPptActivity) :() -> Unit{
        private fun callSettingCancel() {
            activity.onSettingCancel()
        }

        override fun invoke() {
            callSettingCancel()
        }
    }
