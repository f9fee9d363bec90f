package com.dalrarix.main.bean

import com.dalrarix.network.params.SearchParams

/**
 * 返回的搜索数据
 */
data class ResponseData(val created:Long,val model:String,val id:String,
                        val choices:List<Choice>,val `object`:String,val images:List<SearchParams.ReferenceItem>?)
