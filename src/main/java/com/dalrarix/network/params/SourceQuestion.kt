/*
 * Pairs question text with its publishing user; Java serialization of an instance succeeds only if
 * PublishUser is serializable too.
 */
package com.dalrarix.network.params

import java.io.Serializable

data class SourceQuestion(val content: String, val publishUser: PublishUser): Serializable
