/*
 * The kinds a chat entry can take, as enum constants.
 */
package com.dalrarix.network.bean

enum class ChatType { TEXT, IMAGE, FILE, QUESTION, ANSWER }
