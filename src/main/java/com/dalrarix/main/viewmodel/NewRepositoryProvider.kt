/*
 * Function object that creates a new search repository on every call.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.main.SearchRepository

object NewRepositoryProvider : () -> SearchRepository {

    override fun invoke(): SearchRepository = SearchRepository()

}
