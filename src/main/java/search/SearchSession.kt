package search

/** Which searches go through the streamed `/api/searchV2` endpoint (SearchV2ViewModel). */
object SearchSession {
    /**
     * The knowledge base has its own chat and think-research its questionnaire; a search bound to a
     * topic ([topicId] non-empty) stays on the topic chat. Every other search streams from searchV2.
     */
    fun isV2Enabled(engineType: String, topicId: String, mode: String): Boolean =
        engineType != "knowledge_base" && mode != "think-research" && topicId.isEmpty()
}
