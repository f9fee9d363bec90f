/*
 * Gson type token for deserializing a list of reference index entries.
 */
package com.dalrarix.main.adapter

import com.google.gson.reflect.TypeToken
import com.dalrarix.network.params.SearchParams

class ReferencePosListType : TypeToken<List<SearchParams.ReferenceIndexInfo>>()
