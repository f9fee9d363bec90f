/*
 * Keeps an observable in-memory list of single-URL and batch download tasks, runs each task as a
 * coroutine that collects states from DownloadManager, and saves the list per user in
 * SharedPreferences. Public calls such as addTask, pauseTask, resumeTask, cancelTask and retryTask
 * set task flags and then pass state changes through updateTaskState. That method replaces the
 * task with a copy, refreshes the active flag that starts or stops KeepAliveDownloadService, and
 * saves unless the state is InProgress. init must run first, because loading, saving and the
 * keep-alive service do nothing until a context is stored. Switching user cancels running jobs and
 * reloads from that user's preferences file.
 */
package com.dalrarix.network.download

import android.content.Context
import android.util.Log
import java.io.File
import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import session.RequestInfo

object DownloadTaskManager {
    private const val TAG = "DownloadDebug"
    private const val PREFS_NAME = "download_tasks_prefs"
    private const val KEY_TASKS = "tasks_json"
    /**
     * Jobs run on the IO dispatcher under a SupervisorJob, so one task's coroutine failing does
     * not cancel the scope or the other tasks' jobs.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val _tasks = MutableStateFlow<List<DownloadTask>>(emptyList())
    val tasks: StateFlow<List<DownloadTask>> = _tasks.asStateFlow()
    /**
     * Maps a task id to the most recently launched job for it; a new launch for the same id
     * overwrites the entry.
     */
    private val taskJobs = ConcurrentHashMap<String, Job>()
    /**
     * Stays null until init runs; loadTasks, saveTasks and updateActiveState check it and skip
     * their preference or service work while it is null.
     */
    private var applicationContext: Context? = null

    private val _hasActiveDownloads = MutableStateFlow(false)
    val hasActiveDownloads: StateFlow<Boolean> = _hasActiveDownloads.asStateFlow()

    /**
     * Picks the preferences file through getPrefsName and is assigned only in switchUser.
     */
    private var currentUid: String = ""

    /**
     * For uid "u1" the file name is download_tasks_prefs_u1; an empty uid uses the base name.
     */
    private fun getPrefsName(): String {
        return if (currentUid.isNotEmpty()) {
            "${PREFS_NAME}_$currentUid"
        } else {
            PREFS_NAME
        }
    }

    /**
     * Both download loops wrap the emitted throwable in a new Exception before calling this. The
     * top-level type is then plain Exception, so classification normally falls to the cause chain
     * or the message check below.
     */
    internal fun isRecoverableError(e: Exception): Boolean {
        val recoverableExceptions = listOf(
            "connection", "socket", "timeout", "reset", "broken pipe",
            "closed", "network", "unreachable", "refused", "abort"
        )
        // ❌ 不包含 HTTP 客户端错误码 (如 403, 404)
        val recoverable = when (e) {
            is SocketTimeoutException,
            is SocketException,
            is UnknownHostException,
            is IOException,
            is InterruptedIOException -> true
            else -> {
                // Reached only for non-IO exceptions. It walks the cause chain and stops at the
                // first socket, host or IO cause, so a wrapped IOException from DownloadManager
                // counts as recoverable.
                var cause = e.cause
                var causeRecoverable = false
                while (cause != null) {
                    when (cause) {
                        is SocketTimeoutException,
                        is SocketException,
                        is UnknownHostException,
                        is IOException -> {
                            causeRecoverable = true
                            break
                        }
                        else -> cause = cause.cause
                    }
                }
                if (causeRecoverable) {
                    true
                } else {
                    // Last fallback is a keyword match on the lowercased message. For a wrapper
                    // the message is the cause's toString(): a wrapped IllegalStateException("HTTP
                    // 403") reads "java.lang.illegalstateexception: http 403", which matches no
                    // keyword, so the error is not retried.
                    val errorMessage = e.message?.lowercase() ?: ""
                    recoverableExceptions.any { errorMessage.contains(it) }
                }
            }
        }
        Log.e(TAG, "isRecoverableError: $recoverable, exception: ${e::class.java.simpleName}, message: ${e.message}")
        return recoverable
    }

    /**
     * Rebuilds the task list from the current user's JSON. If nothing is stored yet, it sets an
     * empty list and refreshes the active flag.
     */
    private fun loadTasks() {
        val context = applicationContext ?: return
        val prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_TASKS, null)
        if (json == null) {
            _tasks.value = emptyList()
            updateActiveState()
            return
        }

        try {
            val jsonArray = JSONArray(json)
            val list = mutableListOf<DownloadTask>()
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                val taskId = obj.getString("taskId")
                val fileName = obj.getString("fileName")
                val url = obj.getString("url")
                val path = obj.getString("path")
                val file = File(path)
                
                val stateStr = obj.optString("state", "pending")
                val createdAt = obj.optLong("createdAt", System.currentTimeMillis())
                val completedAt = obj.optLong("completedAt", 0L)
                val expectedTotalBytes = obj.optLong("expectedTotalBytes", 0L)
                
                val batchIds = mutableListOf<String>()
                val batchIdsArray = obj.optJSONArray("batchIds")
                if (batchIdsArray != null) {
                    for (j in 0 until batchIdsArray.length()) {
                        batchIds.add(batchIdsArray.getString(j))
                    }
                }

                // Maps the saved state string back to a state. "success" becomes Success only if
                // the file still exists, and otherwise Error("File missing"). Paused and cancelled
                // are rebuilt. Anything else, including the "other" that saveTasks writes for
                // running tasks, becomes Error("Interrupted"), so a download cut off by process
                // death shows as failed and can be retried.
                val state = when {
                    file.exists() && stateStr == "success" -> DownloadState.Success(file)
                    stateStr == "success" && !file.exists() -> DownloadState.Error(Exception("File missing"))
                    stateStr == "paused" -> {
                        val downloadedBytes = obj.optLong("downloadedBytes", 0L)
                        val totalBytes = obj.optLong("totalBytes", 0L)
                        // For example, 512 of 2048 bytes gives 512 * 100 / 2048 = 25. A totalBytes
                        // of 0 yields 0 instead of dividing by zero.
                        val progress = if (totalBytes > 0) (downloadedBytes * 100 / totalBytes).toInt() else 0
                        DownloadState.Paused(progress, downloadedBytes, totalBytes)
                    }
                    stateStr == "cancelled" -> DownloadState.Cancelled
                    else -> DownloadState.Error(Exception("Interrupted"))
                }

                val task = DownloadTask(
                    taskId = taskId,
                    fileName = fileName,
                    url = url,
                    targetFile = file,
                    state = state,
                    createdAt = createdAt,
                    completedAt = completedAt,
                    expectedTotalBytes = expectedTotalBytes,
                    batchIds = batchIds
                )
                // The flags are set separately because pauseTask, resumeTask and the download
                // loops read the flags, not just the state.
                if (state is DownloadState.Paused) {
                    task.isPaused = true
                }
                if (state is DownloadState.Cancelled) {
                    task.isCancelled = true
                }
                list.add(task)
            }
            _tasks.value = list
            updateActiveState()
        } catch (e: Exception) {
            e.printStackTrace()
            _tasks.value = emptyList()
        }
    }

    /**
     * Synchronized so saves started from several coroutines serialize. Each save writes the list
     * snapshot current at the time of the call.
     */
    @Synchronized
    private fun saveTasks() {
        val context = applicationContext ?: return
        val prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE)
        val list = _tasks.value
        
        val jsonArray = JSONArray()
        for (task in list) {
            try {
                val obj = JSONObject()
                obj.put("taskId", task.taskId)
                obj.put("fileName", task.fileName)
                obj.put("url", task.url)
                obj.put("path", task.targetFile.absolutePath)
                obj.put("createdAt", task.createdAt)
                obj.put("completedAt", task.completedAt)
                obj.put("expectedTotalBytes", task.expectedTotalBytes)
                
                // The array is written only when there are ids. loadTasks reads a missing array as
                // empty, so retryTask and resumeTask then take the single-URL branch.
                if (task.batchIds.isNotEmpty()) {
                    val batchArray = JSONArray()
                    task.batchIds.forEach { batchArray.put(it) }
                    obj.put("batchIds", batchArray)
                }

                // Only success, cancelled and paused survive a restart as themselves. Paused also
                // stores its byte counts so loadTasks can recompute progress.
                val stateStr = when (task.state) {
                    is DownloadState.Success -> "success"
                    is DownloadState.Cancelled -> "cancelled"
                    is DownloadState.Paused -> {
                        val pausedState = task.state as DownloadState.Paused
                        obj.put("downloadedBytes", pausedState.downloadedBytes)
                        obj.put("totalBytes", pausedState.totalBytes)
                        "paused"
                    }
                    else -> "other" // pending, in_progress, error 都视为 other，重启后变为 error (中断)
                }
                obj.put("state", stateStr)
                jsonArray.put(obj)
            } catch (e: Exception) {
                // ignore
            }
        }
        // apply() commits to memory at once and writes to disk asynchronously.
        prefs.edit().putString(KEY_TASKS, jsonArray.toString()).apply()
    }

    // Core download logic for a task
    private fun startBatchDownload(task: DownloadTask, ids: List<String>) {
        // Batch variant: it downloads the given ids into one target file and has no pause check,
        // unlike startDownload.
        taskJobs[task.taskId] = scope.launch {
            Log.e(TAG, "Start batch download task: ${task.taskId}, fileName: ${task.fileName}, ids: $ids")
            var shouldRetry = false
            // Each pass collects a fresh flow, and the loop repeats only after a recoverable
            // error. With maxRetryCount 3 there are at most four attempts. On the fourth error, 3
            // < 3 fails, so that error is published and the loop ends.
            do {
                shouldRetry = false
                var lastError: Exception? = null
                var hasSuccess = false
                DownloadManager.downLoadBatch(ids, task.fileName, task.targetFile, task.expectedTotalBytes).collect { state ->
                    if (task.isCancelled) {
                        Log.e(TAG, "Batch task cancelled: ${task.taskId}")
                        updateTaskState(task.taskId, DownloadState.Cancelled)
                        return@collect
                    }
                    when (state) {
                        is DownloadState.Success -> {
                            Log.e(TAG, "Batch task success: ${task.taskId}")
                            task.completedAt = System.currentTimeMillis()
                            task.retryCount = 0
                            hasSuccess = true
                            updateTaskState(task.taskId, state)
                        }
                        is DownloadState.Error -> {
                            lastError = Exception(state.throwable)
                            Log.e(TAG, "Batch task error: ${task.taskId}, error: ${state.throwable.message}")
                            // Below the limit a recoverable error is not published; the task shows
                            // Pending during the wait instead.
                            if (task.retryCount < task.maxRetryCount && isRecoverableError(Exception(state.throwable))) {
                                shouldRetry = true
                                Log.e(TAG, "Batch task will retry: ${task.taskId}, retryCount: ${task.retryCount}")
                            } else {
                                Log.e(TAG, "Batch task failed permanently: ${task.taskId}")
                                updateTaskState(task.taskId, state)
                            }
                        }
                        else -> {
                            updateTaskState(task.taskId, state)
                        }
                    }
                }
                // retryCount is raised before computing the wait, so the waits run 2^0, 2^1, 2^2
                // seconds: 1000, 2000 and 4000 ms for retries 1 to 3.
                if (shouldRetry && !hasSuccess) {
                    task.retryCount++
                    val delayMs = 1000L * (2.0.pow(task.retryCount - 1).toLong())
                    Log.e(TAG, "Batch retry wait: ${task.taskId}, delay: ${delayMs}ms")
                    updateTaskState(task.taskId, DownloadState.Pending())
                    delay(delayMs)
                }
            } while (shouldRetry && task.retryCount <= task.maxRetryCount)
        }
    }

    private fun startDownload(task: DownloadTask, allowShare: Boolean) {
        // Same retry loop as the batch variant, but for a single URL, with allowShare passed to
        // DownloadManager and a pause check on each progress update.
        taskJobs[task.taskId] = scope.launch {
            Log.e(TAG, "Start download task: ${task.taskId}, url: ${task.url}")
            var shouldRetry = false
            do {
                shouldRetry = false
                var lastError: Exception? = null
                var hasSuccess = false
                DownloadManager.downloadFile(task.url, task.targetFile, allowShare).collect { state ->
                    if (task.isCancelled) {
                        Log.e(TAG, "Task cancelled: ${task.taskId}")
                        updateTaskState(task.taskId, DownloadState.Cancelled)
                        return@collect
                    }
                    when (state) {
                        is DownloadState.Success -> {
                            Log.e(TAG, "Task success: ${task.taskId}")
                            task.completedAt = System.currentTimeMillis()
                            task.retryCount = 0
                            hasSuccess = true
                            updateTaskState(task.taskId, state)
                        }
                        is DownloadState.Error -> {
                            lastError = Exception(state.throwable)
                            Log.e(TAG, "Task error: ${task.taskId}, error: ${state.throwable.message}, type: ${state.throwable::class.java.simpleName}")
                            if (task.retryCount < task.maxRetryCount && isRecoverableError(Exception(state.throwable))) {
                                shouldRetry = true
                                Log.e(TAG, "Task will retry: ${task.taskId}, retryCount: ${task.retryCount}")
                            } else {
                                Log.e(TAG, "Task failed permanently: ${task.taskId}, maxRetry: ${task.maxRetryCount}")
                                updateTaskState(task.taskId, state)
                            }
                        }
                        is DownloadState.InProgress -> {
                            // The lookup is needed because the job holds the instance it was
                            // started with. updateTaskState puts copies into the list, and
                            // pauseTask sets the flag on the list copy.
                            if (currentTask(task).isPaused) {
                                // While paused, incoming progress is shown as Paused with the
                                // latest byte counts instead of InProgress.
                                updateTaskState(task.taskId, DownloadState.Paused(state.progress, state.downloadedBytes, state.totalBytes))
                                return@collect
                            }
                            updateTaskState(task.taskId, state)
                        }
                        else -> {
                            updateTaskState(task.taskId, state)
                        }
                    }
                }
                if (shouldRetry && !hasSuccess) {
                    task.retryCount++
                    val delayMs = 1000L * (2.0.pow(task.retryCount - 1).toLong())
                    Log.e(TAG, "Retry wait: ${task.taskId}, delay: ${delayMs}ms")
                    updateTaskState(task.taskId, DownloadState.Pending())
                    delay(delayMs)
                }
            } while (shouldRetry && task.retryCount <= task.maxRetryCount)
        }
    }

    /**
     * Returns the list's current copy of the task, or the passed instance if the task has been
     * removed from the list.
     */
    private fun currentTask(task: DownloadTask): DownloadTask =
        _tasks.value.find { it.taskId == task.taskId } ?: task

    /**
     * Runs after every list change, so the keep-alive service runs exactly while some task reports
     * isActive.
     */
    private fun updateActiveState() {
        val activeExists = _tasks.value.any { task ->
            task.isActive
        }
        _hasActiveDownloads.value = activeExists

        applicationContext?.let { context ->
            if (activeExists) {
                KeepAliveDownloadService.start(context)
            } else {
                KeepAliveDownloadService.stop(context)
            }
        }
    }

    /**
     * Replaces the matching task atomically through update. The active flag is always refreshed,
     * but preferences are saved only for non-InProgress states.
     */
    internal fun updateTaskState(taskId: String, state: DownloadState) {
        _tasks.update { list ->
            list.map {
                if (it.taskId == taskId) {
                    // Success stamps a new completedAt. The pause and cancel flags are copied over
                    // explicitly so the new list entry keeps what pauseTask or cancelTask set on
                    // the old one.
                    it.copy(state = state, completedAt = if (state is DownloadState.Success) System.currentTimeMillis() else it.completedAt).also { c ->
                        c.isPaused = it.isPaused
                        c.isCancelled = it.isCancelled
                    }
                } else it
            }
        }
        updateActiveState()

        // Save on every state change except progress updates
        if (state !is DownloadState.InProgress) {
            saveTasks()
        }
    }

    fun addTask(fileName: String, url: String, targetFile: File, needShare: Boolean = true): DownloadTask {
        // Always create a new task
        val newTask = DownloadTask(fileName = fileName, url = url, targetFile = targetFile)
        
        // The task is saved before its job starts. Its pending state is written as "other", so
        // after a restart before completion it loads as Error("Interrupted").
        _tasks.value = _tasks.value + newTask
        updateActiveState()
        saveTasks()
        startDownload(newTask, needShare)
        return newTask
    }

    /**
     * The url is left empty, so retryTask and resumeTask pick the batch path from batchIds.
     */
    fun addBatchTask(fileName: String, ids: List<String>, targetFile: File, expectedTotalBytes: Long = 0): DownloadTask {
        // Always create a new task
        val newTask = DownloadTask(fileName = fileName, url = "", targetFile = targetFile, expectedTotalBytes = expectedTotalBytes, batchIds = ids)
        _tasks.value = _tasks.value + newTask
        updateActiveState()
        saveTasks()
        startBatchDownload(newTask, ids)
        return newTask
    }

    fun retryTask(task: DownloadTask) {
        // If task is already active, ignore retry
        if (task.isActive) return
        
        // Resets the caller's instance as well as the list entry, because the job about to start
        // checks flags on the instance it receives. batchIds take precedence over url.
        task.state = DownloadState.Pending()
        task.isPaused = false
        task.isCancelled = false
        task.retryCount = 0
        updateTaskState(task.taskId, DownloadState.Pending())
        if (task.batchIds.isNotEmpty()) {
            startBatchDownload(task, task.batchIds)
        } else if (task.url.isNotEmpty()) {
            startDownload(task, true)
        } else {
            // A task with neither ids nor URL ends as an Error instead of staying Pending.
            updateTaskState(task.taskId, DownloadState.Error(Exception("Cannot retry: No URL or Batch IDs")))
        }
    }

    /**
     * The flag is set on the list's instance. Only an InProgress task becomes Paused here; a
     * Pending task only gets the flag, which startDownload checks on its next progress update.
     */
    fun pauseTask(taskId: String) {
        val task = _tasks.value.find { it.taskId == taskId } ?: return
        task.isPaused = true
        // Save paused state
        val currentState = task.state
        if (currentState is DownloadState.InProgress) {
            updateTaskState(taskId, DownloadState.Paused(currentState.progress, currentState.downloadedBytes, currentState.totalBytes))
        }
    }

    fun resumeTask(taskId: String) {
        val task = _tasks.value.find { it.taskId == taskId } ?: return
        task.isPaused = false
        val currentState = task.state
        // The flag and the shown state change here, and a task with no running job is started
        // again. The InProgress values come from the paused snapshot.
        if (currentState is DownloadState.Paused) {
            updateTaskState(taskId, DownloadState.InProgress(currentState.progress, currentState.downloadedBytes, currentState.totalBytes))
            // The check is true both when no job is recorded and when the recorded job has
            // finished or been cancelled.
            if (taskJobs[taskId]?.isActive != true) {
                if (task.batchIds.isNotEmpty()) {
                    startBatchDownload(task, task.batchIds)
                } else if (task.url.isNotEmpty()) {
                    startDownload(task, true)
                }
            }
        }
    }

    /**
     * The flag is set before removal so that a collector still running sees isCancelled.
     * removeTask then cancels the job and deletes the file.
     */
    fun cancelTask(taskId: String) {
        val task = _tasks.value.find { it.taskId == taskId }
        task?.isCancelled = true
        // Remove and delete file
        removeTask(taskId, deleteFile = true)
    }

    /**
     * Cancels the job, drops it from the map and the list, optionally deletes the target file,
     * then refreshes the service state and saves.
     */
    fun removeTask(taskId: String, deleteFile: Boolean = true) {
        val task = _tasks.value.find { it.taskId == taskId }
        taskJobs[taskId]?.cancel()
        taskJobs.remove(taskId)
        _tasks.value = _tasks.value.filterNot { it.taskId == taskId }
        // Delete file if requested (default true to clean up)
        if (deleteFile) {
            task?.targetFile?.let {
                if (it.exists()) {
                    it.delete()
                }
            }
        }
        updateActiveState()
        saveTasks()
    }

    /**
     * Completed tasks' map entries are dropped without cancelling the jobs.
     */
    fun clearCompleted() {
        val completedTaskIds = _tasks.value.filter { it.isCompleted }.map { it.taskId }
        completedTaskIds.forEach { taskJobs.remove(it) }
        _tasks.value = _tasks.value.filterNot { it.isCompleted }
        updateActiveState()
        saveTasks()
    }

    /**
     * Marks every task cancelled, cancels its job and optionally deletes its file. It then saves
     * an empty array, which wipes this user's stored list.
     */
    fun clearAll(deleteFiles: Boolean = true) {
        _tasks.value.forEach { task ->
            task.isCancelled = true
            taskJobs[task.taskId]?.cancel()
            // Delete files if requested
            if (deleteFiles && task.targetFile.exists()) {
                task.targetFile.delete()
            }
        }
        taskJobs.clear()
        _tasks.value = emptyList()
        updateActiveState()
        saveTasks()
    }

    fun getActiveTasks(): List<DownloadTask> = _tasks.value.filter { it.isActive }
    
    fun getCompletedTasks(): List<DownloadTask> = _tasks.value.filter { it.isSuccess }
    
    fun getFailedTasks(): List<DownloadTask> = _tasks.value.filter { it.isFailed }

    /**
     * Uses binary units: 1536 gives "1.5 KB" and 5242880 gives "5.0 MB". GB gets two decimals and
     * MB and KB get one.
     */
    fun formatFileSize(bytes: Long): String {
        return when {
            bytes >= 1024 * 1024 * 1024 -> String.format("%.2f GB", bytes / (1024.0 * 1024.0 * 1024.0))
            bytes >= 1024 * 1024 -> String.format("%.1f MB", bytes / (1024.0 * 1024.0))
            bytes >= 1024 -> String.format("%.1f KB", bytes / 1024.0)
            else -> "$bytes B"
        }
    }

    /**
     * For example, 2048f gives "2.0 KB/s" and 500f gives "500 B/s".
     */
    fun formatSpeed(bytesPerSecond: Float): String {
        return when {
            bytesPerSecond >= 1024 * 1024 -> String.format("%.2f MB/s", bytesPerSecond / (1024 * 1024))
            bytesPerSecond >= 1024 -> String.format("%.1f KB/s", bytesPerSecond / 1024)
            else -> String.format("%.0f B/s", bytesPerSecond)
        }
    }

    /**
     * Only the first call has effect. It keeps the application context and loads the tasks of the
     * signed-in user.
     */
    fun init(context: Context) {
        if (applicationContext != null) return
        applicationContext = context.applicationContext
        switchUser(RequestInfo.getUserId(context))
    }

    fun switchUser(uid: String) {
        // Skips only when the uid is unchanged and tasks are already loaded. The same uid with an
        // empty list still reloads, which init relies on for its first load.
        if (currentUid == uid && _tasks.value.isNotEmpty()) return
        currentUid = uid
        // 停止所有正在运行的任务
        taskJobs.values.forEach { it.cancel() }
        taskJobs.clear()
        // 重新加载新用户的任务
        loadTasks()
    }
}
