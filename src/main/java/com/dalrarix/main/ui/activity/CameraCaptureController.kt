/*
 * Keeps single-flight state for a camera capture and a camera bind. capturePhoto starts the camera
 * through the passed-in function and takes the photo only if the capture is still pending. bind
 * queues callbacks until bindCamera reports back through flushCallbacks. reset drops all pending
 * state.
 */
package com.dalrarix.main.ui.activity

/**
 * 拍照与相机绑定的状态控制：绑定结果返回后，统一执行对应的回调。
 */
class CameraCaptureController {
    var capturing = false
    var bound = false
    val grantedCallbacks = mutableListOf<() -> Unit>()
    val deniedCallbacks = mutableListOf<() -> Unit>()

    fun reset() {
        capturing = false
        bound = false
        grantedCallbacks.clear()
        deniedCallbacks.clear()
    }

    fun capturePhoto(
        photoOnly: Boolean,
        startCamera: (onGranted: () -> Unit, onDenied: () -> Unit) -> Unit,
        takePhoto: () -> Unit
    ) {
        // photoOnly takes the photo at once and clears any pending capture, so a later granted
        // callback from startCamera will not take a second photo.
        if (photoOnly) {
            capturing = false
            takePhoto()
            return
        }
        // A repeat call while the camera is still starting is dropped.
        if (capturing) return
        capturing = true
        startCamera(
            {
                // Checked again because reset or a photoOnly call may have cleared the flag in the
                // meantime.
                if (capturing) {
                    capturing = false
                    takePhoto()
                }
            },
            { capturing = false }
        )
    }

    fun bind(
        onGranted: (() -> Unit)?,
        onDenied: (() -> Unit)?,
        bindCamera: (onGranted: () -> Unit, onDenied: () -> Unit) -> Unit
    ) {
        if (onGranted != null) grantedCallbacks.add(onGranted)
        if (onDenied != null) deniedCallbacks.add(onDenied)
        // Later calls only add their callbacks, and the bind already in flight runs them.
        if (bound) return
        bound = true
        // An exception thrown by bindCamera runs the denied callbacks.
        runCatching {
            bindCamera(
                { flushCallbacks(true) },
                { flushCallbacks(false) }
            )
        }.onFailure {
            flushCallbacks(false)
        }
    }

    fun flushCallbacks(granted: Boolean) {
        // Only the first result of each bind is acted on. The lists are copied and cleared before
        // invoking, so a callback that calls bind again starts a new bind.
        if (!bound) return
        bound = false
        val callbacks = if (granted) {
            grantedCallbacks.toList()
        } else {
            deniedCallbacks.toList()
        }
        grantedCallbacks.clear()
        deniedCallbacks.clear()
        callbacks.forEach { it.invoke() }
    }
}
