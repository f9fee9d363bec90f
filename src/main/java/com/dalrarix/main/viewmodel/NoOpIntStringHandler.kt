/*
 * Callback taking a nullable Int and String that ignores both arguments.
 */
package com.dalrarix.main.viewmodel

internal object NoOpIntStringHandler : (Int?, String?) -> Unit {

    override fun invoke(integer: Int?, s: String?) {
    }

}
