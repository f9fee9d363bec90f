/*
 * Fills each comment row with the author's name, comment text, formatted time, like count and
 * avatar, with a fallback header image when loading fails. Tapping the heart reports the comment
 * and its row position through likeListener. The row does not update its own like state, so the
 * listener's owner must change the item and rebind the row.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setDrawables
import com.dalrarix.framework.ext.setOnClickWithSound
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.glide.loadUrlWithError
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemPptCommentBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.params.PptComment
import res.Drawables as CommonDrawables

class PptCommentAdapter : HeaderFooterAdapter<PptComment, ItemPptCommentBinding>() {

    /**
     * Receives the tapped comment and the position it was bound at. It is called only for comments
     * not yet liked.
     */
    var likeListener:((PptComment,Int)->Unit)? = null

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemPptCommentBinding {
        return ItemPptCommentBinding.inflate(layoutInflater,parent,false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemPptCommentBinding>,
        item: PptComment?,
        position: Int
    ) {
        // Rows without an item are left as they are.
        item ?: return
        val vb = holder.binding
        vb.tvName.text = item.userName
        vb.tvComment.text = item.comment
        vb.tvCommentTime.text = TimeUtils.formatTime(item.createTime)
        // A zero count shows blank text instead of "0".
        if (item.likeCount != 0) {
            vb.tvHeart.text = item.likeCount.toString()
        } else {
            vb.tvHeart.text = ""
        }
        // Picks the selected or normal heart icon from ilike.
        val resId = if(item.ilike) DrawableIds.likeSelected else DrawableIds.likeNormal
        // A comment can only be liked once
        vb.tvHeart.setOnClickWithSound {
            if (!item.ilike) {
                likeListener?.invoke(item,position)
            }
        }
        vb.tvHeart.setDrawables(null, ResourceUtils2.getDrawable(resId), null,null)
        vb.civHeader.loadUrlWithError(item.headImgUrl, ResourceUtils2.getDrawable(CommonDrawables.defaultHeader))
    }
}
