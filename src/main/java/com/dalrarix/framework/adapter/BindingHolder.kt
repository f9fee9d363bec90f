package com.dalrarix.framework.adapter

/** The binding row holder under the name some adapters use. */
typealias BindingHolder<B> = BindingViewHolder<B>
