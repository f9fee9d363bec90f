/*
 * Logs elapsed wall-clock milliseconds for named steps. reset must be called first, since both
 * marks start at 0. logStep measures from the previous step or reset and then moves that mark
 * forward. logTotalTime and getTotalElapsed measure from the mark that only reset sets.
 */
package com.dalrarix.main.utils

import logging.AppLogger

object TimerLogUtils {

    private val TAG = "TimerLogUtils"

    private var totalStartTime: Long = 0

    private var stepStartTime: Long = 0

    /**
     * Maps each step name to its duration; a repeated name overwrites the earlier value, and only
     * reset clears the map.
     */
    private val stepTimes = mutableMapOf<String, Long>()

    fun logTotalTime() {

        val currentStepTime = System.currentTimeMillis()
        val stepTime = currentStepTime - stepStartTime

        AppLogger.log("$TAG Total Time: $stepTime ms")

    }

    fun getTotalElapsed(): Long {
        return System.currentTimeMillis() - stepStartTime
    }

    fun logStep(stepName: String) {

        val currentStepTime = System.currentTimeMillis()
        // Example: reset at 1000, logStep("a") at 1300 logs 300, and logStep("b") at 1500 logs
        // 200; logTotalTime at 1500 logs 500.
        val stepTime = currentStepTime - totalStartTime

        stepTimes[stepName] = stepTime

        totalStartTime = currentStepTime

        AppLogger.log("$TAG $stepName Time: $stepTime ms")

    }

    fun reset() {
        stepTimes.clear()
        totalStartTime = System.currentTimeMillis()
        stepStartTime = totalStartTime
    }

}
