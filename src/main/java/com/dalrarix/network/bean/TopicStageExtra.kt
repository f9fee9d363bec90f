/*
 * A serialisable topic stage: its type, name and finished flag, all nullable.
 */
package com.dalrarix.network.bean

import java.io.Serializable

class TopicStageExtra : Serializable {
    var type: String? = null
    var name: String? = null
    var isFinished: Boolean? = null
}
