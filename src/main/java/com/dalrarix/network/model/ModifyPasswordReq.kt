/*
 * Request that carries a single pwd value for a password change.
 */
package com.dalrarix.network.model

data class ModifyPasswordReq(val pwd: String)
