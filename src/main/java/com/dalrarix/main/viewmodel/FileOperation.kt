package com.dalrarix.main.viewmodel

/** What a topic/file request did; result flows pair it with the server's answer. */
enum class FileOperation {
    Create, Delete, ShareHide, Quit, AddCover, ChangeCover, DeleteFile, CopyFile, MoveFile, MoveArticle
}

/** A change to a whole topic from its chat page: delete and quit close the page. */
enum class TopicOperation { Edit, Delete, Quit }

/** What the personal-topic page asked for. */
enum class TopicActionType { Create, Edit }
