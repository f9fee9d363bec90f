/*
 * Holds an upgrade's package name, version, download URL and description, and builds a multi-line
 * title from them once, at construction; later changes to these properties leave the title as it
 * was.
 */
package com.dalrarix.network.bean

import android.text.TextUtils

class UpgradeInfo @JvmOverloads constructor(
    packageName: String,
    versionName: String,
    url: String,
    extraInfo: String = ""
) {

    var title: String
    var extraInfo // 更新描述
            : String
    var url // 更新apk下载地址
            : String
    var packageName // 包名
            : String
    var versionName // 版本号
            : String

    init {
        title = """
            $packageName
            $versionName
            """.trimIndent()
        this.extraInfo = if (TextUtils.isEmpty(extraInfo)) "" else extraInfo
        // The description is added as another title line only when it is non-empty.
        if (extraInfo.isNotEmpty()) {
            title = """
                $title
                $extraInfo
                """.trimIndent()
        }
        this.url = url
        this.packageName = packageName
        this.versionName = versionName
    }

}
