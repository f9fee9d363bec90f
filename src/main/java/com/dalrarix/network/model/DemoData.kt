/*
 * Holds integer counts and limits alongside demo text, and only extraInfo is nullable, so every
 * other field must be present.
 */
package com.dalrarix.network.model

data class DemoData(
    val id: Int,
    val pcDemoCount: Int,
    val pcDemoMaxWordCount: Int,
    val pcDemos: String,
    val appDemoCount: Int,
    val appDemoMaxWordCount: Int,
    val appDemos: String,
    val appMessage: String,
    val extraInfo: String?,
    val guestSearchCount: Int,
    val guestResearchSearchCount: Int
)
