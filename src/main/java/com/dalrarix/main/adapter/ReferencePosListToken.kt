/*
 * Gson type token describing a List of SearchParams.ReferenceIndexInfo, for generic
 * deserialization.
 */
package com.dalrarix.main.adapter

import com.google.gson.reflect.TypeToken
import com.dalrarix.network.params.SearchParams

class ReferencePosListToken : TypeToken<List<SearchParams.ReferenceIndexInfo>>()
