package com.dalrarix.main.ui.activity

import com.google.gson.reflect.TypeToken

/** The saved transcript is a JSON list of lines (plain strings or objects holding a text). */
class VoiceTextListType : TypeToken<List<Any?>>()
