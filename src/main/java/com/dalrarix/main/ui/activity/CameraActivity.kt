/*
 * Runs the photo-search capture screen. Pictures come from the camera, which writes to a
 * timestamped file in the cache through a FileProvider uri, or from the gallery picker, and they
 * gather in selectedUris. In single mode a picture moves straight on; in multi mode (the second
 * tab) pictures pile up behind a counter until confirm is tapped. navigateToNextPage takes and
 * clears the batch and uploads it under a three-permit semaphore. A lone successful picture then
 * opens ImageOptionsActivity through closeLauncher; in every other case the returned ids go to
 * UploadResultsCoroutine.
 */
package com.dalrarix.main.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import android.provider.Settings
import androidx.core.content.FileProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.main.ui.dialog.ChooseFloatingTypeDialog
import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.databinding.ActivityCameraBinding
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import java.io.File
import java.util.Locale

/**
 * Photo search: a picture taken with the camera or picked from the gallery is uploaded, then the
 * options page asks what to do with it. With "isQuestion" (拍题) the picture is a question to solve;
 * multi mode collects several pictures before going on.
 */
class CameraActivity : BaseDataBindActivity<ActivityCameraBinding>() {

    /** The pictures chosen so far (file uris in the cache). */
    val selectedUris = mutableListOf<Uri>()
    /**
     * Read once from the "isQuestion" extra and passed on to the options page.
     */
    private var isQuestion = false
    /**
     * True while the second tab is selected; it decides whether a new picture waits in the batch
     * or triggers navigateToNextPage at once.
     */
    private var multiMode = false
    /**
     * The content uri of the capture in progress, set by takePhoto before the camera starts and
     * read back when it returns.
     */
    private var photoUri: Uri? = null

    /** The options page ends with "action" = "close" when the whole photo search is done. */
    val closeLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.data?.getStringExtra("action") == "close") finish()
        }

    /**
     * ok is true only when the camera app saved the picture; a cancelled capture leaves the batch
     * unchanged.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val uri = photoUri
        if (ok && uri != null) {
            selectedUris.add(Uri.fromFile(File(cacheDir, uri.lastPathSegment ?: "")))
            if (multiMode) updateMultiCount() else navigateToNextPage()
        }
    }

    /**
     * A cancelled pick returns null and nothing happens.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { ImageCopyClickListener(it, this).invoke(mBinding.galleryButton) }
    }

    /**
     * On refusal the error button appears, and tapping it asks for the permission again.
     */
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) takePhoto() else mBinding.errorButton.setVisibleOrGone(true)
    }

    companion object {
        /**
         * A null context does nothing; Android needs FLAG_ACTIVITY_NEW_TASK to start an activity
         * from a non-Activity context.
         */
        fun start(context: Context?, isQuestion: Boolean = false) {
            context ?: return
            val intent = Intent(context, CameraActivity::class.java).putExtra("isQuestion", isQuestion)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun initParams() {
        isQuestion = intent?.getBooleanExtra("isQuestion", false) ?: false
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.apply {
            // These views start hidden; updateMultiCount and the permission callback show them
            // when needed.
            gone(errorButton, textLoading, previewImage, clMultiContent)
            updateFloatingStatus()
            llFloating.setOnThrottledClick { switchFloating() }
            ivClose.setOnThrottledClick { finish() }
            captureButton.setOnThrottledClick { cameraPermission.launch(Manifest.permission.CAMERA) }
            errorButton.setOnThrottledClick { cameraPermission.launch(Manifest.permission.CAMERA) }
            galleryButton.setOnThrottledClick { pickImage.launch("image/*") }
            tvMultiConfirm.setOnThrottledClick { navigateToNextPage() }
            tlCameraMode.addOnTabSelectedListener(object : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab) {
                    // Switching tabs keeps the pictures already collected; only the visibility of
                    // the batch bar follows the mode.
                    multiMode = tab.position == 1
                    updateMultiCount()
                }
                override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab) {}
                override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab) {}
            })
        }
    }

    /** 悬浮窗搜题: on → off; off → (overlay permission first) pick window or line answers, then the ball shows. */
    private fun switchFloating() {
        val prefs = AppPreferences
        // Turning off needs no permission. Turning on first needs the overlay permission, and
        // after granting it in system settings the user must tap again.
        if (prefs.keyFloatingSwitch) {
            prefs.keyFloatingSwitch = false
        } else if (!Settings.canDrawOverlays(this)) {
            startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
        } else {
            // Each of the dialog's two choices stores type 0 or 1, switches on and refreshes the
            // label; until a choice is made the switch stays off.
            val on = { type: Int -> prefs.floatingType = type; prefs.keyFloatingSwitch = true; updateFloatingStatus() }
            ChooseFloatingTypeDialog(this, { on(0) }, { on(1) }).show()
        }
        // Refreshes the label at once for the off and no-permission cases; while the dialog is
        // open it still reads 未开启.
        updateFloatingStatus()
    }

    private fun updateFloatingStatus() {
        mBinding.tvFloating.text = "悬浮窗搜题"
        mBinding.tvFloatingStatus.text = if (AppPreferences.keyFloatingSwitch) "已开启" else "未开启"
    }

    private fun takePhoto() {
        // The millisecond timestamp gives each capture its own file, so the pictures of one batch
        // do not overwrite each other.
        val file = File(cacheDir, "camera_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(this, "com.dalrarix.fileProvider", file)
        photoUri = uri
        // A launch that throws, for example when no camera app is present, is shown as a toast
        // instead of crashing.
        runCatching { takePicture.launch(uri) }.onFailure { showToast(it.message) }
    }

    private fun updateMultiCount() {
        // The batch bar shows only in multi mode with at least one picture, and its preview is the
        // newest picture.
        mBinding.clMultiContent.setVisibleOrGone(multiMode && selectedUris.isNotEmpty())
        mBinding.tvMultiCount.text = selectedUris.size.toString()
        selectedUris.lastOrNull()?.let { mBinding.ivMultiPreview.setImageURI(it) }
    }

    /** Uploads the chosen pictures (three at a time) and opens the options page for those uploaded. */
    fun navigateToNextPage() {
        // The batch is copied and cleared before uploading, so pictures taken meanwhile start a
        // new batch and a second tap cannot upload the same ones twice.
        val uris = selectedUris.toList()
        if (uris.isEmpty()) return
        selectedUris.clear()
        updateMultiCount()
        showLoading("")
        lifecycleScope.launch {
            // Every UploadImageCoroutine gets this same three-permit semaphore. An upload that
            // throws becomes null and is dropped.
            val semaphore = Semaphore(3)
            val results = uris.mapIndexed { i, uri ->
                async { runCatching { UploadImageCoroutine(semaphore, uri, i, this@CameraActivity).run() }.getOrNull() }
            }.awaitAll().filterNotNull()
            // Each result pairs the picture's uri with the server response; only successful
            // responses that carry an image id count.
            val uploaded = results.filter { it.second.isSuc() && !it.second.data.isNullOrEmpty() }
            // The direct path needs exactly one picture chosen and uploaded. Two chosen with one
            // uploaded goes to UploadResultsCoroutine with one id; one chosen with none uploaded
            // goes there with an empty list.
            if (uploaded.size == 1 && uris.size == 1) {
                dismissLoading()
                val (uri, resp) = uploaded[0]
                // Started through closeLauncher, so the options page's "close" result also
                // finishes this screen.
                closeLauncher.launch(
                    Intent(this@CameraActivity, ImageOptionsActivity::class.java)
                        .putExtra("imgId", resp.data).putExtra("uri", uri).putExtra("isQuestion", isQuestion)
                )
            } else {
                UploadResultsCoroutine(uploaded.mapNotNull { it.second.data }, this@CameraActivity).run()
            }
        }
    }

    /** "1.2 MB" style size for the upload log. */
    fun formatFileSize(size: Long): String = when {
        // 1 shl 20 is 1,048,576 and 1 shl 10 is 1,024. For example, 1,572,864 bytes gives "1.5
        // MB", 1,536 gives "1.5 KB" and 900 gives "900 B". Locale.US keeps the decimal separator a
        // dot.
        size >= 1 shl 20 -> String.format(Locale.US, "%.1f MB", size / 1048576.0)
        size >= 1 shl 10 -> String.format(Locale.US, "%.1f KB", size / 1024.0)
        else -> "$size B"
    }
}
