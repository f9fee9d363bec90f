package com.dalrarix.main.utils

/** What the voice-answer recorder captures: the microphone, the device's playback, or both. */
enum class AudioSourceMode { MIC_ONLY, SYSTEM_ONLY, MIC_AND_SYSTEM }
