/*
 * Handles a play click on a playlist row: it marks the row as loading, waits for the player
 * service to stop, and then starts playback along one of two paths. Explanation items build
 * `PptData` directly and load it. Other items fetch the chapter list and play one chapter. Both
 * paths share the `PptViewModel` keyed by `docId` and set `PptGlobalState.currentShareId`. Both
 * then start the service, then observe the view model, and only then load or play.
 */
package com.dalrarix.main.ui.dialog

import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ui.service.PptPlayerService
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.model.PptLastReadData
import com.dalrarix.network.params.PptData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class OnPlayClickCoroutine(
    private val item: PptLastReadData,
    private val dialog: PptPlaylistDialog,
    private val pos: Int,
    private val docId: String,
    private val act: FragmentActivity,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        item.setLoading(true)
        dialog.playlistAdapter.notifyItemChanged(pos)

        // 等待播放器停止
        while (scope.isActive && PptPlayerService.isRunning()) {
            // Polls every 100 ms, so a player that needs about 350 ms to stop costs roughly four
            // delays before playback begins.
            delay(100)
        }

        // Explanation items skip the chapter query. For sourceType 2 the title becomes question
        // text and the progress item type is 5; for other types the title is kept and the progress
        // item type is null.
        if (item.isExplain) {
            PptGlobalState.currentShareId = docId
            val ppt =  ViewModelLocator[docId, PptViewModel::class.java]
            ppt.pptData = PptData(
                resultId = item.resultId.orEmpty(),
                docTitle = item.documentInfo?.title?.let {
                    if (item.sourceType == 2) QuoteUtils.getQuestionText(it) else it
                }.orEmpty(),
                pageNum = "--",
                targetId = item.sessionId.orEmpty(),
                shareId = docId,
                playProgressItemType = if (item.sourceType == 2) 5 else null,
            )

            // The service is started before observing and loading, so the view model's updates
            // reach a running player.
            PptPlayerService.start(act)
            dialog.observeViewModel(ppt,)
            ppt.loadData()
            dialog.appViewModel.onPlayStarted(docId)
        } else {
            // An item without a chapter returns here with nothing played.
            val vo = item.chapter ?: return
            val vm = ViewModelLocator[docId, PptViewModel::class.java]
            val res =
                vm.queryPptChapterSync(docId, vo.sourceId ?: "", vo.sourceType)
            val first = res.data?.chapters
            // A failed query or an empty chapter list stops playback instead of playing nothing.
            if (!res.isSuc() || first.isNullOrEmpty()) {
                dialog.stopPlayback()
                return
            }
            // A custom chapter missing from the server list is appended so the lookup below still
            // finds it. Otherwise the saved id wins, or the first chapter plays: for a saved id c
            // and a list [a, b], a plays.
            if (vo.custom && first.firstOrNull { it.id == vo.id } == null) {
                first.add(vo.asPptChapter())
            }

            // 播放&显示
            val play = first.firstOrNull { it.id == vo.id } ?: first.getOrNull(0)
            if (play == null) {
                dialog.stopPlayback()
                return
            }

            PptGlobalState.currentShareId = docId
            vm.pptData = PdfProtocol.wrap(item).asPptData()

            PptPlayerService.start(act)
            dialog.observeViewModel(vm)
            vm.playChapter(play)
            // The timer is switched on only after the chapter is handed to the view model.
            vm.setTimerRunning(true)
        }
    }
}
