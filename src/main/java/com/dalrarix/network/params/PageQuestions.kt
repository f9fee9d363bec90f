/*
 * Holds a question-answer record; every field starts empty, and pptId, question and answer are
 * read-only.
 */
package com.dalrarix.network.params

class PageQuestions {
    var createTime: String = ""
    var updateTime: String = ""
    var id: String = ""
    val pptId: String = ""
    val question: String = ""
    val answer: String = ""
    var uid: String = ""
}
