/*
 * Shows a bottom sheet of book groups where the user can pick a group to move into, create a new
 * group, or move out of the current one. Callers go through show(), which sets selectedId, groups
 * and the callbacks on a fresh instance before showing it. onViewCreated then lists the passed-in
 * groups, or fetches them from the API when none were given. Picking a row only records it, and
 * the confirm button turns on only when the pick differs from selectedId. Confirm, a successful
 * create and move-out each run their callback and close the sheet.
 */
package com.dalrarix.main.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.dialog.SingleLineInputDialog
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.applyDefaults
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.adapter.BookGroupAdapter
import com.dalrarix.main.databinding.DialogBookGroupListBinding
import com.dalrarix.network.model.BookshelfResp
import drawable.buildDrawable
import coroutine.launchSafely
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import api.ApiClient
import res.ColorRes
import res.StringRes
import theme.ThemeManager
import toast.ToastUtils

class BookGroupListDialog : DialogFragment() {

    private lateinit var binding: DialogBookGroupListBinding

    /**
     * Id of the group the item is in now; it decides whether move-out is shown, which row is
     * pre-flagged isSelect, and which pick leaves confirm disabled.
     */
    private var selectedId: String? = null

    private var groups: List<BookshelfResp.Content>? = null

    private var onMoveOut: (() -> Unit)? = null
    //点击确定
    private var onConfirm: ((BookshelfResp.Content)->Unit)?=null

    /**
     * A row click only stores the choice and refreshes the confirm button; nothing is sent until
     * confirm is tapped.
     */
    private val adapter = BookGroupAdapter().apply {
        setOnItemClick { item ->
            selectedContent = item
            updateConfirmButton()
        }
    }

    //当前选中的组
    private var selectedContent: BookshelfResp.Content? = null

    /**
     * The sheet sits at the bottom, slides in with the bottom animation, dims what is behind it to
     * half, and closes on an outside tap.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
            window?.apply {
                setGravity(Gravity.BOTTOM)
                setWindowAnimations(BaseDialog.Animations.bottom())
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(0.5f)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, 0)
        // The callbacks live only in fields, so a sheet the system re-creates (rotation, process
        // restore) has none and closes rather than offering buttons that do nothing.
        if (onConfirm == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogBookGroupListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The size is set after super.onStart(), which shows the dialog. The sheet is full width and
     * 60% of the screen tall, so a 2000px screen gives 1200px.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (ThemeManager.screenHeight() * 0.6f).toInt()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvCreate.setBackground(buildDrawable(
            0, 10.dp, bottomLeft = 10.dp, strokeWidth = 1.dp, strokeColor = ResourceUtils2.color(
                ColorRes.border)))
        binding.tvConfirm.setBackground(buildDrawable(
            ResourceUtils2.color(ColorRes.primary),
            topRight = 10.dp, bottomRight = 10.dp))

        binding.ivBack.setOnThrottledClick {
            dismiss()
        }

        // Move-out only makes sense when the item is already in a group, so it is hidden when
        // selectedId is null.
        binding.tvMoveOut.setVisibleOrGone(selectedId != null)
        binding.tvMoveOut.setOnThrottledClick {
            onMoveOut?.invoke()
            dismiss()
        }

        binding.rvGroup.apply {
            adapter = this@BookGroupListDialog.adapter
            layoutManager = LinearLayoutManager(context)
            applyDefaults()
        }
        //新建组
        binding.tvCreate.setOnThrottledClick {
            activity?.let {
                SingleLineInputDialog(it,
                    ResourceUtils2.getString(StringRes.createGroup),
                    hint = "这是新组的名称（限50字）",
                    maxLength = 50,
                    cancelable = true,
                    onConfirm = { name ->
                        createBookGroup(name)
                    }
                ).show()
            }
        }
        // This does nothing while no row is picked. The sheet is dismissed before onConfirm runs.
        binding.tvConfirm.setOnThrottledClick {
            selectedContent?.let {
                dismiss()
                onConfirm?.invoke(it)
            }
        }

        // This sets the button's first state, disabled because nothing is picked yet.
        updateConfirmButton()

        // The field is copied to a local so the null and empty check smart-casts. A non-empty list
        // from the caller is shown as is, with no network call, after its entry for selectedId is
        // flagged isSelect.
        val cachedGroups = groups
        if(!cachedGroups.isNullOrEmpty()) {
            selectedId?.let { sid ->cachedGroups.find { it.id == sid }?.isSelect = true  }
            adapter.setData(cachedGroups)
            return
        }
        //查询组列表
        queryBookGroups()
    }

    /**
     * Creates a group with the given title. On success the new group goes to onConfirm as if it
     * had been picked, and the sheet closes. On failure a toast shows the server's errMsg, or the
     * generic request-failed text when that is empty. The isActive check stops work once the
     * fragment's lifecycle scope has been cancelled.
     */
    private fun createBookGroup(name: String): Job = lifecycleScope.launchSafely {
        val apiService = ApiClient.getApiService()
        val response = apiService.createBookGroup(mapOf("title" to name))
        if(!isActive) return@launchSafely
        val data = response.data
        if(response.isSuc() && data != null) {
            onConfirm?.invoke(data)
            dismiss()
        } else {
            ToastUtils.showToast(response.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.requestFailed) })
        }
    }

    /**
     * A failed response or an empty list returns quietly, so the list stays empty with no message.
     */
    private fun queryBookGroups(): Job = lifecycleScope.launchSafely {
        val apiService = ApiClient.getApiService()
        val response = apiService.getBookGroups()
        if(!isActive) return@launchSafely
        val data = response.data
        if(!response.isSuc() || data.isNullOrEmpty()) return@launchSafely
        selectedId?.let { sid ->data.find { it.id == sid }?.isSelect = true }
        adapter.setData(data)
    }

    /**
     * With selectedId "7", picking "7" gives alpha 0.4 and no clicks, picking "9" turns it on, and
     * no pick keeps it off.
     */
    private fun updateConfirmButton(): AppCompatTextView {
        //所选的不为空，并且与当前书架所属的组不同
        val enabled = selectedContent?.let { it.id != selectedId } ?: false
        binding.tvConfirm.alpha = if(enabled) 1f else 0.4f
        binding.tvConfirm.isClickable = enabled
        return binding.tvConfirm
    }

    companion object {
        /**
         * Only onConfirm is required; the other arguments default to null, which means no current
         * group, fetching from the API, and no move-out action.
         */
        fun show(
            fm: FragmentManager,
            selectedId: String? = null,
            groups: List<BookshelfResp.Content>? = null,
            onMoveOut: (() -> Unit)? = null,
            onConfirm: ((BookshelfResp.Content) -> Unit)
        ) {
            BookGroupListDialog().apply {
                this.selectedId = selectedId
                this.groups = groups
                this.onMoveOut = onMoveOut
                this.onConfirm = onConfirm
            }.show(fm, "BookGroupListDialog")
        }
    }

}
