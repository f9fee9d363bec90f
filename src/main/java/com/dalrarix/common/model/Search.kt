/*
 * Defines the serializable parameter models for a search request and the chat payload built from
 * it. Base holds the question and its settings, and several defaults are read from AppPreferences
 * each time an instance is built. Base.asChat copies those settings into a Chat and turns optional
 * image ids into URLs. Chat.genTitle then renders the question and those URLs as an ordered list
 * of typed content maps. ImageSearch, Topic and Workflow are plain value holders.
 */
package com.dalrarix.common.model

import com.dalrarix.common.utils.AppPreferences
import java.io.Serializable

class Search {

    data class ImageSearch(

        /**
         * 图片 ID 列表
         */
        val imgIdList: List<String>,

        /**
         * 图片分类
         */
        val imgCategory: String?,

        ) : Serializable

    data class Topic(
        /**
         * 搜索专题 Id
         */
        var searchTopicId: String,

        /**
         * 搜索专题名
         */
        var searchTopicName: String? = null,

        ) : Serializable {
        /**
         * Because hasPermission is declared in the body, it is left out of equals, hashCode,
         * toString and copy. Every new instance, including a copy, starts at false.
         */
        var hasPermission: Boolean = false
    }

    data class Workflow(
        /**
         * 工作流 ID
         */
        val flowId: String,

        /**
         * 工作流变量映射
         */
        val variable: HashMap<String, String>? = null,

        ) : Serializable

    /**
     * 搜索请求的基础参数
     */
    data class Base(
        /**
         * 要搜索的问题
         */
        val title: String,

        /**
         * 搜索id
         */
        val searchId: String = "",
        /**
         * 搜索类型
         */
        val searchType: String = "",

        /**
         * 该搜索所属的分组 ID
         */
        val groupId: String = "",

        /**
         * 引擎类型：web/scholar/pdf/...，默认取本地保存的设置
         */
        val engineType: String = AppPreferences.engineType,

        /**
         * 搜索模式，默认取本地保存的设置
         */
        val mode: String = AppPreferences.mode,

        /**
         * 搜索范围：
         * - 'all'：全部
         * - engineType = scholar 时默认取保存的学术领域
         * - engineType = knowledge_base 时默认取保存的知识库 Id
         */
        var language: String = if (engineType == "scholar") {
            /**
             * Default expressions run in order on each construction, so this sees the engineType
             * that was passed in or its preference default. For example, "knowledge_base" yields
             * AppPreferences.keyTopicId, "scholar" yields the saved language, and "web" yields
             * "all".
             */
            AppPreferences.language
        } else if (engineType == "knowledge_base") {
            AppPreferences.keyTopicId
        } else {
            "all"
        },

        /**
         * 跳转链接
         */
        val jumpUrl: String = "",

        // share chat key

        /**
         * 分享链接的唯一标识符
         */
        val shareKey: String = "",

        /**
         * 是否启用高级数学
         */
        val advanceMath: Boolean = false,

        /**
         * 请求 ID
         */
        val requestId: String = "",

        /**
         * 是否美化输出
         */
        var beautifyOutput: Boolean = AppPreferences.beautifyOutput,

        /**
         * 来源文本
         */
        val originText: String? = null,

        /**
         * 要重试的会话 ID（登录后重新发起同一搜索时带上）
         */
        val sessionId: String? = null,

        /** The page the search was started from (e.g. "detail"). */
        val sourceFrom: String = "",

        ) : Serializable {

        // Base.language becomes Chat.filter, so a knowledge base id or scholar field carries over
        // as passed. Fields that are not set here, such as conversationId, thinkMode and
        // languageStyle, take Chat's own defaults. A null search leaves imageUrl null.
        fun asChat(
            search: ImageSearch?,
        ): Chat {
            // Each image id is appended to a fixed URL prefix in list order, so ids ["a", "b"]
            // give two URLs ending in /a and /b.
            return Chat(
                title = title,
                engineType = engineType,
                mode = mode,
                filter = language,
                beautifyOutput = beautifyOutput,
                imageUrl = search?.imgIdList?.map { "https://search.example/api/book/image/imageBase64/$it" },
                displayContent = originText,
            )
        }
    }

    data class Chat(

        /**
         * 对话 Id
         */
        var conversationId: String = "",

        /**
         * 要搜索的问题
         */
        var title: String = "",

        /**
         * 引擎类型：web/scholar/pdf/...，默认取本地保存的设置
         */
        var engineType: String = AppPreferences.engineType,

        /**
         * 搜索模式，默认取本地保存的设置
         */
        var mode: String = AppPreferences.mode,

        /**
         * 搜索范围：
         * - 'all'：全部
         * - engineType = scholar 时默认取保存的学术领域
         */
        var filter: String = if (engineType == "scholar") {
            /**
             * Only "scholar" is special-cased here; every other engine type, knowledge_base
             * included, defaults to "all". When the Chat comes from asChat, filter is passed
             * explicitly, so this default is not used.
             */
            AppPreferences.language
        } else {
            "all"
        },

        /**
         * 思考模式
         */
        var thinkMode: String = AppPreferences.thinkMode,

        /**
         * 语言风格
         */
        var languageStyle: String = AppPreferences.languageStyle,

        /**
         * 是否美化输出
         */
        var beautifyOutput: Boolean = AppPreferences.beautifyOutput,

        /**
         * 图片 url 列表
         */
        var imageUrl: List<String>? = null,

        /**
         * 是否启用工具调用
         */
        var toolCallEnable: Boolean? = null,

        /**
         * 来源数据 Id
         */
        var sourceDataId: String? = null,

        /**
         * 父消息 Id
         */
        var parentId: String? = null,

        /**
         * 语音回答的风格
         */
        var voiceAnswerStyle: Int? = null,

        /**
         * 语音回答的语言
         */
        var voiceAnswerLang: String? = null,

        /**
         * 是否来自语音问答
         */
        var isFormVoice: Boolean? = false,

        /**
         * 用于展示的提问内容
         */
        var displayContent: String? = null,

        ) : Serializable {

        // Builds the message content parts in a fixed order: one text entry first, even when the
        // title is empty, then one image_url entry per URL. For example, title "Q" with two URLs
        // gives three maps, and a null imageUrl gives only the text entry.
        fun genTitle(): List<Map<String, Any>> {
            val result = mutableListOf<Map<String, Any>>()
            result.add(mapOf("text" to title, "type" to "text"))
            imageUrl?.forEach { url ->
                result.add(mapOf("image_url" to mapOf("url" to url), "type" to "image_url"))
            }
            return result
        }
    }

}
