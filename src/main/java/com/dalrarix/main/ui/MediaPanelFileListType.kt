/*
 * A Gson TypeToken that keeps List<FileContent>, so JSON arrays deserialize with that element
 * type.
 */
package com.dalrarix.main.ui

import com.google.gson.reflect.TypeToken
import com.dalrarix.network.params.FileContent

internal class MediaPanelFileListType : TypeToken<List<FileContent>>()
