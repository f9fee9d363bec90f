/*
 * Login outcome with nickname, sid, uid and a continue-signup flag, all nullable.
 */
package com.dalrarix.network.model

data class LoginResult(val nickname: String?, val sid: String?, val uid: String?,
                       val shoudContinueSignup: Boolean?)
