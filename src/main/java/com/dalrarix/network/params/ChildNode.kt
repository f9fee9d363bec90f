/*
 * Immutable value of id, status and title; data class equality compares all three.
 */
package com.dalrarix.network.params

data class ChildNode(val id: String, val status: String, val title: String)
