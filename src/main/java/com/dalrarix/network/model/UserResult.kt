/*
 * Groups a checks list of any type, a product, a space code and user info, all reassignable.
 */
package com.dalrarix.network.model

data class UserResult(
    var checks: List<Any>,
    var product: Product,
    var spaceCode: Int,
    var user: UserInfo
)
