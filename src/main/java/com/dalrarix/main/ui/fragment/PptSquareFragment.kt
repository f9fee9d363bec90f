/*
 * Displays the comment list for the current PPT chapter and lets the user like comments and post
 * new ones. A PptViewModel, looked up by the global share id, is the shared source of data.
 * initData collects its commentFlow into the adapter. onResume and each successful send ask it to
 * reload comments. Liking, focusing the input and sending all check login first, and the action is
 * repeated once the login prompt succeeds.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import toast.ToastUtils
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.currentValue
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.adapter.PptCommentAdapter
import com.dalrarix.main.databinding.FragmentPptSquareBinding
import com.dalrarix.network.params.PptComment
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.SendCommentReq
import coroutine.launchSafely
import api.ApiClient

class PptSquareFragment : BaseBindingFragment<FragmentPptSquareBinding>() {

    /**
     * Resolved on first access, so PptGlobalState must already hold the share id when the fragment
     * first touches viewModel.
     */
    private val viewModel: PptViewModel by lazy {
        ViewModelLocator.instance.getViewModel(PptGlobalState.instance.currentShareId, PptViewModel::class.java)
    }

    private val adapter = PptCommentAdapter().apply {
        // Likes the comment right away when logged in; otherwise it opens the login flow and likes
        // only if that login succeeds.
        likeListener = { item, position ->
            if (LoginServiceProvider.isLogin()){
                setCommentLike(item, position)
            } else {
                LoginUtil.checkLogin(requireActivity()) { success, _ ->
                    if (success) setCommentLike(item, position)
                }
            }
        }
    }

    /**
     * On success the item is changed in place (ilike set, count raised, e.g. 4 becomes 5) and
     * written back at the same position so the row redraws. A failed response leaves the row
     * untouched. Nothing here checks for an existing like.
     */
    private fun setCommentLike(item: PptComment, position: Int) {
        lifecycleScope.launchSafely {
            val resp = ApiClient.service().likeChapterComment(viewModel.source, item.id)
            if (resp.isSuccess){
                item.ilike = true
                item.likeCount++
                adapter.setItem(position, item)
            }
        }
    }

    override fun initData() {
        lifecycleScope.launchSafely {
            // collect keeps running while the scope is active, so every new comment response
            // reaches the screen until the fragment's lifecycle ends. Null or empty data shows the
            // empty text instead of the list.
            viewModel.commentFlow.collect { resp ->
                if (resp.data.isNullOrEmpty()){
                    getBinding()?.recyclerView.gone()
                    getBinding()?.tvEmpty.show()
                } else {
                    getBinding()?.tvEmpty.gone()
                    adapter.setData(resp.data)
                    getBinding()?.recyclerView.show()
                }
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        getBinding()?.run {
            val layoutManager = LinearLayoutManager(root.context, LinearLayoutManager.VERTICAL, false)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter

            editText.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // The send icon shows as disabled whenever the text is blank after trimming.
                override fun afterTextChanged(s: Editable?) {
                    val trim = s?.trim()?.toString() ?: ""
                    ivSend.setImageResource(if (trim.isEmpty()) DrawableIds.icSendDisabled else DrawableIds.icSendEnabled)
                    // Trimmed text over 300 characters is replaced by its first 300 characters,
                    // with the cursor put at the end. For example, pasting 305 characters keeps
                    // 300. setText runs this watcher again, but the length is then 300, so it
                    // stops. Leading and trailing spaces are dropped in this case.
                    if (trim.length > 300){
                        editText.setText(trim.substring(0, 300))
                        editText.setSelection(300)
                        ToastUtils.showToast("不能超过300字哟")
                    }
                }
            })

            editText.setOnFocusChangeListener { v, hasFocus ->
                (v.parent as View).tag = hasFocus
                if (!UserServiceProvider.isLogin() && hasFocus){
                    LoginUtil.checkLogin(requireActivity()) { success, _ ->
                        if (success) editText.requestFocus()
                    }
                }
            }

            // Blank input only shows a toast. Non-blank text is sent as typed, without trimming.
            ivSend.setOnThrottledClick( 1000) {
                val text = editText.text.toString()
                if (text.trim().isEmpty()){
                    ToastUtils.showToast("请先输入评论内容")
                } else {
                    if (UserServiceProvider.isLogin()) {
                        lifecycleScope.launchSafely {
                            val resp = ApiClient.service().sendChapterComment(viewModel.source, SendCommentReq(text))
                            // After success the input is cleared, the keyboard is hidden and
                            // comments are reloaded; the new list arrives through the commentFlow
                            // collection started in initData.
                            if (resp.isSuccess){
                                editText.setText("")
                                ResourceUtils2.hideKeyboard(editText)
                                viewModel.queryPptChapterComment(viewModel.source)
                            }
                        }
                    } else {
                        // performClick runs this handler again after login succeeds, so the blank
                        // check and send repeat with the current text.
                        LoginUtil.checkLogin(requireActivity()) { success, _ ->
                            if (success) ivSend.performClick()
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads using the current chapter's id. With no chapter value yet, nothing is queried
        // and the list keeps what commentFlow last delivered.
        val chapterSource = currentValue(viewModel.chapterFlow)?.id
        if (chapterSource != null){
            viewModel.queryPptChapterComment(chapterSource)
        }
    }

    private var onSubItemSelected: ((SearchParams.SubItem?) -> Unit)? = null
    private var subItems: List<SearchParams.SubItem> = emptyList()

    companion object {
        fun createInstance(): PptSquareFragment {
            return PptSquareFragment().apply {
                this.subItems = subItems
                this.onSubItemSelected = onSubItemSelected
            }
        }
    }

}
