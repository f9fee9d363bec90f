/*
 * A combine function that pairs the subject response's data, which may be null, with the moment
 * data. The response's error code and message are dropped.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.SubjectData
import com.dalrarix.network.params.TopicMomentData
import com.dalrarix.network.response.BaseResponse

/**
 * 将 SubjectData 响应中的数据与 TopicMomentData 组成 Pair。
 */
class SubjectDataCombiner : suspend (BaseResponse<SubjectData>, TopicMomentData) -> Pair<SubjectData?, TopicMomentData> {
    override suspend fun invoke(subject: BaseResponse<SubjectData>, momentData: TopicMomentData): Pair<SubjectData?, TopicMomentData> {
        return Pair(subject.data, momentData)
    }
}
