/*
 * Coroutine body that builds a Bitmap from the nullable string with BitmapUtils.createBitmap and
 * returns it to the launcher.
 */
package com.dalrarix.main.ui.activity

import android.graphics.Bitmap
import com.dalrarix.common.utils.BitmapUtils
import kotlinx.coroutines.CoroutineScope

class GenerateBitmapCoroutine(val data: String?) : suspend (CoroutineScope) -> Bitmap {
            override suspend fun invoke(scope: CoroutineScope): Bitmap {
                return BitmapUtils.createBitmap(data)
            }
        }
