/*
 * Callback that starts the delayed knowledge-base refresh in the fragment's lifecycle scope.
 */
package com.dalrarix.main.ui.fragment

import androidx.lifecycle.lifecycleScope
import coroutine.launchTask

class DelayedRefreshAction(
    private val fragment: SearchInfoFragment
) : Function0<Unit> {

    override fun invoke() {
        fragment.lifecycleScope.launchTask { DelayedRefreshCoroutine(fragment) }
    }
}
