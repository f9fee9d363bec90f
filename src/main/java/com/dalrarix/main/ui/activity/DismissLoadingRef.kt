/*
 * Wraps the activity's dismissLoading as a no-argument function object, calling it on each invoke.
 */
package com.dalrarix.main.ui.activity

    internal class DismissLoadingRef(val activity: MetaPptActivity) : () -> Unit {
        private fun callDismissLoading() {
            activity.dismissLoading()
        }

        override fun invoke() {
            callDismissLoading()
        }
    }
