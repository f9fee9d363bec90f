/*
 * Logs the message and ignores the Int; a null message logs the text "null".
 */
package com.dalrarix.main.viewmodel

import logging.AppLogger

private val LogErrorMessage: (Int?, String?) -> Unit = { _, message ->
    AppLogger.log(message.toString())
}
