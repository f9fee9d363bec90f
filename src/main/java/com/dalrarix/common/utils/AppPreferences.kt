/*
 * Persists user settings and small per-item records in MmkvStore and exposes each one as a typed
 * property or a pair of get and set functions. Every read asks the store for its key with a
 * default and casts the result, so a missing key or a value of another type gives that default.
 * Writes go straight to the store, with no copy kept in memory. `mode` and `engineType` go back to
 * fixed values once six hours have passed since the times kept in `modeTime` and `engineTypeTime`;
 * setting `mode` also updates `researchTab` and `lastMode`. PDF page records are stored as Gson
 * JSON under keys built from an id, and `keyFloatingSwitch` tells `AppViewModel` about each change
 * it stores.
 */
package com.dalrarix.common.utils

import com.google.gson.Gson
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.model.PdfPageRecord
import theme.ThemeManager

object AppPreferences {
    /** Java-style access: `AppPreferences.instance.mode`. */
    val instance: AppPreferences get() = this

    /**
     * Read-only property with a separate `setLang` writer; gives "zh" until a language is stored.
     */
    val lang: String
        get() = MmkvStore.get("lang", "zh") as? String ?: "zh"
    fun setLang(value: String) {
        MmkvStore.put("lang", value)
    }

    /**
     * Every getter casts with `as?`, so a value stored under the same key with another type reads
     * as the default; for example, an Int stored under a Long key reads as 0L.
     */
    var pendingSeconds: Int
        get() = MmkvStore.get("pendingSeconds", 0) as? Int ?: 0
        set(value) {
            MmkvStore.put("pendingSeconds", value)
        }
    /**
     * Holds a size label, not a number; the default is the same label that `fontSizeNew` uses.
     */
    var readerFontSize: String
        get() = MmkvStore.get("readerFontSize", "中") as? String ?: "中"
        set(value) {
            MmkvStore.put("readerFontSize", value)
        }
    var deepSearchMode: String
        get() = MmkvStore.get("deepSearchMode", "fast") as? String ?: "fast"
        set(value) {
            MmkvStore.put("deepSearchMode", value)
        }
    /**
     * The default follows the theme at read time: "#696865" when dark, "#E8E3CE" when light. Once
     * a color has been stored, the theme no longer changes what this returns.
     */
    var readerBgColor: String
        get() {
            val darkTheme = ThemeManager.isDarkTheme()
            val color = if (darkTheme) "#696865" else "#E8E3CE"
            return MmkvStore.get("readerBgColor", color) as? String
                ?: if (ThemeManager.isDarkTheme()) "#696865" else "#FFFFFF"
        }
        set(value) {
            MmkvStore.put("readerBgColor", value)
        }
    /**
     * Defaults to the opposite of the dark theme, so in a light theme with nothing stored this
     * reads true.
     */
    var readerDarkText: Boolean
        get() {
            val darkTheme = ThemeManager.isDarkTheme()
            val color = !darkTheme
            return MmkvStore.get("readerDarkText", color) as? Boolean ?: !ThemeManager.isDarkTheme()
        }
        set(value) {
            MmkvStore.put("readerDarkText", value)
        }
    var firstEnterPDF: Boolean
        get() = MmkvStore.get("firstEnterPDF", true) as? Boolean ?: true
        set(value) {
            MmkvStore.put("firstEnterPDF", value)
        }
    var firstUpBook: Boolean
        get() = MmkvStore.get("firstUpBook", true) as? Boolean ?: true
        set(value) {
            MmkvStore.put("firstUpBook", value)
        }
    var recordMic: Int
        get() = MmkvStore.get("recordMic", 0) as? Int ?: 0
        set(value) {
            MmkvStore.put("recordMic", value)
        }
    var lastMode: String
        get() = MmkvStore.get("lastMode", "detail") as? String ?: "detail"
        set(value) {
            MmkvStore.put("lastMode", value)
        }
    /**
     * Reading can write: an expired mode is reset before the stored value is returned, so a read
     * may change `mode`, `lastMode` and `modeTime`.
     */
    var mode: String
        get() {
            //首先判定当前时间是否与 modeTime差大于6小时
                val currentModeTime = modeTime
                // A `modeTime` of 0 never expires. For example, with `modeTime` = T, a read at T +
                // 6h resets the mode and moves `modeTime` to now, so the next reset cannot come
                // for another six hours.
                if (currentModeTime != 0L && System.currentTimeMillis() - currentModeTime >= 6 * 60 * 60 * 1000) {
                    modeTime = System.currentTimeMillis()
                    // Goes through this property's setter, so `lastMode` also becomes "detail".
                    mode = "detail"
                }
            return MmkvStore.get("mode", "detail") as? String ?: "detail"
        }
        set(value) {
            // Maps each research mode to its `researchTab` index: think-research 0,
            // strong-research 1, research 2. Any other value leaves `researchTab` as it is.
            when (value) {
                "think-research" -> {
                    researchTab = 0
                }
                "strong-research" -> {
                    researchTab = 1
                }
                "research" -> {
                    researchTab = 2
                }
            }
            // 只对concise和detail持久化
            if (value == "concise" || value == "detail") {
                lastMode = value
            }
            // Stored whatever the value is; only `researchTab` and `lastMode` depend on the checks
            // above.
            MmkvStore.put("mode", value)
        }

    /**
     * Uses the same six-hour rule as `mode`, timed by `engineTypeTime`; an expired value is reset
     * to "", which the setter accepts.
     */
    var engineType: String
        get() {
            val currentEngineTypeTime = engineTypeTime
            if (currentEngineTypeTime != 0L && System.currentTimeMillis() - currentEngineTypeTime >= 6 * 60 * 60 * 1000) {
                engineTypeTime = System.currentTimeMillis()
                engineType = ""
            }
            return MmkvStore.get("engineType", "") as? String ?: ""
        }
        set(value) {
            // Values not listed here are dropped without a write, so the previous engine type
            // stays stored.
            when (value) {
                "pdf", "scholar", "knowledge_base", "podcast", "", "video", "image" -> {
                    MmkvStore.put("engineType", value)
                }
            }
        }

    var generatePptStyle: String
        get() = MmkvStore.get("generate_ppt_style", "") as? String ?: ""
        set(value) {
            MmkvStore.put("generate_ppt_style", value)
        }

    var mistakeAnalyzeText: String
        get() = MmkvStore.get("mistakeAnalyzeText", "") as? String ?: ""
        set(value) {
            MmkvStore.put("mistakeAnalyzeText", value)
        }

    var mistakeAnalyzeShowText: String
        get() = MmkvStore.get("mistakeAnalyzeShowText", "") as? String ?: ""
        set(value) {
            MmkvStore.put("mistakeAnalyzeShowText", value)
        }

    //音频播放倍速
    var audioPlaySpeed: Float
        get() = MmkvStore.get("audio_play_speed", 1.0f) as? Float ?: 1.0f
        set(value) {
            MmkvStore.put("audio_play_speed", value)
        }

    //缓存问答模式
    var topicDeepSearchMode: String
        get() = MmkvStore.get("topicDeepSearchMode", "fast") as? String ?: "fast"
        set(value) {
            MmkvStore.put("topicDeepSearchMode", value)
        }

    /**
     * Defaults to 2 when nothing is stored.
     */
    var autoQa:  Int
        get() = MmkvStore.get("autoQa", 2) as? Int ?: 2
        set(value) {
            MmkvStore.put("autoQa", value)
        }

    /** How the summary Q&A list is shown: 2 cards, anything else a list. */
    var summaryViewStyle: Int
        get() = MmkvStore.get("summaryViewStyle", 1) as? Int ?: 1
        set(value) {
            MmkvStore.put("summaryViewStyle", value)
        }

    /**
     * Written by the `mode` setter with 0, 1 or 2 to match the research mode chosen.
     */
    var researchTab:  Int
        get() = MmkvStore.get("researchTab", 0) as? Int ?: 0
//        0：topic-thinkResearch
//        1：topic-strongResearch
        set(value) {
            MmkvStore.put("researchTab", value)
        }

    var homeHistory : Boolean
        get() = MmkvStore.get("homeHistory", true) as? Boolean ?: true
        set(value) {
            MmkvStore.put("homeHistory", value)
        }

    /** Whether voice input shows its failure and too-short toasts (on unless turned off). */
    fun isVoiceToastEnabled(): Boolean = MmkvStore.get("voiceToastEnabled", true) as? Boolean ?: true

    var hasToastBeauty : Boolean
        get() = MmkvStore.get("hasToastBeauty", false) as? Boolean ?: false
        set(value) {
            MmkvStore.put("hasToastBeauty", value)
        }

    var hasSetAlias : Boolean
        get() = MmkvStore.get("hasSetAlias", false) as? Boolean ?: false
        set(value) {
            MmkvStore.put("hasSetAlias", value)
        }

    var hasQueryNotify : Boolean
        get() = MmkvStore.get("hasQueryNotify", false) as? Boolean ?: false
        set(value) {
            MmkvStore.put("hasQueryNotify", value)
        }

    var beautifyOutput: Boolean
        get() = MmkvStore.get("beautifyOutput", false) as? Boolean ?: false
        set(value) {
            MmkvStore.put("beautifyOutput", value)
        }

    var isPptWindowExpand: Boolean
        get() = MmkvStore.get("is_ppt_window_expand", true) as? Boolean ?: true
        set(value) {
            MmkvStore.put("is_ppt_window_expand", value)
        }

    var isPptWindowLeft: Boolean
        get() = MmkvStore.get("is_ppt_window_left", false) as? Boolean ?: false
        set(value) {
            MmkvStore.put("is_ppt_window_left", value)
        }

    //ppt悬浮窗在垂直方向的位置
    var pptWindowYPos: Int
        get() = MmkvStore.get("ppt_window_y_pos", -1) as? Int ?: -1
        set(value) {
            MmkvStore.put("ppt_window_y_pos", value)
        }

    var languageStyle : String
        get() = MmkvStore.get("languageStyle", "正常") as? String ?: "正常"
        set(value) {
            MmkvStore.put("languageStyle",  value)
        }

    var language : String
        get() = MmkvStore.get("language", "all") as? String ?: "all"
        set(value) {
            MmkvStore.put("language",  value)
        }

    /**
     * Sets a flag for one id under a key built from that id. `getShowReplay` returns false for any
     * id never marked, and this pair has no way to clear a flag.
     */
    fun setShowReplay(id:String){
        MmkvStore.put("setShowReplay$id", true)
    }
    fun getShowReplay(id:String):Boolean{
        return MmkvStore.get("setShowReplay$id", false) as? Boolean ?: false
    }

    var useExtension : Boolean
        get() = MmkvStore.get("useExtension", true) as? Boolean ?: true
        set(value) {
            MmkvStore.put("useExtension",  value)
        }
    var showPptNotifyPermissionTime : Int
        get() = MmkvStore.get("showPptNotifyPermissionTime", 0) as? Int ?: 0
        set(value) {
            MmkvStore.put("showPptNotifyPermissionTime",  value)
        }

    //全键盘写下
    var alphaMode : Boolean
        get() = MmkvStore.get("alphaMode", false) as? Boolean ?: false
        set(value) {
            MmkvStore.put("alphaMode",  value)
        }

    //引导过该功能
    var firstUseKeyboardSend : Boolean
        get() = MmkvStore.get("firstUseKeyboardSend", true) as? Boolean ?: true
        set(value) {
            MmkvStore.put("firstUseKeyboardSend",  value)
        }

    //键入发送
    var useKeyboardSend : Boolean
        get() = MmkvStore.get("useKeyboardSend", false) as? Boolean ?: false
        set(value) {
            MmkvStore.put("useKeyboardSend",  value)
        }

    var homeShock : Boolean
        get() = MmkvStore.get("homeShock", true) as? Boolean ?: true
        set(value) {
            MmkvStore.put("homeShock",  value)
        }

    var fontSizeNew : String
        get() = MmkvStore.get("fontSizeNew", "中") as? String ?: "中"
        set(value) {
            MmkvStore.put("fontSizeNew",  value)
        }

    var useDp : Boolean
        get() = MmkvStore.get("useDp", false) as? Boolean ?: false
        set(value) {
            MmkvStore.put("useDp",  value)
        }

    var homeExample : Boolean
        get() = MmkvStore.get("homeExample", true) as? Boolean ?: true
        set(value) {
            MmkvStore.put("homeExample",  value)
        }

    var deepThinkCard : Boolean
        get() = MmkvStore.get("deepThinkCard", false) as? Boolean ?: false
        set(value) {
            MmkvStore.put("deepThinkCard",  value)
        }

    /** The keyboard's enter key sends the question (else it starts a new line). */
    var sendOnEnter : Boolean
        get() = MmkvStore.get("sendOnEnter", false) as? Boolean ?: false
        set(value) {
            MmkvStore.put("sendOnEnter",  value)
        }

    var thinkMode : String
        get() = MmkvStore.get("thinkMode", "") as? String ?: ""
        set(value) {
            MmkvStore.put("thinkMode",  value)
        }

    var isNewVersionTopic: Boolean
        get() = MmkvStore.get("isNewVersionTopic", true) as? Boolean ?: true
        set(value) {
            MmkvStore.put("isNewVersionTopic",  value)
        }

    /**
     * Accepts a smaller set of values than `engineType` ("knowledge_base" and "image" are left
     * out) and has no time-based reset. Values outside the set are ignored without a write.
     */
    var pptEngineType: String
        get() = MmkvStore.get("pptEngineType","") as? String ?: ""
        set(value) {
           when (value) {
               "pdf", "scholar", "podcast", "", "video" -> {
                   MmkvStore.put("pptEngineType",  value)
               }
            }
        }

    var pptAskModeIsVoice : Boolean
        get() = MmkvStore.get("pptAskModeIsVoice", true) as? Boolean ?: true
        set(value) {
            MmkvStore.put("pptAskModeIsVoice",  value)
        }

    /** The lecture's ask button uses its other look when questions are typed, not spoken. */
    fun isAltStyleEnabled(): Boolean = !pptAskModeIsVoice

    var chatAskModeIsVoice : Boolean
        get() = MmkvStore.get("chatAskModeIsVoice", false) as? Boolean ?: false
        set(value) {
            MmkvStore.put("chatAskModeIsVoice",  value)
        }

    var pptQuestionQuiet : Boolean
        get() = MmkvStore.get("pptQuestionQuiet", false) as? Boolean ?: false
        set(value) {
            MmkvStore.put("pptQuestionQuiet",  value)
        }

    /**
     * -1 when no page count has been chosen; `pptGenerateSize` uses the same default.
     */
    var pptGeneratePage : Int
        get() = MmkvStore.get("pptGeneratePage", -1) as? Int ?: -1
        set(value) {
            MmkvStore.put("pptGeneratePage",  value)
        }

    var pptGenerateSize : Int
        get() = MmkvStore.get("pptGenerateSize", -1) as? Int ?: -1
        set(value) {
            MmkvStore.put("pptGenerateSize",  value)
        }

    var pptGenerateLanguage : String
        get() = MmkvStore.get("pptGenerateLanguage", "") as? String ?: ""
        set(value) {
            MmkvStore.put("pptGenerateLanguage",  value)
    }

    /**
     * `Gson` is built on first use of `gson` and then shared by the PDF record functions. Kotlin's
     * default `lazy` makes that first build synchronized.
     */
    val gsonLazy = lazy { Gson() }

    val gson: Gson
        get() = gsonLazy.value

    /**
     * Removes the record under the same key prefix that `setPdfPageRecord` and `getPdfPageRecord`
     * use.
     */
    fun removePdfPageRecord(id: String) {
        MmkvStore.remove2("pdf_page_rec_$id")
    }

    fun setPdfPageRecord(id: String, getPdfPageRecord: PdfPageRecord?) {
        // A null record returns without writing, so any record already stored stays. Use
        // `removePdfPageRecord` to delete one.
        if (getPdfPageRecord == null) {
            return
        }
        val json = gson.toJson(getPdfPageRecord)
        MmkvStore.put("pdf_page_rec_$id", json)
    }

    fun getPdfPageRecord(id: String): PdfPageRecord? {
       // The cast gives null only when the stored value is not a String; a missing key returns the
       // String default instead of null.
       val json = MmkvStore.get("pdf_page_rec_$id", "") as? String
        if (json == null) {
            return null
        }
        return gson.fromJson(json, PdfPageRecord::class.java)
    }

    /**
     * Unlike the other getters, this uses a hard cast, so a value of another type under this key
     * throws `ClassCastException` instead of falling back to true.
     */
    var keyHighlight: Boolean
        get() = MmkvStore.get("key_highlight", true) as Boolean
        set(value) {
            MmkvStore.put("key_highlight",  value)
        }

    var pptIsFirstLand : Int
        get() = MmkvStore.get("pptIsFirstLand", 0) as? Int ?: 0
        set(value) {
            MmkvStore.put("pptIsFirstLand",  value)
        }

    var floatingType : Int
        get() = MmkvStore.get("floatingType", 0) as? Int ?: 0
        set(value) {
            MmkvStore.put("floatingType",  value)
        }

    var floatingLocation : Int
        get() = MmkvStore.get("floatingLocation", 0) as? Int ?: 0
        set(value) {
            MmkvStore.put("floatingLocation",  value)
    }

    var wxFileJson : String
        get() = MmkvStore.get("wxFileJson", "") as? String ?: ""
        set(value) {
            MmkvStore.put("wxFileJson",  value)
    }

    var voiceAnswerLang: String
        get() = MmkvStore.get("voiceAnswerLang","zh") as? String ?: "zh"
        set(value) {
            MmkvStore.put("voiceAnswerLang",  value)
        }

    var voiceAnswerStyle : Int
        get() = MmkvStore.get("voiceAnswerStyle", 0) as? Int ?: 0
        set(value) {
            MmkvStore.put("voiceAnswerStyle",  value)
    }

    /**
     * Defaults to 1, not 0 as most of the Int settings here do.
     */
    var thinkFoldingType : Int
        get() = MmkvStore.get("think_folding_type_v1", 1) as? Int ?: 1
        set(value) {
            MmkvStore.put("think_folding_type_v1",  value)
    }

    var createInterActive: Boolean
        get() = MmkvStore.get("createInterActive", true) as? Boolean ?: true
        set(value) {
            MmkvStore.put("createInterActive",  value)
        }

    var lastVideoFileId : String
        get() = MmkvStore.get("last_video_file_id","") as? String ?: ""
        set(value) {
            MmkvStore.put("last_video_file_id",  value)
        }

    var lastPptData : String
        get() = MmkvStore.get("last_ppt_data","") as? String ?: ""
        set(value) {
            MmkvStore.put("last_ppt_data",  value)
        }

    /**
     * Kept together with `lastVideoFileId`, `lastVideoPlaylistJson` and `lastVideoTopicId`, each
     * under its own key, so they are written one at a time and not as a single unit.
     */
    var lastVideoIndex : Int
        get() = MmkvStore.get("last_video_index",0) as? Int ?: 0
        set(value) {
            MmkvStore.put("last_video_index",  value)
        }

    var lastVideoPlaylistJson : String
        get() = MmkvStore.get("last_video_playlist_json","") as? String ?: ""
        set(value) {
            MmkvStore.put("last_video_playlist_json",  value)
        }

    var lastVideoTopicId : String
        get() = MmkvStore.get("last_video_topic_id","") as? String ?: ""
        set(value) {
            MmkvStore.put("last_video_topic_id",  value)
        }

    var videoPlaylistSortType : Int
        get() = MmkvStore.get("video_playlist_sort_type", 0) as? Int ?: 0
        set(value) {
            MmkvStore.put("video_playlist_sort_type",  value)
        }

    var backgroundAudioEnabled : Boolean
        get() = MmkvStore.get("background_audio_enabled", false) as? Boolean ?: false
        set(value) {
            MmkvStore.put("background_audio_enabled",  value)
        }

    /**
     * Sizes are stored per id; an id with no stored size reads as 0L.
     */
    fun getPdfSize(id: String): Long {
        return MmkvStore.get("pdf_size_$id", 0L) as? Long ?: 0L
    }

    fun setPdfSize(id: String, size: Long) {
        MmkvStore.put("pdf_size_$id",  size)
    }

    /**
     * Read and updated by the `mode` getter. The default of 0 turns off the six-hour reset until a
     * time is stored.
     */
    var modeTime: Long
        get() = MmkvStore.get("modeTime", 0L) as? Long ?: 0L
        set(value) {
            MmkvStore.put("modeTime",  value)
        }

    /**
     * Plays the same part for `engineType` as `modeTime` does for `mode`; 0 turns the reset off.
     */
    var engineTypeTime: Long
        get() = MmkvStore.get("engineTypeTime", 0L) as? Long ?: 0L
        set(value) {
            MmkvStore.put("engineTypeTime",  value)
        }

    var floatingPermissionShowCount: Int
        get() = MmkvStore.get("floating_permission_show_count", 0) as? Int ?: 0
        set(value) {
            MmkvStore.put("floating_permission_show_count",  value)
        }

    /**
     * Defaults to 2, unlike the video playlist sort type, which defaults to 0.
     */
    var fileListSortType: Int
        get() = MmkvStore.get("file_list_sort_type", 2) as? Int ?: 2
        set(value) {
            MmkvStore.put("file_list_sort_type",  value)
        }

    // 关键主题
    var keyTopicLayoutType : Int
        get() = MmkvStore.get("key_topic_layout_type", 0) as? Int ?: 0
        set(value) {
            MmkvStore.put("key_topic_layout_type",  value)
        }

    // 关键主题
    var keyTopicId : String
        get() = MmkvStore.get("key_topic_id", "all") as? String ?: "all"
        set(value) {
            MmkvStore.put("key_topic_id",  value)
        }

    //关键悬浮开关
    var keyFloatingSwitch : Boolean
        get() = MmkvStore.get("key_floating_switch", false) as? Boolean ?: false
        set(value) {
            MmkvStore.put("key_floating_switch",  value)
            // Runs after the store write, so the view model is told on every set, even when the
            // value has not changed, and the store already holds the new value.
            ViewModelLocator.getViewModel(AppViewModel::class.java).onFloatingSwitchChange(value)
        }

    var beautyStyleValue : String
        get() = MmkvStore.get("beautyStyleValue", "") as? String ?: ""
        set(value) {
            MmkvStore.put("beautyStyleValue",  value)
        }

    var scholarConfig : String
        get() = MmkvStore.get("scholarConfig", "") as? String ?: ""
        set(value) {
            MmkvStore.put("scholarConfig",  value)
        }
}
