package playback

import appcontext.ContextHelper
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ui.service.PptPlayerService
import com.dalrarix.main.ui.service.VideoPlaybackService

/** The app's background playback (topic videos, lectures and their player bar): [stop] ends all of it. */
class PlaybackManager private constructor() {
    companion object {
        private val instance = PlaybackManager()
        fun get() = instance
    }

    fun stop() {
        val context = ContextHelper.context
        if (VideoPlaybackService.isRunning()) VideoPlaybackService.stop(context)
        PptPlayerService.stop(context)
        ViewModelLocator.get(AppViewModel::class.java).closeGlobalPlayer()
    }
}
