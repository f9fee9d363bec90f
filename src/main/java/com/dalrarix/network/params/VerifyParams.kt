/*
 * Holds a phone number and an email, both nullable and mutable, each defaulting to null.
 */
package com.dalrarix.network.params

data class VerifyParams(var phone: String? = null, var email: String? = null)
