/*
 * Function object that shows the activity's loading indicator with an empty message on each
 * invoke.
 */
package com.dalrarix.main.ui.activity

  internal class ShowLoadingAction(val activity: MetaPptActivity) :  () -> Unit {
        private fun showLoading() {
           activity.showLoading("")
        }

        override fun invoke() {
            showLoading()
        }
    }
