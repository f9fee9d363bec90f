/*
 * Carries only an id string, which EventData holds as a nullable payload.
 */
package com.dalrarix.main.bean

data class EventPayload(val id:String)
