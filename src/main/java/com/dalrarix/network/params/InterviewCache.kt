/*
 * Mutable interview setup with job, language and interviewer style, and for both resume and jd a
 * file id, file, file name and text content.
 */
package com.dalrarix.network.params

data class InterviewCache(
    var id: String? = null,
    var jobName: String? = null,
    var lang: String? = null,
    var interviewerStyle: String? = null,
    var resumeFileId: String? = null,
    var resumeFile: FileContent? = null,
    var resumeFileName: String? = null,
    var resumeTextContent: String? = null,
    var jdFileId: String? = null,
    var jdFile: FileContent? = null,
    var jdFileName: String? = null,
    var jdTextContent: String? = null
) {
    /**
     * Clears both file objects and file names but keeps file ids and text contents, so only those
     * remain set.
     */
    fun beforeRequest(){
        resumeFile = null
        resumeFileName = null
        jdFile = null
        jdFileName = null
    }
}
