/*
 * Shows one folder of a knowledge base at a time, as a path line over a list. The `folders` stack
 * holds all the navigation state. Its last entry is the folder `load` fetches, and the path line
 * joins every entry's name. Tapping a folder row pushes that folder, and tapping the path line
 * pops one level; each change is followed by `load`. The stack can be filled by `setFolders`
 * before the view exists; otherwise `onViewCreated` starts it with a root entry whose empty id
 * `load` replaces with the "id" argument.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import com.dalrarix.main.adapter.TopicFileAdapter
import com.dalrarix.main.bean.TopicFolder
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.TopicHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The files of a knowledge base ("id", its root folder), folder by folder: the path on top (a
 * step back in it goes up), the folder's files below; a folder opens, a file opens to read.
 */
class FileSectionFragment : Fragment() {

    /**
     * Navigation stack: the first entry is the knowledge base and the last is the folder shown. It
     * is a fragment field, not view state, so a recreated view reopens the same folder.
     */
    private val folders = mutableListOf<TopicFolder>()
    private val adapter = TopicFileAdapter()
    private var pathView: TextView? = null

    companion object {
        /**
         * The root id is kept in the arguments under "id", which `rootId` reads back, so it
         * survives the fragment being recreated.
         */
        fun newInstance(dirRootId: String) = FileSectionFragment().apply {
            arguments = Bundle().apply { putString("id", dirRootId) }
        }
    }

    /** The path to start from (the knowledge base first). */
    fun setFolders(path: List<TopicFolder>) {
        // This replaces the stack rather than appending to it. Called after `onViewCreated`, it
        // changes nothing on screen until the next `load`.
        folders.clear()
        folders.addAll(path)
    }

    /**
     * Empty when there are no arguments or no "id" key.
     */
    private val rootId get() = arguments?.getString("id").orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // 16 dp in pixels. At density 2.0 that gives 32 px on the sides and 16 px at the top and
        // bottom.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        pathView = TextView(context).apply {
            setPadding(pad, pad / 2, pad, pad / 2)
            // Going up stops at the first entry, so the knowledge base itself is never popped and
            // the stack does not empty here.
            setOnClickListener { if (folders.size > 1) { folders.removeAt(folders.lastIndex); load() } }
        }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FileSectionFragment.adapter
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(pathView)
            // A height of 0 with weight 1 gives the list all the height left under the path line.
            addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs only when `setFolders` supplied nothing. The root entry's empty id is swapped for
        // `rootId` in `load`, and its empty name is the first part of the path.
        if (folders.isEmpty()) folders.add(TopicFolder("", rootId, isRoot = true))
        adapter.onItemClick = { item ->
            if (item.folder) {
                // Pushing before `load` makes the tapped folder the one fetched and adds its name
                // to the path line.
                folders.add(TopicFolder(item.fileName, item.id))
                load()
            } else {
                // The first entry's name goes along with the file; for the default root entry that
                // name is empty.
                PdfOpener.openFileContent(requireContext(), item, folders.firstOrNull()?.name.orEmpty())
            }
        }
        load()
    }

    private fun load() {
        // The shown folder is the top of the stack; with an empty stack nothing loads.
        val folder = folders.lastOrNull() ?: return
        pathView?.text = folders.joinToString(" / ") { it.name }
        // The coroutine is tied to the view's lifecycle, so a request still running when the view
        // is destroyed is cancelled with it.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = runCatching {
                // The password is looked up by the knowledge base's id, not the folder's. A
                // missing password is sent as an empty string.
                ApiClient.getService().getFileFolder(folder.id.ifEmpty { rootId }, TopicHelper.getTopicPassword(rootId) ?: "")
            }
            result.exceptionOrNull()?.let { e ->
                if (e is CancellationException) throw e
                Toast.makeText(requireContext(), e.localizedMessage ?: e.toString(), Toast.LENGTH_SHORT).show()
            }
            val res = result.getOrNull()
            // A response that arrived but reports failure shows its own message, or the fixed
            // fallback when that message is empty.
            if (res != null && !res.isSuc()) Toast.makeText(requireContext(), res.errMsg.ifEmpty { "加载失败" }, Toast.LENGTH_SHORT).show()
            // Also runs after a thrown error, which leaves `res` null and clears the list. That
            // way the previous folder's rows do not stay under the new path.
            adapter.setData(res?.data?.content ?: emptyList())
        }
    }
}
