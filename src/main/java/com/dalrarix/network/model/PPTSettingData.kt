package com.dalrarix.network.model

import com.dalrarix.network.params.ChapterSetting

/** The lecture settings the server offers and the default one. */
class PPTSettingData {
    var defaultConfig: ChapterSetting? = null
    var levels: List<Option>? = null
    var voices: List<Option>? = null
    var speeds: List<Option>? = null
}
