/*
 * Brings outside requests into the app once the user has accepted the policy, which is stored in
 * MmkvStore. VIEW links in the app's router format carry JSON that is parsed into
 * H5ParamsBean.DataBean, and any other VIEW link is passed on as a shareUrl. Shared images are
 * copied into filesDir/shared_images, compressed and uploaded on the IO dispatcher, and a
 * successful upload opens ImageOptionsV2Activity, whose result can close this screen through
 * importLauncher. Shared text, unsupported types and failed copies clear the session and open the
 * main screen. handleIntent runs only after consent is stored or granted in the dialog.
 */
package com.dalrarix.main.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.BitmapUtils
import com.dalrarix.common.utils.PermissionUtils
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ActivityImportFileBinding
import com.dalrarix.main.ui.dialog.PolicyDialog
import com.dalrarix.main.utils.SdkInitializer
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.H5ParamsBean
import coroutine.launch
import files.FileUtils
import logging.AppLogger
import res.StringRes
import appstate.SessionManager
import toast.ToastUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import kotlin.io.copyTo
import kotlin.io.use

class ImportFileActivity : BaseDataBindActivity<ActivityImportFileBinding>() {
    
    // 用于处理返回结果的 Launcher
    val importLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // A missing extra gives null, which matches neither branch.
            val action = result.data?.getStringExtra("action")
            when (action) {
                "close" -> {
                    // 关闭 ImportFileActivity，直接退出
                    finish()
                }
                "back" -> {
                    // 关闭 ImportFileActivity
                    finish()
                }
            }
        }
    }

    public override fun initData() {
        super.initData()
        // The default is false, so the first launch, and any launch before acceptance, shows the
        // policy dialog.
        val isAgree = MmkvStore.get("agree", false) as Boolean
        if(isAgree){
            handleIntent()
        }else{
            mBinding.root.setBackgroundColor(ResourceUtils2.getColor(ColorIds.importPageBackground))
            PolicyDialog(this) { isAgree ->
                if (isAgree) {
                    // The flag is saved before SDK setup, so a failure in initSdks is only logged
                    // and does not bring the dialog back on the next launch. handleIntent still
                    // runs afterwards.
                    MmkvStore.put("agree",true)
                    try {
                        SdkInitializer.initSdks()
                    } catch (e: Exception) {
                        AppLogger.logError(e)
                    }
                    handleIntent()
                } else {
                    // Declining closes the screen without handling the incoming intent.
                    finish()
                }
            }.show()

        }


    }

    override fun initView(savedInstanceState: Bundle?) {
        // 确保窗口没有任何动画
        overridePendingTransition(0, 0)
    }

    //    外部调起app通用代码
    fun parseH5Params(): H5ParamsBean.DataBean? {
        // Reads only intent.data and never EXTRA_STREAM.
        val intent = intent
        val uri: Uri? = intent.data
        val dataBean: H5ParamsBean.DataBean?
        if (isRouterUri(uri)) {
            // Returns null for a non-router URI, a missing or empty "data" value, or JSON that
            // Gson rejects, which is logged as a warning.
            val str = uri?.getQueryParameter("data")
            if (str != null && str.isNotEmpty()) {
                try {
                    dataBean = Gson().fromJson(str, H5ParamsBean.DataBean::class.java)
                    return dataBean
                } catch (e: JsonSyntaxException) {
                    AppLogger.logWarn(e.toString())
                }
            }
        }
        return null
    }

    fun handleSendIntent(intent: Intent) {
        when {
            // Picks a branch by MIME prefix: "image/png" takes this branch, "text/plain" the next
            // one, and a type such as "application/pdf" falls to else.
            intent.type?.startsWith("image/") == true -> {
                // Without an EXTRA_STREAM Uri this branch does nothing.
                intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.let { uri ->
                    try {
                        // 保存图片到本地
                        saveImageFromUri(uri) { savedFile ->
                            savedFile?.let { file ->
                            lifecycleScope.launch(Dispatchers.IO) {
                                try {
                                // Compresses the saved copy with the argument 1400, then sends the
                                // compressed file as a multipart part named "file" under its own
                                // file name.
                                val compressImage = BitmapUtils.compressImage(file, 1400)
                                val requestFile = compressImage.asRequestBody("image/*".toMediaTypeOrNull())
                                val body = MultipartBody.Part.createFormData("file", compressImage.name, requestFile)
                                val baseResponse = ApiClient.getApiService().uploadImage(body)

                                // Success needs both isSuc() and a non-empty data string. The
                                // remote string and the local compressed Uri are passed on as
                                // one-element lists, with importLauncher receiving the result.
                                if(baseResponse.isSuc() && !(baseResponse.data as String?).isNullOrEmpty()){
                                    dismissLoading()
                                    ImageOptionsV2Activity.start(this@ImportFileActivity, listOf(baseResponse.data as String? ?: ""), listOf(compressImage.toUri()),importLauncher)

                                }else{
                                    // Falls back to a local message when the server sends an empty
                                    // errMsg.
                                    val msg = baseResponse.errMsg.ifEmpty {
                                        ResourceUtils2.getString(StringRes.imageUploadFailed)
                                    }
                                    showToast(msg)
                                }
                                } catch (e: Exception) {
                                    // Any failure while compressing or uploading shows a toast and
                                    // closes the screen.
                                    ToastUtils.showToast(ResourceUtils2.getString(StringRes.imageImportFailed))
                                    finish()
                                }

                            }
                            }
                        }
                    } catch (e: Exception) {
                        // This catch covers only exceptions thrown while saveImageFromUri runs,
                        // not those raised later inside the launched coroutine.
                        ToastUtils.showToast(ResourceUtils2.getString(StringRes.imageImportFailed))
                        finish()
                    }
                }
            }

            intent.type?.startsWith("text/") == true -> {
                intent.getStringExtra(Intent.EXTRA_TEXT)?.let {
                    // The session is cleared before navigating, and a share without EXTRA_TEXT
                    // still opens the main screen, just without text.
                    SessionManager.clearSession()
                    MainServiceProvider.toMain(this@ImportFileActivity, text = it)
                } ?: run{
                    SessionManager.clearSession()
                    MainServiceProvider.toMain(this@ImportFileActivity)
                }
            }
            else -> {
                // lifecycleScope runs this on the main dispatcher, so the one-second delay does
                // not block. If the activity is destroyed first, the coroutine is cancelled and
                // the main screen is not opened.
                lifecycleScope.launch {
                    ToastUtils.showToast(ResourceUtils2.getString(StringRes.unsupportedShareType))
                    // 延迟一秒后再进入主页
                    delay(1000)
                    SessionManager.clearSession()
                    MainServiceProvider.toMain(this@ImportFileActivity)

                }
            }
        }
    }

    fun isRouterUri(uri: Uri?): Boolean {
        // A plain prefix match on the whole string, so the query marker "?" must be present. A
        // null uri gives false.
        return uri?.toString()?.startsWith("dalrarix://dalrarix.cn/router?") == true
    }

    fun handleIntent() {
        val intent = intent
        // Actions other than VIEW and SEND do nothing.
        val action = intent?.action
        when (action) {
            Intent.ACTION_VIEW -> {
                // 尝试获取 Intent.DATA 或 Intent.EXTRA_STREAM
                var uri = intent.data
                if (uri == null) {
                    // Falls back to the stream extra when the VIEW intent has no data Uri.
                    uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                }

                if (isRouterUri(uri)) {
                    val dataBean = parseH5Params()
                    // If parsing returned null, no event is tracked and no navigation happens.
                    dataBean?.let {
                        trackEvent("H5ToApp", mapOf<String, Any>("data" to  Gson().toJson(it)))
                        SessionManager.clearSession()
                        MainServiceProvider.toMain(this@ImportFileActivity,0, dataBean)
                    }
                } else {
                    //非路由链接时，以 shareUrl 传给主页
                    val dataBean =  H5ParamsBean.DataBean()
                    dataBean.shareUrl = uri.toString()
                    SessionManager.clearSession()
                    MainServiceProvider.toMain(this@ImportFileActivity,2, dataBean)
                }
            }
            Intent.ACTION_SEND -> {
                // The loading indicator is dismissed only on the successful upload path.
                showLoading()
                handleSendIntent(getIntent())
            }
        }
    }



    /**
     * Hands the callback either the copied file or null, and each null path also clears the
     * session and opens the main screen itself.
     */
    fun saveImageFromUri(uri: Uri, callback: (File?) -> Unit) {
        // 创建目标目录
        val targetDir = File(filesDir, "shared_images")
        if (!targetDir.exists()) {
            targetDir.mkdirs()
        }
        
        // 生成文件名
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
            .format(Date())
        // The random part is always four digits (1000..9999), so two imports in the same second
        // get names like IMG_<yyyyMMdd_HHmmss>_4821.jpg and seldom collide.
        val fileName = "IMG_${timeStamp}_${(1000..9999).random()}.jpg"
        
        try {
            // 不读取本应用私有目录或本应用 Provider 中的文件
            if (isAppPrivateUri(uri)) {
                ToastUtils.showToast(ResourceUtils2.getString(StringRes.unsupportedUriScheme))
                callback(null)
                SessionManager.clearSession()
                MainServiceProvider.toMain(this@ImportFileActivity)
                return
            }
            // 处理不同类型的URI
            when(uri.scheme) {
                "content" -> {
                    try {
                        // openInputStream returning null goes to the run branch below. The stream
                        // is closed by use.
                        contentResolver.openInputStream(uri)?.use { input ->
                            // 直接复制
                            val targetFile = File(targetDir, fileName)
                            if (!targetDir.exists()) {
                                targetDir.mkdirs()
                            }
                            FileOutputStream(targetFile).use { output ->
                                input.copyTo(output)
                                output.flush()
                            }
                            // 完成
                            callback(targetFile)
                        } ?: run {
                            ToastUtils.showToast(ResourceUtils2.getString(StringRes.imageSaveFailed))
                            callback(null)
                            SessionManager.clearSession()
                            MainServiceProvider.toMain(this@ImportFileActivity)
                        }
                    } catch (e: SecurityException) {
                        // 需要权限才能读取该 URI，请求权限
                        requestCopyPermission(uri, targetDir, fileName, callback)
                    } catch (e: IOException) {
                        requestCopyPermission(uri, targetDir, fileName, callback)
                    }
                }
                "file" -> {
                    // File URIs go straight to the permission path.
                    requestCopyPermission(uri, targetDir, fileName, callback)
                }
                else -> {
                    ToastUtils.showToast(ResourceUtils2.getString(StringRes.unsupportedUriScheme))
                    callback(null)
                    SessionManager.clearSession()
                    MainServiceProvider.toMain(this@ImportFileActivity)
                }
            }
        } catch (e: Exception) {
            // Catches anything else thrown synchronously above, including failures while writing
            // the copy.
            ToastUtils.showToast(ResourceUtils2.getString(StringRes.imageSaveFailed))
            e.printStackTrace()
            callback(null)
            SessionManager.clearSession()
            MainServiceProvider.toMain(this@ImportFileActivity)
        }
    }

    private fun isAppPrivateUri(uri: Uri): Boolean {
        return when (uri.scheme) {
            "content" -> {
                // Content URIs count as private only when their authority resolves to a provider
                // in this package. A missing or unresolvable authority counts as not private.
                val authority = uri.authority ?: return false
                packageManager.resolveContentProvider(authority, 0)?.packageName == packageName
            }
            "file" -> {
                // A file URI without a path is treated as private and rejected.
                val path = uri.path ?: return true
                // Both paths are made canonical before comparing, which resolves ".." parts and
                // symbolic links.
                val dataDir = File(applicationInfo.dataDir).canonicalPath
                val filePath = File(path).canonicalPath
                // Appending the separator keeps a sibling such as dataDir + "x" from matching the
                // prefix.
                filePath == dataDir || filePath.startsWith(dataDir + File.separator)
            }
            else -> false
        }
    }

    private fun requestCopyPermission(
        oriUri: Uri,
        targetDir: File,
        fileName: String,
        callback: (File?) -> Unit
    ) {
        // From API 33 the media image permission is requested, and on older releases the external
        // storage read permission.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        val activity = fragmentActivity()
        // When fragmentActivity() returns null nothing is requested and the callback is never
        // invoked.
        if (activity != null) {
            // 请求权限
            PermissionUtils.request(activity, permissions) {
                // 权限被授予，直接复制
                val saveFile = FileUtils.getFileFromUri(this, oriUri)
                saveFile?.let {
                    // 复制文件
                    val targetFile = File(targetDir, fileName)
                    // overwrite = true replaces any existing file with the same generated name.
                    it.copyTo(targetFile, overwrite = true)
                    callback(targetFile)
                } ?: run {
                    callback(null)
                    // 如果失败，清空会话，直接进入空白主页
                    SessionManager.clearSession()
                    MainServiceProvider.toMain(this@ImportFileActivity)
                }
            }
        }
    }
}
