/*
 * Immutable id, status and title value, used as the parent in both ThinK data classes.
 */
package com.dalrarix.network.params

data class Parent(val id: String, val status: String, val title: String)
