package com.dalrarix.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @param id 子分类id
 * @param link 子分类的跳转网址
 */
@Parcelize
data class CategorySecondItem(
    val id: Int?,
    val link: String?,
    val title: String?,
    val chapterId: Int?
) : Parcelable
