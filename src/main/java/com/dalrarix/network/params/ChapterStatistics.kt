package com.dalrarix.network.params

import java.io.Serializable

/** The lecture's statistics: listeners, questions, likes, time. */
class ChapterStatistics : Serializable {
    var viewCount: Int = 0
    var questionCount: Int = 0
    var likeCount: Int = 0
    var commentCount: Int = 0
    var duration: Long = 0
    var rank: Int = 0
}
