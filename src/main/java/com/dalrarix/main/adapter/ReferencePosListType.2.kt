package com.dalrarix.main.adapter

import com.google.gson.reflect.TypeToken
import com.dalrarix.network.params.SearchParams

/**
 * 引用位置列表的 Gson 类型 token。
 *
 * 空类体用于让 TypeToken 携带 List 的实际泛型参数信息。
 */
class ReferencePosListType :
    TypeToken<List<SearchParams.ReferenceIndexInfo>>()
