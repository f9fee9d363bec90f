/*
 * Shows a playlist as a sheet at the bottom of the screen. The entry whose id matches
 * currentFileId is highlighted and scrolled toward the middle. Picking an entry hands it to
 * onFileSelected and dismisses. The sort row opens SortDialog; a new choice relabels the row and
 * asks onSortConfirm for a re-sorted list, which returns through updatePlaylist. playlist and the
 * adapter's selectedId are the state scrollToCurrent reads. The host may call updateCurrentFile
 * and updatePlaylist only after initView has run, because both touch the lateinit binding.
 */
package com.dalrarix.main.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseFragmentDialog
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.adapter.TopicVideoPlaylistAdapter
import com.dalrarix.main.databinding.DialogTopicVideoPlaylistBinding
import com.dalrarix.network.params.FileContent

class TopicVideoPlaylistDialog(
    private var playlist: List<FileContent>,
    private val currentFileId: String,
    initialSortType: SortDialog.SortType,
    private val onFileSelected: (FileContent) -> Unit,
    private val onSortConfirm: ((SortDialog.SortType, onDone: (List<FileContent>) -> Unit) -> Unit)?
) : BaseFragmentDialog() {

    private lateinit var binding: DialogTopicVideoPlaylistBinding
    private val playlistAdapter = TopicVideoPlaylistAdapter()
    /**
     * Starts at initialSortType and changes only when SortDialog returns a different type.
     */
    private var sortType: SortDialog.SortType = initialSortType

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogTopicVideoPlaylistBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless with no theme, so only the window settings below shape the sheet.
        setStyle(STYLE_NO_FRAME, 0)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.apply {
            setWindowAnimations(BaseDialog.getAnimStyle())
            setGravity(Gravity.BOTTOM)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.5f)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Reapplies size and gravity once the dialog starts, keeping it full width and
        // bottom-anchored after its content is attached.
        dialog?.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding.ivClose.setOnThrottledClick { dismiss() }
        // A label of the form 按X排序 shows as X. A label without 按 is kept whole, because
        // substringAfter returns the whole string when the delimiter is missing.
        binding.tvSort.text = sortType.label().substringAfter("按").removeSuffix("排序")
        binding.llSort.setOnThrottledClick { showSortDialog() }
        playlistAdapter.selectedId = currentFileId
        playlistAdapter.setData(playlist)
        playlistAdapter.onItemClickListener = {
            onFileSelected(it)
            dismiss()
        }
        binding.rvPlaylist.layoutManager = LinearLayoutManager(context)
        binding.rvPlaylist.adapter = playlistAdapter

        // 初始滚动到当前项
        scrollToCurrent()
    }

    fun scrollToCurrent() {
        // Is -1 when the list is empty or lacks the selected id, and then nothing scrolls.
        val pos = playlist.indexOfFirst { it.id == playlistAdapter.selectedId }
        // Posted so the list's height and first child are measured before the offset is computed.
        if (pos != -1) binding.rvPlaylist.post {
            val layoutManager = binding.rvPlaylist.layoutManager as LinearLayoutManager
            // 滚动到中间，偏移项高度
            val offset = (binding.rvPlaylist.height / 2) - (binding.rvPlaylist.getChildAt(0)?.height ?: 0) / 2
            layoutManager.scrollToPositionWithOffset(pos, offset)
        }
    }

    private fun showSortDialog() {
        // Returns without showing anything when the fragment has no activity.
        val context = activity ?: return // Use activity as context
        val sortDialog = SortDialog(context, sortType) { newSortType ->
            if (newSortType != sortType) { // Only update if sort type changed
                sortType = newSortType
                binding.tvSort.text = sortType.label().substringAfter("按").removeSuffix("排序")
                // Call the provided callback to request sorted data
                onSortConfirm?.invoke(newSortType) { sortedPlaylist ->
                    updatePlaylist(sortedPlaylist)
                }
            }
        }
        sortDialog.show()
    }

    /**
     * Does nothing for the already-selected id; otherwise it rebinds every row to move the
     * highlight, then scrolls to it.
     */
    fun updateCurrentFile(fileId: String) {
        if (playlistAdapter.selectedId != fileId) {
            playlistAdapter.selectedId = fileId
            playlistAdapter.notifyDataSetChanged()
            scrollToCurrent()
        }
    }

    fun updatePlaylist(newPlaylist: List<FileContent>) {
        // Replaced together with the adapter data so scrollToCurrent searches the new order;
        // selectedId is kept.
        playlist = newPlaylist
        playlistAdapter.setData(newPlaylist)
        scrollToCurrent()
    }
}
