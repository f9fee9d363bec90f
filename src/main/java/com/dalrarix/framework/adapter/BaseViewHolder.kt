package com.dalrarix.framework.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The holder every framework adapter row uses; header and footer rows are plain BaseViewHolders,
 * data rows are BindingViewHolders.
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
