/*
 * Blurs the think panel and locks its collapse control until the user taps replay, then undoes
 * both. A tap reloads the think web view, opens the console dialog, marks deep thinking in the
 * repository, starts a progress ticker kept in titleJob, asks the view model to replay, and
 * publishes the current page 300 ms later. On API 31 and up the blur is a RenderEffect on the
 * panel root; below that, a tinted overlay view is shown instead.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.throttledClickListener
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ViewSearchInfoBinding
import com.dalrarix.main.ui.dialog.DeepThinkConsoleDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import coroutine.launchJob
import res.ColorRes as AppColors

fun ApplyBlurCoroutine(binding: ViewSearchInfoBinding, fragment: SearchInfoFragment) {
    binding.flThink.tvFinalAnswer.gone()

    binding.tvReplay.show()
    // The listener is only registered here, so it runs on a later tap, after the blur and collapse
    // lock at the end of this function are in place.
    binding.tvReplay.throttledClickListener {
        binding.flThink.thinkWebView.loadUrl("https://search.example/dagre-webview?replay=1&stopAlert=1")
        DeepThinkConsoleDialog.showDialog(fragment.parentFragmentManager, fragment.currentPage)
        fragment.searchRepository.setDeepThinking(true)
        fragment.bindDeepThinkCard("Starting research", false)
        // The job is stored in titleJob so other code can cancel it; starting from 0 at one step
        // per 6 s, the bar reaches the cap of 96 after 576 s.
        fragment.titleJob = fragment.lifecycleScope.launchJob {
            // Advance the progress bar one step at a time, never past 96
            while (isActive) {
                fragment.searchInfoBinding?.clDeepThinkCard?.pbThink?.let { pbThink ->
                    pbThink.setProgress((pbThink.progress + 1).coerceAtMost(96), true)
                }
                delay(6000L)
            }
        }

        // Releases the collapse lock set at the end of this function.
        binding.flThink.llCollapse.isClickable = true

        fragment.searchViewModel.replayThink()
        fragment.searchViewModel.openInteractive(true)

        binding.tvReplay.gone()
        // Removal follows the same API split that applied the blur, so the matching mechanism is
        // undone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            binding.flThink.root.setRenderEffect(null)
        } else {
            binding.ivBlur.gone()
        }

        // lifecycleScope runs on the main thread, which setValue on LiveData requires.
        fragment.lifecycleScope.launchJob {
            delay(300L)
            fragment.searchRepository.thinkIndexLiveData().setValue(fragment.currentPage)
        }
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // A 10 px radius on both axes; CLAMP repeats edge pixels past the bounds.
        val blurEffect = RenderEffect.createBlurEffect(10f, 10f, Shader.TileMode.CLAMP)
        binding.flThink.root.setRenderEffect(blurEffect)
    } else {
        binding.ivBlur.show()
        binding.ivBlur.setBackgroundColor(ResourceUtils2.getColor(AppColors.blurBackground))
    }
    binding.flThink.llCollapse.isClickable = false
}
