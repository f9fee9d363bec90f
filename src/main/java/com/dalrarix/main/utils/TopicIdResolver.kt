package com.dalrarix.main.utils

/** The topic a page shows: the id it was opened with, else the topic open now; "" when neither is known. */
object TopicIdResolver {
    fun resolve(argumentId: String?, currentId: String?): String =
        argumentId?.takeIf { it.isNotEmpty() } ?: currentId.orEmpty()
}
