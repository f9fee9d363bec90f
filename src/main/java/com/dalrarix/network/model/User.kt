/*
 * Holds one user's identity, contact, credit, token and profile fields, made Parcelable so a whole
 * instance can be passed through Android Bundles and Intents.
 */
package com.dalrarix.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class User(
    var userName: String?,
                    var phone: String?,
                    var amount: Double,
                    var searchCount: Int,
                    var timeCreate: String? = "",
                    var inviteCode: String? = "",
                    var creditTotal: Int,
                    var creditRest: Int,
                    var expiryDate: String? = "",
                    val token: String?,
                    var icon: String? = "",
                    var headImgUrl: String? = "",
                    val email: String? = "",
                    var password: String?,
                    val sid: String?,
                    val uid: String?,
                    val shoudContinueSignup: Boolean?,
                    var signature: String?,
                    var sex: String?,
                    var birthday: String? = "",
) : Parcelable
