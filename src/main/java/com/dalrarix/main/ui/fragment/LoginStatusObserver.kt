/*
 * Reacts to every login status change, null included, by showing the login text view and launching
 * PptPlayerStartCoroutine in the fragment's lifecycle scope.
 */
package com.dalrarix.main.ui.fragment

import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.FragmentMainBinding
import coroutine.CoroutineLauncher

class LoginStatusObserver(
    private val binding: FragmentMainBinding,
    private val fragment: MainFragment
) : kotlin.Function1<Boolean?, Unit> {

    fun onLoginStatusChanged(it: Boolean?) {
        // The status value is not read, so the view is shown whatever it is.
        binding.tvLogin.show()
        CoroutineLauncher.launch(fragment.lifecycleScope, block = PptPlayerStartCoroutine(fragment))
    }

    override fun invoke(it: Boolean?) = onLoginStatusChanged(it)
}
