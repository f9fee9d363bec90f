/*
 * Declares a data-attribute name constant, exposed to Java through SearchWebViewBindingTrackerKt.
 */
@file:JvmName("SearchWebViewBindingTrackerKt")

package com.dalrarix.network.bean

const val NATIVE_RENDER_REQUEST_ATTRIBUTE = "data-dalrarix-native-render-request"
