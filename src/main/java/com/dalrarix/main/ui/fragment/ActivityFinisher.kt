/*
 * Finishes the host activity when invoked, but only if the fragment is not loading data.
 */
package com.dalrarix.main.ui.fragment

class ActivityFinisher(private val fragment: SearchInfoFragment) : Function0<Unit> {
    override fun invoke() = finishActivity()

    fun finishActivity() {
        if (!fragment.isLoadingData) fragment.activity?.finish()
    }
}
