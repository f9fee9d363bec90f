/*
 * Starts a lifecycle-bound coroutine that requests a permission using the given decoded bitmap.
 */
package com.dalrarix.main.ui.activity

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * 请求权限
 * 以解码后的图片发起权限申请
 */
fun CommonWebViewActivity.bitmapPermissionCoroutine(bitmap: Bitmap) {
    lifecycleScope.launch {
        requestPermission(bitmap)
    }
}
