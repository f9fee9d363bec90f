/*
 * Mutable question record; id and question start empty, answer and createTime start null.
 */
package com.dalrarix.network.params

class QuestionDetail {
    var id: String = ""
    var question: String = ""
    var answer: String? = null
    var createTime: String? = null
}
