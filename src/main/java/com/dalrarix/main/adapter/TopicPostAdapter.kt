/*
 * Renders topic posts in a header/footer-aware list, binding each item's author, content, article,
 * file list, media cover, image grid and like/comment row into an ItemTopicPostBinding. The host
 * sets the click callbacks and the isExpanded/isAdmin flags before binding; the flags change which
 * sections show and how many files and articles appear. Likes update the model and the view at
 * once, then a coroutine on the main thread sends the request after a short delay and rolls back
 * on failure. submitList diffs the new list against the current data and shifts the diff positions
 * past the header rows.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnSingleClick
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.AnimationUtils
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.glide.buildGlideUrl
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemTopicPostBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.NewArticleItem
import com.dalrarix.network.params.TopicMomentContentItem
import transform.RoundedBorderTransformation as BorderTransformation
import decoration.GridSpacingDecoration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import api.ApiClient
import session.RequestInfo
import res.ColorRes
import res.ViewTags
import br.ixdavio.markdownview.MarkdownRenderer

class TopicPostAdapter :
    HeaderFooterAdapter<TopicMomentContentItem, ItemTopicPostBinding>() {

    // 添加点击监听器
    var onFileClick: ((FileContent) -> Unit)? = null
    var onImageClick: ((String, Int, List<String>) -> Unit)? = null // imageUrl, index, imageUrls
    var onLinkClick: ((url: String) -> Unit)? = null
    var onFavoriteChanged: ((item: TopicMomentContentItem, success: Boolean) -> Unit)? = null
    var onMoreClick: ((item: TopicMomentContentItem) -> Unit)? = null
    var onArticleClick: ((article: NewArticleItem) -> Unit)? = null
    var onPptThumbClick: ((content: FileContent) -> Unit)? = null
    var onMediaPlay: ((content: FileContent, position: Int) -> Unit)? = null
    var onCommentClick: ((item: TopicMomentContentItem) -> Unit)? = null
    var onReplyClick: ((item: TopicMomentContentItem) -> Unit)? = null
    var onTitleClick: ((item: TopicMomentContentItem) -> Unit)? = null

    /**
     * Set by setMemberRole; controls the reply button and whether the "request private" marker is
     * shown to someone other than the author.
     */
    var isAdmin: Boolean = false

    /** 展开状态下展示完整的文章和文件列表 */
    var isExpanded: Boolean = false

    /** 正在进行点赞操作的 ID，防止重复请求 */
    private val pendingLikes = mutableMapOf<String, Boolean>()
    /** 点赞防抖 Job 映射 */
    private val likeJobs = mutableMapOf<String, Job>()
    /**
     * Main-dispatcher scope, so the like requests' results update views on the UI thread without
     * switching context.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemTopicPostBinding {
        // The item is inflated against the parent without attaching, so its layout params are the
        // margin params that the casts below rely on.
        val binding = ItemTopicPostBinding.inflate(layoutInflater, parent, false)
        // In expanded mode the bottom margins of the root and the inner container are zeroed; the
        // other three margins keep their inflated values. This is read at creation time, so
        // setExpandedState must be called before views are created to take effect.
        if (isExpanded) {
            (binding.root.layoutParams as ViewGroup.MarginLayoutParams).let { lp ->
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, 0)
                binding.root.layoutParams = lp
            }
            (binding.llContainer.layoutParams as ViewGroup.MarginLayoutParams).let { lp ->
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, 0)
                binding.llContainer.layoutParams = lp
            }
        }
        return binding
    }


    override fun bindItem(
        holder: BindingViewHolder<ItemTopicPostBinding>,
        item: TopicMomentContentItem?,
        position: Int
    ) {
        // A null item leaves the holder exactly as it was last bound.
        if (item == null) return
        with(holder.binding) {
            clReply.setVisibleOrGone( item.sourceQuestion != null)
            // 提问
            item.sourceQuestion?.let { sourceQuestion ->
                val question = "${sourceQuestion.publishUser.name}提问:${item.sourceQuestion?.content ?: ""}"
                applyStyledText(
                    tvReplyContent, question, sourceQuestion.publishUser.name, false
                )
            }
            // 管理员回复按钮
            tvToReply.setVisibleOrGone(isAdmin && item.publishUser.role != "OWNER")
            tvToReply.setSafeClickListener {
                onReplyClick?.invoke(item)
            }
            // The like/comment row shows for posts by an OWNER, or for every post in expanded
            // mode.
            llLikeComment.setVisibleOrGone(item.publishUser.role == "OWNER" || isExpanded)
            tvAddress.setVisibleOrGone(item.ipLocation != null)
            item.ipLocation?.let { ipLocation ->
                tvAddress.show()
                tvAddress.text = "来自" +ipLocation
            }
            tvAuthor.text = item.publishUser.name
            tvAuthor.setSafeClickListener { onTitleClick?.invoke(item) }
            // A missing creation time is formatted from an empty string.
            tvTime.text = TimeUtils.formatTime(item.createTime ?: "")
            // Absolute http(s) avatar URLs are used as they are; any other value is treated as a
            // path and prefixed with the app's host.
            val url = if (item.publishUser.avatar?.startsWith("http") == true) {
                item.publishUser.avatar ?: ""
            } else {
                "https://app.example" + item.publishUser.avatar
            }
            Glide.with(ivAuthor)
                .load(url.buildGlideUrl())
                .transform(com.bumptech.glide.load.resource.bitmap.CircleCrop(), BorderTransformation(40.dp, 1.dp, ResourceUtils2.getColor(ColorIds.colorIdUpL)))
                .into(ivAuthor)
            // The "request private" flag is shown only to admins or to the post's own author;
            // other viewers see the plain content.
            val isRequestPrivate = item.reqPrivate && (isAdmin || item.publishUser.id == RequestInfo.getUserId())
            val content = if(item.pin){
                "[置顶]" + item.content
            } else if(isRequestPrivate){
                "[请求不公开]" + item.content
            } else {
                item.content
            }
            applyStyledText(tvContent, content, null, item.pin, isRequestPrivate)
            // A post with exactly one article and no files is shown as a single article card. The
            // item is mutated: the article moves into item.article and the list is emptied, so
            // later binds of the same item take the card path directly.
            val postIsArticle = item.articles?.size == 1 && item.files.isNullOrEmpty()
            if(postIsArticle){
                item.article = item.articles?.get(0)
                item.articles = emptyList()
            }

            clLatestArticle.setVisibleOrGone(item.article != null)
            val articleCount = item.articles?.size ?: 0
            // The file count comes only from displayFiles, so files listed only in item.files do
            // not add to totalCount or the "more" label.
            val fileCount = item.displayFiles?.size ?: 0
            val totalCount = articleCount + fileCount
            llFileList.setVisibleOrGone(totalCount > 0)


            // Collapsed mode caps the articles and files shown together at 5, with articles taking
            // slots first. Example: 3 articles and 4 display files give 3 articles, remaining = 2,
            // so 2 files, leaving 2 hidden.
            val maxDisplay = if (isExpanded) Int.MAX_VALUE else 5
            val displayArticles = if(isExpanded) item.articles else item.articles?.take(minOf(articleCount, maxDisplay))
            val remaining = maxDisplay - (displayArticles?.size ?: 0)
            // Expanded mode shows every display file, or falls back to the raw files. Collapsed
            // mode takes only the slots left after the articles, clamped at 0 so take never gets a
            // negative count.
            val displayFiles = if (isExpanded) item.displayFiles ?: item.files else item.displayFiles?.take(Math.max(remaining, 0)) ?: item.files?.take(Math.max(remaining, 0))

            if (!displayArticles.isNullOrEmpty()) {
                // 渲染文章列表
                rvArticleList.layoutManager = LinearLayoutManager(root.context)
                // A new ArticleListAdapter is created on each bind, so a recycled row never keeps
                // the previous item's articles.
                rvArticleList.adapter = ArticleListAdapter(displayArticles).apply {
                    onItemClick = { article ->
                        onArticleClick?.invoke(article)
                    }
                }
                rvArticleList.setVisibleOrGone(true)
            } else {
                rvArticleList.setVisibleOrGone(false)
            }

            if (!displayFiles.isNullOrEmpty()) {
                // 渲染PDF列表
                rvPdfList.layoutManager = LinearLayoutManager(root.context)
                rvPdfList.adapter = PdfAdapter(displayFiles).apply {
                    onItemClick = { content ->
                        onFileClick?.invoke(content)
                    }
                }
                rvPdfList.setVisibleOrGone(true)

            } else {
                rvPdfList.setVisibleOrGone(false)
            }
            // 未展示出来的文章和文件数量
            val remainingCount = totalCount - (displayFiles?.size ?: 0) - (displayArticles?.size ?: 0)
            val showFileMore = (remainingCount > 0) && !isExpanded
            tvFileMore.setVisibleOrGone(showFileMore)
            tvFileMore.text = "等${totalCount}个文件"
            // Tapping the "more" label opens the comment view through the same callback as the
            // comment button.
            tvFileMore.setSafeClickListener {
                onCommentClick?.invoke(item)
            }
            // PPT 封面
            if (!item.pptId.isNullOrEmpty()) {
                clPptThumb.show()
                    Glide.with(ivPptThumb)
                        .load("https://app.example/api/ppt/${item.pptId}/cover-image?page=1".buildGlideUrl())
                        .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.RoundedCorners(6.dp))
                        .into(ivPptThumb)
                clPptThumb.setSafeClickListener {
                    val content = item.files?.getOrNull(0)
                    content?.let { onPptThumbClick?.invoke(it) }
                }
            } else if (item.type == "VIDEO_REF") {
                // 音视频封面
                clPptThumb.show()
                rvPdfList.gone()
                if (clPptThumb.tag == null) {
                    clPptThumb.setTag(ViewTags.pptThumbTag, null)
                    // Audio posts get a 156dp square cover with a duration label. Video posts get
                    // a full-width cover 156dp high.
                    if (item.audio) {
                        clPptThumb.layoutParams = clPptThumb.layoutParams.apply { width = 156.dp; height = 156.dp }
                        ivPptThumb.layoutParams = ivPptThumb.layoutParams.apply { width = 156.dp; height = 156.dp }
                        tvAudioDuration.text = ExpiryChecker.DurationFormatter.formatDuration(item.duration)
                    } else {
                        clPptThumb.layoutParams = clPptThumb.layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT; height = 156.dp }
                        ivPptThumb.layoutParams = ivPptThumb.layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT; height = 156.dp }
                    }
                }
                Glide.with(ivPptThumb)
                    .load("https://app.example${item.coverUrl}".buildGlideUrl())
                    .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.RoundedCorners(6.dp))
                    .into(ivPptThumb)
                // Playback starts from the saved playTime, or 0 when none is stored, using the
                // first attached file.
                clPptThumb.setSafeClickListener {
                    val content = item.files?.getOrNull(0)
                    content?.let { onMediaPlay?.invoke(it, item.playTime ?: 0) }
                }
            } else {
                clPptThumb.gone()
            }

            // displayImgUrls takes precedence over imgUrls when present.
            val imgUrls = item.displayImgUrls ?: item.imgUrls
            if (!imgUrls.isNullOrEmpty()) {
                // The layout manager, spacing decoration and adapter are each installed only once
                // and reused on later binds. Adding the decoration again would stack the spacing.
                if (rvImages.layoutManager == null) {
                    rvImages.layoutManager = GridLayoutManager(root.context, 3)
                }
                if (rvImages.itemDecorationCount == 0) {
                    rvImages.addItemDecoration(GridSpacingDecoration(3, 8.dp, 8.dp))
                }
                var adapter = rvImages.adapter as? ImageGridAdapter
                if (adapter == null) {
                    adapter = ImageGridAdapter()
                    rvImages.adapter = adapter
                }
                // The click lambda is replaced on every bind so it captures the current item's
                // image list, not that of a recycled row.
                adapter.onItemClick = { imgUrl, idx ->
                    onImageClick?.invoke(imgUrl, idx, imgUrls)
                }
                // At most 9 images are shown. Because take keeps the list's start, a tapped index
                // is also that image's position in the full list passed to onImageClick.
                adapter.setData(imgUrls.take(9))
                rvImages.setVisibleOrGone(true)
            } else {
                rvImages.setVisibleOrGone(false)
            }

            tvLikes.text = "${item.favoriteCount}"
            // The tag records which item this row shows; applyLikeState compares against it before
            // touching the view.
            tvLikes.tag = item.id
            tvComments.text = "${item.commentCount}"
            val uncheckedIcon = ResourceUtils2.getDrawable(DrawableIds.drawableIdLoT4)?.apply {
                setTint(ResourceUtils2.getColor(ColorRes.tint))
            }
            val iconToSet = if (item.curUserFavorite) ResourceUtils2.getDrawable(DrawableIds.drawableIdLoU4) else uncheckedIcon
            ivLikes.setImageDrawable(iconToSet)
            // Clears any listener left from a previous bind before the new one is installed.
            llLike.setOnClickListener(null)
            llLike.setSafeClickListener {
                 handleLikeClick(item, holder.binding)
            }
            ivMore.setSafeClickListener { onMoreClick?.invoke(item) }
            clAudioDuration.setVisibleOrGone(item.audio)
            // When an article card is shown, the content text is rebuilt and overwrites the text
            // set above. Here the private marker depends only on reqPrivate and isAdmin, not on
            // authorship.
            item.article?.let { article ->
                val content = if(item.pin){
                    "[置顶]" + item.content
                } else if(item.reqPrivate && isAdmin){
                    "[请求不公开]" + item.content
                } else {
                    item.content
                }
                applyStyledText(tvContent, content, null, item.pin, item.reqPrivate && isAdmin)
                tvArticleTitle.text = article.title
                tvArticleTime.text = TimeUtils.formatDate(article.updateTime)
                tvArticleSummary.text = MarkdownRenderer.toPlainText(article.content)
                clLatestArticle.show()
                // item.article is non-null here because this block runs only inside its let.
                clLatestArticle.setOnSingleClick {
                    onArticleClick?.invoke(item.article!!)
                }
            }
            llComments.setSafeClickListener {
                onCommentClick?.invoke(item)
            }
        }
    }

    /**
     * Optimistic toggle. The model and the view flip at once, and the request is sent after 300
     * ms. A failed response or an exception restores the values captured before the flip.
     */
    private fun handleLikeClick(item: TopicMomentContentItem, binding: ItemTopicPostBinding) {
        val id = item.id

        // While a request for this id is in flight, further taps are ignored. The flag is cleared
        // only in the job's finally block.
        if (pendingLikes[id] == true) return

        likeJobs[id]?.cancel()

        val wasCheck = item.curUserFavorite
        val originalCount = item.favoriteCount
        val newIsCheck = !wasCheck
        // Example: a liked post with 10 likes becomes unliked with 9. An unliked post with 10
        // becomes liked with 11.
        val newCount = if (newIsCheck) originalCount + 1 else originalCount - 1

        item.curUserFavorite = newIsCheck
        item.favoriteCount = newCount
        pendingLikes[id] = true

        updateLikeView(binding, newIsCheck, newCount)

        if (newIsCheck) {
            // Liking plays the tap animation after disabling clipping on the icon. Unliking plays
            // only a pulse.
            AnimationUtils.disableClipping(binding.ivLikes, 6)
            AnimationUtils.playTapAnimation(binding.ivLikes, binding.tvLikes, true)
        } else {
            AnimationUtils.playPulseAnimation(binding.ivLikes)
        }

        val finalWasCheck = wasCheck
        val finalOriginalCount = originalCount
        // The job is stored per id so it can be cancelled. A cancellation is also an Exception, so
        // it lands in the catch and rolls the state back.
        likeJobs[id] = scope.launch {
            try {
                delay(300)
                val response = if (newIsCheck) {
                    ApiClient.apiService.favoriteKnowledgeMoment(id)
                } else {
                    ApiClient.apiService.unfavoriteKnowledgeMoment(id)
                }
                // On success only the host is notified; the optimistic values stay in place.
                if (response.isCodeSuc()) {
                    onFavoriteChanged?.invoke(item, true)
                } else {
                    applyLikeState(item, binding, finalWasCheck, finalOriginalCount)
                }
            } catch (e: Exception) {
                applyLikeState(item, binding, finalWasCheck, finalOriginalCount)
            } finally {
                // Both maps are cleared for this id on every outcome, which lets the next tap
                // through.
                pendingLikes.remove(id)
                likeJobs.remove(id)
            }
        }
    }

    /**
     * Writes the given like state back into the item. The view is refreshed only if the row still
     * shows this item, since a recycled row may have been rebound to another post during the
     * request.
     */
    private fun applyLikeState(
        item: TopicMomentContentItem,
        binding: ItemTopicPostBinding,
        checked: Boolean,
        count: Int
    ) {
        item.curUserFavorite = checked
        item.favoriteCount = count
        if (binding.tvLikes.tag == item.id) {
            updateLikeView(binding, checked, count)
        }
    }

    fun setExpandedState(expanded: Boolean) { isExpanded = expanded }

    /** Owners and cooperators of the topic may reply to posts. */
    fun setMemberRole(role: String) {
        // Any other role string, including an empty one, clears admin rights.
        isAdmin = role == "OWNER" || role == "COOPERATOR"
    }

    /** Diff positions land after the header row. */
    private val listUpdateCallback = object : androidx.recyclerview.widget.ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position + headerCount, count)
        override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position + headerCount, count)
        override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(fromPosition + headerCount, toPosition + headerCount)
        override fun onChanged(position: Int, count: Int, payload: Any?) = notifyItemRangeChanged(position + headerCount, count, payload)
    }

    /**
     * Items match by id. Their contents count as unchanged when updateTime, favoriteCount and
     * commentCount are all equal, so edits to other fields do not trigger a rebind.
     */
    fun submitList(news: List<TopicMomentContentItem>) {
        val oldList = data
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldList.size
            override fun getNewListSize() = news.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition].id == news[newItemPosition].id
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val old = oldList[oldItemPosition]
                val newItem = news[newItemPosition]
                return old.updateTime == newItem.updateTime &&
                        old.favoriteCount == newItem.favoriteCount &&
                        old.commentCount == newItem.commentCount
            }
        })
        // The data is swapped with silent = true, and only the diff's own range notifications are
        // then sent, so the view receives fine-grained updates for the new list.
        setData(news,silent = true)
        diffResult.dispatchUpdatesTo(listUpdateCallback)
    }

    /**
     * Shared by the optimistic update and the rollback. The checked icon is used untinted, while
     * the unchecked icon is tinted with the theme tint color, matching bindItem.
     */
    private fun updateLikeView(
        binding: ItemTopicPostBinding,
        checked: Boolean,
        count: Int
    ) {
        if(checked){
            val checkedIcon = ResourceUtils2.getDrawable(DrawableIds.drawableIdLoU4)
            binding.ivLikes.setImageDrawable(checkedIcon)
        } else {
            val uncheckedIcon = ResourceUtils2.getDrawable(DrawableIds.drawableIdLoT4)?.apply {
                setTint(ResourceUtils2.getColor(ColorRes.tint))
            }
            binding.ivLikes.setImageDrawable(uncheckedIcon)
        }
        binding.tvLikes.text = "$count"
    }
}
