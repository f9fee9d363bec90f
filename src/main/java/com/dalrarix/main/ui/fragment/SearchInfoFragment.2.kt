package com.dalrarix.main.ui.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.text.style.ClickableSpan
import android.util.Base64
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.main.bean.TranslateCache
import com.dalrarix.main.databinding.LayoutScholarCardBinding
import com.dalrarix.main.databinding.LayoutWebBinding
import com.dalrarix.main.databinding.ViewSearchInfoBinding
import com.dalrarix.main.ui.activity.ScholarDetailActivity
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.main.ui.dialog.ShareImgSearchResultDialog
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.RenderImageReq
import com.dalrarix.network.params.DeepThinkAnswerUsage
import com.dalrarix.network.params.SearchParams

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import toast.ToastUtils
import coroutine.launchTask
import files.FileUtils
import api.ApiClient

open class SearchInfoFragment : Fragment() {

    private var searchInfoBinding: ViewSearchInfoBinding? = null

    private var linkWebBinding: LayoutWebBinding? = null

    private val TAG = "SearchInfoFragment"

    private val searchViewModel by activityViewModels<SearchViewModel>()

    private val searchRepository by lazy {
        searchViewModel
    }

    private var searchQuery: String = ""

    private var searchMode: String = ""

    private var searchScope: String = ""

    /**
     * Read once per fragment instance. A later change in VIP status is not seen here.
     */
    private val isVip by lazy { UserServiceProvider.isVip() }

    private fun shareBitmap(activity: FragmentActivity, bitmap: Bitmap, isLongImg: Boolean = false) {
    }

    fun setFromHistory(value: Boolean) {
        Log.d(TAG, "setFromHistory: $value")
    }

    /**
     * Builds a server-rendered share image for this session and shows it in a dialog that offers
     * sharing or saving.
     */
    private fun renderImg(shareAll: Boolean, type: Int, activity: FragmentActivity) {
        lifecycleScope.launch {
            // Sharing everything omits resultId; sharing one answer adds it. Both carry the
            // thinking-process flag and lastSearchId as shareKey.
            val url = if (shareAll) {
                "https://share.example/search-result-share-img?sessionId=${searchViewModel.sessionId}&showThinkingProcess=$type&shareKey=${searchViewModel.lastSearchId}"
            } else {
                "https://share.example/search-result-share-img?sessionId=${searchViewModel.sessionId}&resultId=${searchViewModel.resultId}&showThinkingProcess=$type&shareKey=${searchViewModel.lastSearchId}"
            }

            // Set to true for the duration of rendering; every exit (dialog dismissed, success,
            // failure) sets it back to false.
            setFromHistory(true)

            // The dialog is shown before the render request so the user sees it while the image is
            // generated.
            val dialog = ShareImgSearchResultDialog(activity, {
                setFromHistory(false)
            }, { isLongImg, bitmap ->
                when (isLongImg) {
                   // Action code 0 shares the normal image, 1 shares it as a long image, 2 saves
                   // it to storage.
                   0-> {
                       shareBitmap(activity, bitmap)
                   }
                    1 -> {
                        shareBitmap(activity, bitmap,true)
                    }
                    2 -> {
                        val file = FileUtils.saveBitmap(activity, bitmap)
                        // The success toast appears only when saveBitmap returned a file.
                        if (file != null) {
                            ToastUtils.showToast("保存成功")
                        }
                    }
                }

            })
            dialog.show()

            val req = RenderImageReq()
            req.url = url
            val data =
                ApiClient.Companion.api.renderImage(req)
            if (data.success) {
                setFromHistory(false)
                // 解码 Base64 图片
                val imageBytes = Base64.decode(data.image.split(",")[1], Base64.DEFAULT)
                val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                dialog.showImagePreview(bitmap!!)
            } else {
                dialog.close()
                setFromHistory(false)
                ToastUtils.showToast("生成失败，请稍后再试")
            }
        }
    }

    private fun callBindCover(data: SearchParams.CoverInfo) {

        // In interactive mode the cover is bound natively. Otherwise it is queued in h5Requests
        // and the newest entry is sent to the web view.
        if (searchViewModel.isInteractive) {
            linkWebBinding?.run {
                if (!data.cover.isNullOrEmpty()) {
                    layoutCoverView.ivImage.show()
                    layoutCoverView.layoutNoData.gone()
                } else {
                    layoutCoverView.ivImage.gone()
                    layoutCoverView.layoutNoData.show()
                }
            }

        } else {
            Log.d(TAG, "collect coverInfo: ${data}")
            searchViewModel.h5Requests.add(BaseH5Req(NATIVE_TO_WEB_COVER, data))
            callPostToWebView(searchViewModel.h5Requests.last())
        }

    }

    inner class CoverInfoCollector : FlowCollector<SearchParams.CoverInfo> {
        override suspend fun emit(value: SearchParams.CoverInfo) {
            callBindCover(value)
        }
    }

    private fun callPostToWebView(data: BaseH5Req) {

        Log.d(TAG, "callPostToWebView: $data")

        // Does nothing when the web layout or its web view is absent. post() defers the call to
        // the view's UI thread queue.
        linkWebBinding?.linkWebView?.webview?.run {
            post {
                postToWebView(
                    data
                )
            }
        }
    }

    inner class DeepThinkUsageCollector : FlowCollector<DeepThinkAnswerUsage> {
        override suspend fun emit(value: DeepThinkAnswerUsage) {
            val usage = value
            searchInfoBinding?.apply {
                flThink?.apply {
                    tvBurnValue.text = TimeUtils.formatBurn(usage.burn)
                    tvTimeValue.text = TimeUtils.formatTime(usage.time).toString()
                    tvSourceValue.text = usage.sources.toString()
                    tvRunningValue.text = usage.remaining.toString()
                }
            }
        }
    }

    inner class RelationInitCollector : FlowCollector<List<BaseH5Req>> {
        override suspend fun emit(value: List<BaseH5Req>) {
            // Sends the whole list as one "relationInit" message, then empties the queued
            // h5Requests. Empty lists and non-interactive mode change nothing.
            if (value.isNotEmpty() && searchViewModel.isInteractive) {
                callPostToWebView(BaseH5Req("relationInit", value))
                searchViewModel.h5Requests.clear()
            }
        }
    }

    inner class PanLinkVisibilityAction(private val binding: ViewSearchInfoBinding) : Observer<Boolean?> {
        override fun onChanged(t: Boolean?) {
            // Only true shows the loading state. False or null leave the pan-link views as they
            // are.
            if (t != null) {
                if (t) {
                    binding.layoutPanView.run {
                        llPanLink.show()
                        llPanLinkLoading.show()
                        llPanLinkContent.gone()
                    }

                }
            }
        }
    }

    inner class HolidayAction(private val binding: ViewSearchInfoBinding) : Observer<List<SearchParams.HolidayInfo>?> {
        override fun onChanged(t: List<SearchParams.HolidayInfo>?) {
            // Any non-null list, even an empty one, shows the holiday label.
            if (t != null) {
                binding.layoutCalendarView?.tvHoliday.show()
            }
        }
    }

    inner class PanLinkBinder(private val binding: ViewSearchInfoBinding) : Observer<List<SearchParams.PanLink>?> {
        override fun onChanged(value: List<SearchParams.PanLink>?) {
            if (value != null) {
                binding.layoutPanView.run {
                    llPanLink.show()
                    llPanLinkLoading.gone()
                    llPanLinkContent.show()
                    llPanLinkContent.setOnThrottledClick {
                        // Only the first link is used for the click.
                        val url = value[0].full_link
                        // The click is tracked before the URL checks, so clicks that open nothing
                        // are still recorded.
                        trackEvent(
                            "SearchDetail-clickPanLink",
                            mapOf(
                                "sessionId" to searchViewModel.sessionId,
                                "url" to url
                            )
                        )
                        if (url.isNullOrEmpty()) return@setOnThrottledClick
                        // A URL that does not contain "http" is not opened.
                        if (url.length > 0 && !url.contains("http")) return@setOnThrottledClick
                        val activity = requireActivity()
                        WebViewActivity.launch(
                            activity,
                            url,
                            searchRepository.getCurrentQuery()
                        )
                    }
                    if (value.isNotEmpty()) {
                        tvPanTitle.text = value[0].title
                        val type = value[0].type
                        val extractCode = value[0].extract_code ?: ""

                        ivPanIcon.setImageDrawable(
                            searchViewModel.getCloudIcon(type = type)
                        )
                        tvPanLink.text = "无需提取码"
                        // A missing extract_code counts as empty, so "no code needed" is shown.
                        if (extractCode.isEmpty()) {
                            tvPanLink.text = "无需提取码"
                        } else {
                            tvPanLink.text = "提取码：" + value[0].extract_code
                        }
                    } else {
                        llPanLink.gone()
                    }
                }
            }
        }
    }

    inner class ScholarDetailClick(private val item: SearchParams.ReferenceItem) : (View) -> Unit {
        override fun invoke(view: View) {
            ScholarDetailActivity.start(
                view.context,
                item,
                searchViewModel.sessionId,
                searchQuery,
                searchMode,
                searchScope,
                2
            )
        }
    }

    inner class ScholarTranslateSpan(
        private val binding: LayoutScholarCardBinding,
        private val item: SearchParams.ReferenceItem
    ) : ClickableSpan() {
        /**
         * Shimmer placeholders replace the title and abstract until translateReference returns.
         */
        override fun onClick(widget: View) {
            binding.tvTitle.gone()
            binding.mvAbstract.gone()
            binding.slTitle.show()
            binding.slAbstract.show()
            widget.tag = "span"
            lifecycleScope.launchTask {
                val cache = searchViewModel.translateReference(item)
                // The original views are restored whether or not a translation came back.
                // showTranslation runs only for a non-null cache.
                binding.tvTitle.show()
                binding.mvAbstract.show()
                binding.slTitle.stopShimmer()
                binding.slTitle.gone()
                binding.slAbstract.stopShimmer()
                binding.slAbstract.gone()
                if (cache != null) {
                    showTranslation(item, cache)
                }
            }
        }
    }

    private fun showTranslation(item: SearchParams.ReferenceItem, cache: TranslateCache) {
    }

    class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Only top, left and right are set. The gap between stacked items is therefore 10dp,
            // with 5dp on each side.
            outRect.top = 10.dpToPx()
            outRect.left = 5.dpToPx()
            outRect.right = 5.dpToPx()
        }
    }

}
