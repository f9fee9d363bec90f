/*
 * Pairs one FeedbackData with a required, possibly empty list of FeedbackImage.
 */
package com.dalrarix.network.model

data class Feedback(val feedback: FeedbackData, val feedbackImageList: List<FeedbackImage>)
