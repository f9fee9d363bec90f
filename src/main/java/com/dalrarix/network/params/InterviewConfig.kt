/*
 * Holds optional lists of Option choices for interview style and interview job.
 */
package com.dalrarix.network.params

import com.dalrarix.network.model.Option

data class InterviewConfig(
    val interviewStyle:List<Option>? = null,
    val interviewJob:List<Option>? = null
)
