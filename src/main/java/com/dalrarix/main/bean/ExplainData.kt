/*
 * Holds a slide entry's id, session id and creation time as plain strings.
 */
package com.dalrarix.main.bean

import com.dalrarix.network.bean.SlideData

data class ExplainData(val id:String, val sessionId:String, val createTime:String): SlideData
