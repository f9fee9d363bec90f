/*
 * Request body holding only the new title for a book.
 */
package com.dalrarix.network.model

data class RenameBookReq(val title: String)
