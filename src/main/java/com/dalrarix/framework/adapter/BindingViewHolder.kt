/*
 * View holder that keeps a ViewBinding alongside its root view.
 */
package com.dalrarix.framework.adapter

import androidx.viewbinding.ViewBinding

open class BindingViewHolder<B : ViewBinding>(val binding: B) : BaseViewHolder(binding.root)
