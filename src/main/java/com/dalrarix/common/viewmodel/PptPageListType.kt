/*
 * Gson type token that keeps the generic List<PptPage> type for deserialization.
 */
package com.dalrarix.common.viewmodel

import com.google.gson.reflect.TypeToken
import com.dalrarix.network.params.PptPage

class PptPageListType : TypeToken<List<PptPage>>()
