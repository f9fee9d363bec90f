/*
 * Binds ranked answer entries into rows showing name, rank, correct count and avatar. Each row's
 * fallback avatar comes from a fixed list of placeholder drawables. A uid-to-index map, kept for
 * the adapter's lifetime, gives each uid the same placeholder on every bind. Styling splits into
 * ranks 1, 2 and 3 and all others. A row whose uid matches currentUser gets the "self" background
 * variant.
 */
package com.dalrarix.main.adapter

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.glide.loadUrlWithError
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemPptRankBinding
import com.dalrarix.network.params.UserAnswerDetail
import res.ColorRes as AppColors

class PptRankAdapter : HeaderFooterAdapter<UserAnswerDetail, ItemPptRankBinding>() {

    /**
     * Fourteen placeholders are loaded once, when the adapter is constructed. assignColor returns
     * indexes into this list.
     */
    private val drawables: List<Drawable> = listOf(
        ResourceUtils2.getDrawable(DrawableIds.avatarPlaceholder1),
        ResourceUtils2.getDrawable(DrawableIds.avatarPlaceholder2),
        ResourceUtils2.getDrawable(DrawableIds.avatarPlaceholder3),
        ResourceUtils2.getDrawable(DrawableIds.avatarPlaceholder4),
        ResourceUtils2.getDrawable(DrawableIds.avatarPlaceholder5),
        ResourceUtils2.getDrawable(DrawableIds.avatarPlaceholder6),
        ResourceUtils2.getDrawable(DrawableIds.avatarPlaceholder7),
        ResourceUtils2.getDrawable(DrawableIds.avatarPlaceholder8),
        ResourceUtils2.getDrawable(DrawableIds.avatarPlaceholder9),
        ResourceUtils2.getDrawable(DrawableIds.avatarPlaceholder10),
        ResourceUtils2.getDrawable(DrawableIds.avatarPlaceholder11),
        ResourceUtils2.getDrawable(DrawableIds.avatarPlaceholder12),
        ResourceUtils2.getDrawable(DrawableIds.avatarPlaceholder13),
        ResourceUtils2.getDrawable(DrawableIds.avatarPlaceholder14),
    )

    /**
     * Maps a uid to its placeholder index. Nothing in this class removes entries, so the map grows
     * by one entry per distinct uid.
     */
    private val assignedColors = mutableMapOf<String, Int>()
    /**
     * Counts distinct keys seen so far. It advances only when a new key is stored.
     */
    private var nextColorIndex = 0

    /**
     * Compared by uid to choose the self backgrounds. When null, no row matches. Assigning it does
     * not rebind rows on its own.
     */
    var currentUser: UserAnswerDetail? = null

    /**
     * Hands out indexes round-robin by first appearance. The first key gets 0 and the second gets
     * 1. The 15th distinct key gets 14 % 14 = 0 and shares the first placeholder. A repeated key
     * returns its stored index without moving the counter.
     */
    fun assignColor(key: String): Int {
        return assignedColors.getOrPut(key) {
            val index = nextColorIndex % drawables.size
            nextColorIndex++
            index
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemPptRankBinding {
        return ItemPptRankBinding.inflate(inflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemPptRankBinding>,
        item: UserAnswerDetail?,
        position: Int
    ) {
        // A null item leaves the row exactly as it was last bound.
        item ?: return
        val binding = holder.binding
        binding.tvName.text = item.userName
        binding.tvRank.text = "${item.rank}"
        binding.tvNum.text = "${item.correctCount}"

        // Picks this uid's placeholder drawable, which is handed to loadUrlWithError together with
        // the avatar URL.
        val color = drawables[assignColor(item.uid)]
        binding.civHeader.loadUrlWithError(item.headImgUrl, color)

        // 处理普通项
        if (item.rank > 3) {
            binding.tvRank.setTextColor(ResourceUtils2.getColor(AppColors.textSecondary))
            binding.tvName.setTextColor(ResourceUtils2.getColor(AppColors.textSecondary))
            binding.tvNum.setTextColor(ResourceUtils2.getColor(AppColors.textSecondary))
            binding.tvName.setTypeface(null, Typeface.NORMAL)
            binding.tvRank.setTypeface(null, Typeface.NORMAL)
        } else {
            // Ranks 1 to 3 land here, and so do ranks of 0 or below.
            binding.tvName.setTypeface(null, Typeface.BOLD)
            binding.tvRank.setTypeface(null, Typeface.BOLD)
        }

        // Every branch sets the background, because recycled rows keep the previous row's
        // background otherwise.
        when (item.rank) {
            1 -> {
                if (currentUser?.uid == item.uid) {//用户自己
                    binding.rootView.background =
                        ResourceUtils2.getDrawable(DrawableIds.rankFirstSelfBackground)
                } else {
                    binding.rootView.background =
                        ResourceUtils2.getDrawable(DrawableIds.rankFirstBackground)
                }
                // The top three hide the numeric rank with invisible(), which keeps its layout
                // space.
                binding.tvRank.invisible()
                binding.tvName.setTextColor(ResourceUtils2.getColor(ColorIds.rankFirstColor))
                binding.tvRank.setTextColor(ResourceUtils2.getColor(ColorIds.rankFirstColor))
            }

            2 -> {
                if (currentUser?.uid == item.uid) {//用户自己
                    binding.rootView.background =
                        ResourceUtils2.getDrawable(DrawableIds.rankSecondSelfBackground)
                } else {
                    binding.rootView.background =
                        ResourceUtils2.getDrawable(DrawableIds.rankSecondBackground)
                }
                binding.tvRank.invisible()
                binding.tvName.setTextColor(ResourceUtils2.getColor(ColorIds.rankSecondColor))
                binding.tvRank.setTextColor(ResourceUtils2.getColor(ColorIds.rankSecondColor))
            }

            3 -> {
                if (currentUser?.uid == item.uid) {//用户自己
                    binding.rootView.background =
                        ResourceUtils2.getDrawable(DrawableIds.rankThirdSelfBackground)
                } else {
                    binding.rootView.background =
                        ResourceUtils2.getDrawable(DrawableIds.rankThirdBackground)
                }
                binding.tvRank.invisible()
                binding.tvName.setTextColor(ResourceUtils2.getColor(ColorIds.rankThirdColor))
                binding.tvRank.setTextColor(ResourceUtils2.getColor(ColorIds.rankThirdColor))
            }

            else -> {
                // Restores the rank text that a recycled top-three row may have hidden.
                binding.tvRank.show()
                if (currentUser?.uid == item.uid) {//用户自己
                    binding.rootView.background =
                        ResourceUtils2.getDrawable(DrawableIds.rankNormalSelfBackground)
                } else {
                    binding.rootView.background =
                        ResourceUtils2.getDrawable(DrawableIds.rankNormalBackground)
                }
            }
        }
    }
}
