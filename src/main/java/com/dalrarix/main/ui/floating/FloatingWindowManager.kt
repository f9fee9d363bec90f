/*
 * Draws a draggable overlay button that, when tapped, captures the current screen through a media
 * projection and opens a preview window on the saved image. The flow runs: a tap goes to
 * requestCapture, which either asks for projection consent through FloatingAssistActivity or calls
 * captureScreen. captureScreen reads a frame from the ImageReader behind a virtual display, and
 * saveImage turns that frame into a Bitmap. If a frame is missing or nearly matches the previous
 * one, restartCapture releases the projection and asks again. The overlay binding, projection
 * objects and lastBitmap are shared state that show, dismiss and releaseProjection create and
 * clear in a fixed order.
 */
package com.dalrarix.main.ui.floating

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.WindowManager
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnClickAction
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.LayoutFloatingWindowBinding
import com.dalrarix.main.ui.service.ScreenCaptureService
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.FloatingSetting
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import drawable.DrawableBuilder
import coroutine.launchTask
import logging.AppLogger
import theme.ThemeManager

/**
 * Create one instance and call show before startProjection; isShowing and dismiss rely on binding
 * being null only while the overlay is off screen.
 */
class FloatingWindowManager {

    private var binding: LayoutFloatingWindowBinding? = null
    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var imageReader: ImageReader? = null

    private val context: Context = ViewModelLocator.appContext
    private val windowManager: WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * Screen size is read once, when the manager is created, and later bounds the drag and the
     * starting position.
     */
    private val screenWidth: Int = ThemeManager.screenWidth()
    private val screenHeight: Int = ThemeManager.screenHeight()
    private val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
    /**
     * Width kept on screen when dragging, so the button can't be pushed fully past the right or
     * bottom edge.
     */
    private val touchMargin = 40.dp
    /**
     * Despite its name, this holds the pending long-press timer started on ACTION_DOWN.
     */
    private var captureJob: Job? = null
    /**
     * Set after the first preview window opens so later saves don't open another; captureScreen
     * resets it for each new capture.
     */
    private var suppressPreview = false
    /**
     * Previous frame kept for the similarity check in saveImage; releaseProjection recycles and
     * clears it.
     */
    private var lastBitmap: Bitmap? = null

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others; work runs on Main
     * unless a dispatcher is passed.
     */
    private val coroutineScope = CoroutineScope(CoroutineName("FloatingWindowManager") + Dispatchers.Main + SupervisorJob())

    /**
     * resultCode and data are the consent result that getMediaProjection expects; the ImageReader
     * matches the display size, so each frame is full-screen.
     */
    fun startProjection(resultCode: Int, data: Intent) {
        val mediaProjectionManager = context.getSystemService(
            MediaProjectionManager::class.java
        )
        val displayMetrics = context.resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        val density = displayMetrics.densityDpi
        val handler = Handler(Looper.getMainLooper())
        val projection = mediaProjectionManager!!.getMediaProjection(resultCode, data)
        mediaProjection = projection
        // Up to two buffered images; acquireLatestImage later skips any older ones.
        val reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
        imageReader = reader
        // The stop callback is registered before createVirtualDisplay, which recent Android
        // versions require.
        projection.registerCallback(ProjectionStopCallback(), handler)
        virtualDisplay = projection.createVirtualDisplay(
            "ScreenCapture",
            width,
            height,
            density,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            reader.surface,
            null,
            null
        )
        // The longer first delay gives the new virtual display time to render a frame before it is
        // read.
        captureScreen(500)
    }

    /**
     * Has no overrides; it exists only to meet the callback registration in startProjection.
     */
    class ProjectionStopCallback : MediaProjection.Callback()

    // Samples evenly spaced rows and columns and returns the share of matching pixels.
    private fun compareBitmaps(last: Bitmap, current: Bitmap): Float {
        /**
         * Fractions such as 0.125, 0.375, 0.625 and 0.875 when simpleSize is 4; each becomes a
         * sampled row and a sampled column.
         */
        val rows = similarityConfig.first
        return try {
            fun diff(a: Int, b: Int) = last.getPixel(a, b) != current.getPixel(a, b)

            var diffCount = 0
            // Example: a 1000x2000 image with 4 fractions samples 4*(1000+2000)=12000 pixels; 1200
            // mismatches gives 1-1200/3000/4=0.9.
            rows.map { (it * last.height).toInt() }.forEach { randHeight ->
                diffCount += (0 until last.width).count { diff(it, randHeight) }
            }

            rows.map { (it * last.width).toInt() }.forEach { randWidth ->
                diffCount += (0 until last.height).count { diff(randWidth, it) }
            }

            (1 - diffCount.toFloat() / (last.width + last.height) / rows.size)
        } catch (e: Throwable) {
            // on failure, report the images as identical
            1.0f
        }
    }

    /**
     * Fades the overlay first and waits delayMills so the button is nearly invisible in the
     * captured frame.
     */
    private fun captureScreen(delayMills: Long) {
        makeTransparent()
        if (AppPreferences.instance.floatingType == 1) {
            ArticleAdapter.instance.simpleAnswerWindow()?.hideOptions()
        }
        suppressPreview = false
        // Capture runs off the main thread; only restartCapture is moved back to Main, since it
        // touches windows.
        coroutineScope.launchTask(Dispatchers.Default) {
            delay(delayMills)
            val image = imageReader?.acquireLatestImage()
            // No frame ready means the projection is unusable here, so it is released and
            // requested again.
            if (image == null) {
                withContext(Dispatchers.Main) {
                    restartCapture()
                }
                return@launchTask
            }
            saveImage(image)
            image.close()
        }
    }

    /**
     * Lazy, so the config is read at the first comparison, not at construction; a missing setting
     * falls back to FloatingSetting defaults.
     */
    private val similarityConfig: Pair<List<Float>, Float> by lazy {
        val upgradeConfig = ViewModelLocator.getViewModel(
            AppViewModel::class.java
        ).upgradeConfig
        val fs = (upgradeConfig?.extraParam?.floatingSetting?.also {
            AppLogger.log("config fs=$it")
        } ?: FloatingSetting().also {
            AppLogger.log("default fs=$it")
        })
        // Midpoints of simpleSize equal bands, so samples avoid the very edges of the image.
        val rows = (0 until fs.simpleSize).map {
            (it) * (1f / fs.simpleSize) + (1f / fs.simpleSize) / 2
        }
        rows to fs.threshold
    }

    /**
     * A null projection means there is no consent yet, or it was released by restartCapture or
     * dismiss.
     */
    private fun requestCapture() {
        if (mediaProjection == null) {
            if (!FloatingAssistActivity.canRequest()) {
                return
            }
            runCatching {
                val intent = Intent(context, FloatingAssistActivity::class.java)
                // The application context is not an Activity, so starting one needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }.onFailure {
                FloatingAssistActivity.showFallback()
            }
        } else {
            captureScreen(100)
        }
    }

    /**
     * Returns early when nothing is showing, so repeated calls do nothing; clearing binding last
     * lets show run again.
     */
    fun dismiss() {
        val b = binding ?: return
        trackEvent("FloatingWindow-dismissEntry")
        releaseProjection()
        context.stopService(Intent(context, ScreenCaptureService::class.java))
        ThemeManager.removeOrientationListener(orientationListener)
        ArticleAdapter.instance.setFloatingWindowManager(null)
        ArticleAdapter.instance.imageOptionsWindow()?.dismiss()
        ArticleAdapter.instance.simpleAnswerWindow()?.dismiss()
        // Cancels a pending long-press timer so it can't fire on a removed view.
        captureJob?.cancel()
        windowManager.removeView(b.root)
        this.binding = null
    }

    private fun releaseProjection() {
        mediaProjection?.stop()
        virtualDisplay?.release()
        // Nulling the projection sends the next requestCapture down the consent path.
        mediaProjection = null
        imageReader?.surface?.release()
        imageReader?.close()
        imageReader = null
        lastBitmap?.recycle()
        lastBitmap = null
        ArticleAdapter.instance.simpleAnswerWindow()?.dismiss()
    }

    /**
     * Keeps the view attached but disabled and almost invisible, rather than removing it from the
     * window manager.
     */
    fun makeTransparent() {
        binding?.root?.isEnabled = false
        binding?.root?.alpha = 0.01f
    }

    fun restoreTransparency() {
        binding?.root?.isEnabled = true
        binding?.root?.alpha = 1f
    }

    val isShowing: Boolean
        get() = binding != null

    /**
     * Expects the single RGBA plane produced by the ImageReader in startProjection.
     */
    private suspend fun saveImage(image: Image) {
        val planes = image.planes
        val buffer = planes[0].buffer

        if (buffer.remaining() <= 0) {
            AppLogger.log("Buffer size is empty")
            image.close()
            return
        }

        val pixelStride = planes[0].pixelStride
        val rowStride = planes[0].rowStride
        // Rows may be wider than the image: with width 1080, pixelStride 4 and rowStride 4352,
        // padding is 32 bytes, so the bitmap is 1088 pixels wide.
        val rowPadding = rowStride - pixelStride * image.width

        // Create bitmap
        val bitmap = Bitmap.createBitmap(
            image.width + rowPadding / pixelStride,
            image.height,
            Bitmap.Config.ARGB_8888
        )

        // copyPixelsFromBuffer reads from the buffer position, so it is rewound to the start
        // first.
        buffer.rewind()
        bitmap.copyPixelsFromBuffer(buffer)
        lastBitmap?.let {
            val compared = compareBitmaps(it, bitmap)
            val isSame = compared>=similarityConfig.second
            trackEvent("FloatingWindow-compareImage", mapOf("isSame" to isSame, "similarity" to compared, "config" to "${similarityConfig.first.size}, ${similarityConfig.second}"))
            // A near-identical frame is taken to be stale, so the projection is restarted;
            // lastBitmap is not replaced in that case.
            if (isSame) {
                withContext(Dispatchers.Main) {
                    restartCapture()
                }
                return
            }
        }
        lastBitmap = bitmap
        try {
            // The same file is overwritten on every capture, and the preview windows get its path.
            val file = File(context.filesDir, "screenshot.png")
            FileOutputStream(file).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }

            if (!suppressPreview) {
                withContext(Dispatchers.Main) {
                    // floatingType 0 opens the image options window; any other value opens the
                    // simple answer window after closing both existing windows.
                    if (AppPreferences.instance.floatingType == 0) {
                        ArticleAdapter.instance.simpleAnswerWindow()?.dismiss()
                        ImageOptionsWindow(file.absolutePath).show()
                    } else {
                        ArticleAdapter.instance.imageOptionsWindow()?.dismiss()
                        ArticleAdapter.instance.simpleAnswerWindow()?.dismiss()
                        SimpleAnswerWindow(file.absolutePath).show()
                    }
                }
                suppressPreview = true
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            image.close()
        }
    }

    /**
     * In landscape the button fades and the child windows change state; in any other orientation
     * the button is restored.
     */
    private val orientationListener: (Int) -> Unit = { orientation ->
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            makeTransparent()
            ArticleAdapter.instance.imageOptionsWindow()?.showWindowChrome()
            ArticleAdapter.instance.simpleAnswerWindow()?.hideOptions()
        } else {
            restoreTransparency()
            ArticleAdapter.instance.imageOptionsWindow()?.showRootView()
            ArticleAdapter.instance.simpleAnswerWindow()?.focus()
        }
    }

    /**
     * Releasing first makes requestCapture see a null projection and ask for consent again.
     */
    private fun restartCapture() {
        releaseProjection()
        requestCapture()
    }

    fun updateLayoutVisibility() {
        if (AppPreferences.instance.alphaMode) {
            binding?.flNormal?.gone()
            binding?.flAlpha?.show()
        } else {
            binding?.flNormal?.show()
            binding?.flAlpha?.gone()
        }
    }

    /**
     * The touch listener calls performClick itself, which is why the accessibility lint is
     * suppressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun show() {
        if (isShowing) {
            return
        }

        ArticleAdapter.instance.setFloatingWindowManager(this)
        ThemeManager.addOrientationListener(orientationListener)
        trackEvent("FloatingWindow-showEntry")
        val binding = LayoutFloatingWindowBinding.inflate(LayoutInflater.from(context))
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.START or Gravity.TOP
        // Starts near the right edge; for example, on a 2400 px high screen, y is 1560.
        layoutParams.x = screenWidth - touchMargin - 11.dp
        layoutParams.y = (screenHeight * 0.65f).toInt()
        // TYPE_PHONE is used below Android O; from O onward, overlays must use
        // TYPE_APPLICATION_OVERLAY.
        layoutParams.type = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_PHONE
        } else {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        layoutParams.format = PixelFormat.TRANSLUCENT
        // Not focusable, so key input keeps going to the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        binding.clClose.background = DrawableBuilder.roundRect(Color.parseColor("#4C4C4C"), 4.dp)

        binding.flContent.setOnTouchListener(object : OnTouchListener {
            private var startX = 0
            private var startY = 0
            private var downRawX = 0f
            private var downRawY = 0f
            private var longPressTriggered = false

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downRawX = event.rawX
                        downRawY = event.rawY

                        startX = layoutParams.x
                        startY = layoutParams.y

                        longPressTriggered = false

                        // If the finger stays down for 500 ms, this timer fires the long click,
                        // and the tap is then not treated as a click on release.
                        captureJob = coroutineScope.launchTask {
                            delay(500)
                            if (isActive) {
                                longPressTriggered = true
                                v.performLongClick()
                            }
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // Moving more than 10 px on either axis turns the touch into a drag and
                        // cancels the long press.
                        if (Math.abs(event.rawX - downRawX) > 10 || Math.abs(event.rawY - downRawY) > 10) {
                            captureJob?.cancel()
                        }

                        // Clamped to [0, screenWidth - touchMargin]; for example, with a 1080 px
                        // screen and a 120 px margin, a drag ending at 1200 stops at 960.
                        layoutParams.x =
                            (startX + event.rawX - downRawX)
                                .coerceAtLeast(0f)
                                .coerceAtMost((screenWidth - touchMargin).toFloat())
                                .toInt()

                        layoutParams.y =
                            (startY + event.rawY - downRawY)
                                .coerceAtLeast(0f)
                                .coerceAtMost((screenHeight - touchMargin).toFloat())
                                .toInt()

                        windowManager.updateViewLayout(binding.root, layoutParams)
                    }

                    MotionEvent.ACTION_UP -> {
                        captureJob?.cancel()

                        // Trigger onClick if it wasn't a drag event and long press wasn't triggered
                        if (Math.abs(event.rawX - downRawX) <= 10 && Math.abs(event.rawY - downRawY) <= 10 && !longPressTriggered) {
                            v.performClick()
                        }
                    }

                    else -> {
                        // Do nothing
                    }
                }
                // Every event is consumed, so clicks reach the view only through the performClick
                // and performLongClick calls above.
                return true
            }
        })

        binding.flContent.setOnClickAction {
            trackEvent("FloatingWindow-click")
            requestCapture()
        }
        // A long press shows the close confirmation panel instead of starting a capture.
        binding.flContent.setOnLongClickListener {
            binding.clClose.show()
            true
        }
        binding.tvCancel.setOnClickAction {
            binding.clClose.gone()
        }
        binding.tvConfirm.setOnClickAction {
            ArticleAdapter.instance.showToast("悬浮窗搜题已关闭")
            // Turns the saved switch off before dismissing the overlay.
            AppPreferences.instance.keyFloatingSwitch = false
            dismiss()
        }

        // Attached before binding is stored; updateLayoutVisibility reads the binding field, so it
        // must run after that field is assigned.
        windowManager.addView(binding.root, layoutParams)
        this.binding = binding
        updateLayoutVisibility()
    }
}
