/*
 * Handles a tap that hides the home banner: it sends a tracking event with the stored message,
 * adds one to the stored hide count and makes the banner invisible.
 */
package com.dalrarix.main.ui.fragment

import android.view.View
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.databinding.FragmentMainBinding
import com.dalrarix.network.event.trackEvent

class BannerHideClickHandler(private val binding: FragmentMainBinding) : kotlin.Function1<View, Unit> {

    fun onBannerHideClick(it: View) {
        val appMessage =
            MmkvStore.get<String>("appMessage", "") ?: ""
        // With no count stored, the default 0 is read, so the first hide stores 1.
        var appMessageCount =
            MmkvStore.get("appMessageCount", 0) as Int
        trackEvent("HomePage-appMessageHide", mapOf("appMessage" to appMessage))

        appMessageCount++
        MmkvStore.put("appMessageCount", appMessageCount)
        binding.clBanner.invisible()
    }

    override fun invoke(it: View) = onBannerHideClick(it)
}
