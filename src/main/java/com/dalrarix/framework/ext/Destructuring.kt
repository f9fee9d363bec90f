package com.dalrarix.framework.ext

/** Six-way destructuring: `val (a, b, c, d, e, f) = array`. */
operator fun <T> Array<T>.component6(): T = this[5]
operator fun IntArray.component6(): Int = this[5]
