/*
 * A callback that takes a nullable Int and String and does nothing.
 */
package com.dalrarix.main.viewmodel

private val NoOpIntStringCallback = { _: Int?, _: String? -> }
