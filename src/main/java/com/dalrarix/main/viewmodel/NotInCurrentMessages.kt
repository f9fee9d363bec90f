/*
 * Filter predicate keeping messages absent from currentMessages by identity, so an equal but
 * separate instance still counts as new.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.TopicMessage

/**
 * 筛选出不在当前消息列表中的新消息（引用相等性）。
 */
private class NotInCurrentMessages(
  private val currentMessages: List<TopicMessage>,
) : (TopicMessage) -> Boolean {
  override fun invoke(message: TopicMessage): Boolean = currentMessages.none { it === message }
}
