/*
 * Renders transcript timeline entries, each with a speaker avatar, a start time and text. bindItem
 * picks an avatar from a fixed list by speaker number and formats the entry's start with
 * formatDuration. It also sets two tap targets: the avatar reports to speakerClickListener, and
 * the timeline area opens WebViewActivity with the entry's time-stamped URL.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemManuscriptBinding
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.network.model.TimelineData
import java.util.Locale

class TimelineAdapter : HeaderFooterAdapter<TimelineData, ItemManuscriptBinding>() {

    // Its own field, apart from the row click of HeaderFooterAdapter: avatar taps only.
    var speakerClickListener: ((View, Int) -> Unit)? = null

    /**
     * On the JVM this method is named setSpeakerClickListenerFn, so Java callers must use that
     * name.
     */
    @JvmName("setSpeakerClickListenerFn")
    fun setItemClickListener(listener: (View, Int) -> Unit) {
        speakerClickListener = listener
    }

    // Avatar drawables, picked by speaker index
    private val avatarResIds = listOf(
        DrawableIds.speakerAvatar1, DrawableIds.speakerAvatar2, DrawableIds.speakerAvatar3,
        DrawableIds.speakerAvatar4, DrawableIds.speakerAvatar5, DrawableIds.speakerAvatar6,
        DrawableIds.speakerAvatar7, DrawableIds.speakerAvatar8
    )

    fun formatDuration(ms: Long): String {
        // Integer division drops any sub-second remainder. For example, 3725999 ms gives 3725
        // seconds, which is 1 hour, 2 minutes and 5 seconds, formatted as "01:02:05".
        val totalSeconds = ms / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        return if (hours > 0) {
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            // Under one hour the hours field is left out, so 65000 ms shows as "01:05".
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemManuscriptBinding {
        return ItemManuscriptBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemManuscriptBinding>,
        item: TimelineData?,
        position: Int
    ) {
        item ?: return
        holder.binding.apply {
            // The index wraps around the eight avatars, so speaker 9 gets index 1 and shares its
            // avatar with speaker 1.
            ivAvatar.setImageResource(avatarResIds[item.speaker % avatarResIds.size])
            ivAvatar.setSafeClickListener {
                // Passes the tapped avatar view and the raw speaker number, not the wrapped index.
                speakerClickListener?.invoke(it, item.speaker)
            }
            tvTime.text = formatDuration(item.start)
            tvText.text = item.text.trim()
            llTimeline.setSafeClickListener {
                // This tap opens the page directly instead of going through a listener, and the
                // third argument is passed as an empty string.
                WebViewActivity.start(it.context, item.urlWithTime, "")
            }
        }
    }
}
