/*
 * Holds a configuration bundle with in-class defaults for models, limits, counts and feature
 * flags. Many fields are nullable with private setters, so outside code can only read them.
 * Reflection-based deserialization, as the SerializedName annotation implies, can still assign
 * those fields. Fields absent from the input keep their initializers.
 */
package com.dalrarix.network.model

import com.dalrarix.network.params.TopicResp
import com.google.gson.annotations.SerializedName
class Extra {

    /**
     * These defaults point to shared constant lists, so every instance that keeps its default
     * refers to the same list object.
     */
    val models: List<Model> = DEFAULT_MODELS
    val deepModels: List<Model> = DEFAULT_DEEP_MODELS
    val questionMaxLength: Int = 3500
    val questionEncodeMaxLength: Int = 31500

    var webViewDownloadUrl = "https://ghfast.top"

    var r1SearchCount: Int = 3
    var useHideWebView: Boolean = true
    var whiteCookieApiList: List<String>? = null
    val languageStyles: List<Model> = DEFAULT_LANGUE_STYLES_MODELS
    val newModels: List<Model> = DEFAULT_NEW_MODELS
    var searchMode: SearchModeConfig? = null
    val audioRecordAmount: Int = 4
    val solveProblemAmount: Int = 3
    val uploadAmount: Int = 2
    val exportOptions: List<ExportOption> = DEFAULT_EXPORT_OPTIONS
    var defaultResearchMode: SearchModeConfig? = null
    /**
     * The values from here on start as null and stay null unless deserialization supplies them.
     * Readers must handle the null case.
     */
    var h5Password: String? = null
        private set
    var h5Passwords: List<String>? = null
        private set
    var topicApis: List<TopicApi>? = null
        private set
    var apiTopic: TopicResp? = null
        private set
    var apiTopicShareKey: String? = null
        private set
    var trialTip: String? = null
        private set
    var runCode: RunCode? = null
        private set
    /**
     * Input under any of the three names fills this one field, so older or alternate key names
     * still populate the buttons.
     */
    @SerializedName("homeBottomButtons", alternate = ["homeQuickActions", "quickActions"])
    var homeBottomButtons: List<HomeBottomButton>? = null
        private set
    var floatingSetting: FloatingSetting? = null
        private set
    var defaultSearchTemplate: DefaultSearchTemplate? = null
        private set
    /**
     * Unlike its nullable neighbours, this field has a public setter and starts at 0.
     */
    var exportPPTAmount: Int = 0
    var pointsActivity: PointsActivityData? = null
        private set
    var showAndroidGameEntrance: Boolean = false
    var showReportItem: Boolean = true
}
