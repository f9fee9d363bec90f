package com.dalrarix.network.params

/**
 * 语音合成参数数据类
 * 用于表示语音合成时的参数配置
 *
 * @property voice_id 语音 ID，用于指定合成语音的声音类型
 * @property emotion 情感类型，用于指定合成语音的情感表达，默认为 null
 * @property vol 音量，用于调整合成语音的音量大小，默认为 null
 */
data class TtsArgs(
    val voice_id: String?,
    var emotion: String?=null,
    var vol: Float? = null)
