/*
 * Carries interests, an invite code and an optional method that defaults to null.
 */
package com.dalrarix.network.params

data class RegisterParams(val interest: Array<String>, val invite_code: String, val method: String? = null)
