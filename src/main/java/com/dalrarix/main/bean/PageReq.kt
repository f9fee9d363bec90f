/*
 * Wraps a page value of any type, with no checks on it.
 */
package com.dalrarix.main.bean

data class PageReq(val page: Any)
