/*
 * Carries a topic's member, content and income figures plus its recent users as one immutable
 * value.
 */
package com.dalrarix.network.params

/**
 * Only publishTopics is nullable, and no field has a default, so every value must be supplied.
 */
data class MyTopicData(
     val totalMembers: Int,
     val dailyIncrementMembers: Int,
     val files: Int,
     val article: Int,
     val qa: Int,
     val cooperation: Boolean,
     val publishTopics: List<PublishTopic>?,
     val recentUsers: List<RecentUser>,
     val publishedCount: Int,
     val currentMonthIncome: Long,
     val currentWeekIncome: Long,
     val lastWeekIncome: Long,
     val lastMonthIncome: Long,
     val newMembers: Int,
     val topicCount: Int,
     val momentCount: Int
)
