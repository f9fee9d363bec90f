package listener

import android.view.View
import com.dalrarix.main.R
import com.dalrarix.main.ui.activity.VoiceAnswerActivity

/**
 * A click of the voice-answer page, picked by [index]:
 * 4, the play button: the loaded recording plays or pauses, and the progress follows it.
 */
class IndexedClickListener(
    private val index: Int,
    private val activity: VoiceAnswerActivity,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            4 -> {
                val player = activity.mediaPlayer ?: return
                if (player.isPlaying) {
                    player.pause()
                    activity.progressUpdateJob?.cancel()
                    activity.mBinding.ivPlay.setImageResource(R.drawable.icon_transcription_record)
                } else {
                    player.start()
                    activity.startProgressUpdates()
                    activity.mBinding.ivPlay.setImageResource(R.drawable.icon_transcription_pause)
                }
            }
        }
    }
}
