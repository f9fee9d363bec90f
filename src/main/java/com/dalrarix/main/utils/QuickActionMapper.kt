/*
 * Turns the server's bottom-button list into at most six home shortcuts. Each button's kind is
 * folded to one canonical name, and a missing label is filled from that kind. If no usable button
 * remains, a fixed set of three shortcuts is used.
 */
package com.dalrarix.main.utils

import com.dalrarix.network.model.HomeBottomButton
import java.util.Locale

object QuickActionMapper {
    private val DEFAULT_ACTIONS = listOf(
        HomeQuickAction("generate_ppt", "生成幻灯片", "generate_ppt"),
        HomeQuickAction("upload_file", "上传文件", "upload_file"),
        HomeQuickAction("fact_check", "事实核验", "fact_check")
    )

    val defaultActions: List<HomeQuickAction>
        get() = DEFAULT_ACTIONS

    /**
     * Matching ignores case, so "PPT" and "generatePPT" both become "generate_ppt". An unknown
     * value is returned lowercased rather than rejected.
     */
    fun normalizeType(actionValue: String): String {
        return when (actionValue.lowercase(Locale.ROOT)) {
            "ppt", "generate_ppt", "generateppt" -> "generate_ppt"
            "upload", "upload_file", "topic_upload" -> "upload_file"
            "fact", "factcheck", "fact_check" -> "fact_check"
            "ad_master", "admaster", "advertising_master" -> "ad_master"
            "video", "generate_video", "generatevideo", "minimax_h3", "minimax-h3" -> "generate_video"
            "web", "url", "webview", "h5" -> "web"
            else -> actionValue.lowercase(Locale.ROOT)
        }
    }

    /**
     * Kinds with no entry here, such as "web", get an empty title, so such a button without its
     * own label is dropped.
     */
    fun getDefaultTitle(type: String): String {
        return when (type) {
            "generate_ppt" -> "生成幻灯片"
            "upload_file" -> "上传文件"
            "fact_check" -> "事实核验"
            "ad_master" -> "广告大师"
            "generate_video" -> "视频生成"
            else -> ""
        }
    }

    fun buildQuickActions(buttons: List<HomeBottomButton>?): List<HomeQuickAction> {
        val mapped = buttons.orEmpty()
            .asSequence()
            .filter { it.visible }
            .mapNotNull { button ->
                val type = normalizeType(button.type ?: button.action.orEmpty())
                val title = button.title ?: button.name.orEmpty()
                val finalTitle = if (title.isBlank()) getDefaultTitle(type) else title
                // Any button left without a kind or a label is skipped instead of being shown
                // blank.
                if (type.isBlank() || finalTitle.isBlank()) {
                    return@mapNotNull null
                }
                HomeQuickAction(
                    type = type,
                    title = finalTitle,
                    icon = button.icon.orEmpty().ifBlank { type },
                    url = button.url.orEmpty(),
                    showNew = button.showNew
                )
            }
            .take(6)
            .toList()

        return mapped.ifEmpty { DEFAULT_ACTIONS }
    }
}
