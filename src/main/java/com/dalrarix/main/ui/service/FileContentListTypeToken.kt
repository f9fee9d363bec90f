/*
 * Gives Gson the generic MutableList<FileContent> type, which a plain class literal would erase.
 */
package com.dalrarix.main.ui.service

import com.google.gson.reflect.TypeToken
import com.dalrarix.network.params.FileContent

internal class FileContentListTypeToken : TypeToken<MutableList<FileContent>>()
