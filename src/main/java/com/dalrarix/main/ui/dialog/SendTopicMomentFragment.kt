/*
 * Presents a bottom-sheet dialog for writing a topic post and sends it over one of six paths:
 * reply, edit, ppt post, video post, question, or plain post. The static show call packs the
 * options into the arguments, and onViewCreated reads them back, configures the layout for the
 * chosen mode and wires the chips, pickers and send button. Photos from the gallery or camera
 * collect in photoItems, which feeds both the adapter and the multipart uploads. Linked files and
 * articles come back from a separate screen. Every send runs in a coroutine on lifecycleScope with
 * a loading view, and on success closes the dialog and reports code 1 with the text.
 */
package com.dalrarix.main.ui.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dalrarix.common.model.PhotoItem
import com.dalrarix.common.model.UploadPhotoItem
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.PermissionUtils
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.applyCompoundDrawables
import com.dalrarix.framework.ext.applyRecyclerDefaults
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.requestFocusDelayed
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.LoadingUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.glide.buildGlideUrl
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.adapter.UploadPhotoAdapter
import com.dalrarix.main.databinding.FragmentSendTopicMomentBinding
import com.dalrarix.main.ui.activity.TopicConnectFileActivity
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.model.BaseFlatResponse
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.NewArticleItem
import com.dalrarix.network.params.PptPublishReq
import com.dalrarix.network.params.TopicMomentContentItem
import decoration.ListSpacingDecoration
import files.FileUtils
import drawable.DrawableBuilder
import coroutine.runIoIgnoreError
import kotlinx.coroutines.Dispatchers
import logging.AppLogger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import res.ColorRes
import res.StringRes
import toast.ToastUtils
import java.io.File

class SendTopicMomentFragment : DialogFragment() {

    companion object {
        /**
         * Packs every option into the arguments bundle, which onViewCreated reads back under the
         * same keys. The callback is stored on the instance directly. It receives 1 and the posted
         * text after a successful send, or 2 and an empty string when the back button closes the
         * dialog.
         */
        fun show(
            fm: FragmentManager,
            topicId: String,
            item: TopicMomentContentItem? = null,
            pptId: String? = null,
            fileId: String? = null,
            isUser: Boolean = false,
            isReply: Boolean = false,
            isEdit: Boolean = false,
            filePath: String = "",
            playTime: Int = 0,
            callback: ((Int, String) -> Unit)? = null,
        ) {
            val dialog = SendTopicMomentFragment()
            dialog.callback = callback
            val args = Bundle()
            args.putString("id", topicId)
            args.putString("pptId", pptId)
            args.putString("fileId", fileId)
            args.putString("filePath", filePath)
            args.putInt("playTime", playTime)
            args.putBoolean("isUser", isUser)
            args.putBoolean("isReply", isReply)
            args.putBoolean("isEdit", isEdit)
            // The item may be null; onViewCreated's safe cast then leaves momentItem null, which
            // selects the new-post paths.
            args.putSerializable("data", item)
            dialog.arguments = args
            dialog.show(fm, "SendTopicMomentFragment")
        }
    }

    private lateinit var binding: FragmentSendTopicMomentBinding
    /**
     * A non-null item means reply or edit. It outranks pptId and fileId in the send dispatch, even
     * when editing copies pptId and fileId out of it.
     */
    private var momentItem: TopicMomentContentItem? = null
    private var pptId: String = ""
    private var fileId: String = ""
    private var filePath: String = ""
    /**
     * Holds the trimmed editor text and is set only by the text watcher; every send path posts
     * this value, never the raw editor text.
     */
    private var content = ""
    /**
     * One list backs both the adapter and the uploads. The pick and camera results add entries
     * only while fewer than nine are present. Edit mode seeds the list with remote URLs, and their
     * http prefix marks them as already uploaded.
     */
    private val photoItems = mutableListOf<UploadPhotoItem>()
    /**
     * Replaced wholesale by the connect-file result, or seeded from the edited item;
     * updateConnectText and the fileIds parts read it.
     */
    var fileContents: List<FileContent> = emptyList()
    var articles: List<NewArticleItem> = emptyList()
    private var topicId = ""
    /**
     * Cached once the location call succeeds, so later toggles of the address chip show it without
     * another request.
     */
    var address = ""
    private var showIp = false
    /**
     * Shared by both lock chips. The question send posts it as reqPrivate and the reply send posts
     * it as hide.
     */
    private var isPrivate = false
    private var isUser = false
    private var isEdit = false
    private var isReply = false
    /**
     * Set by launchCamera just before the capture intent starts and read by cameraLauncher when
     * the camera returns, because the camera writes the photo to this Uri instead of returning it.
     */
    private var photoUri: Uri? = null
    private var callback: ((Int, String) -> Unit)? = null
    private var playTime: Int = 0
    private var topicViewModel: TopicViewModel? = null

    /**
     * A click opens a preview of the tapped item and a delete removes it by adapter position; both
     * route back into this fragment's list.
     */
    private val photoAdapter: UploadPhotoAdapter by lazy {
        UploadPhotoAdapter(3).apply {
            setItemClickListener { position, item, view ->
                previewImage(position, item, view)
            }
            setDeleteListener { position ->
                removePhoto(position)
            }
        }
    }

    /**
     * A successful capture adds the photo already written to photoUri. If nine photos are already
     * present, only the limit toast shows. A cancelled capture adds nothing.
     */
    private val cameraLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                if (photoItems.size >= 9) {
                    ToastUtils.show("最多只能选择 9 张图片")
                } else {
                    photoUri?.let { uri -> addPhotoFromUri(uri) }
                }
            }
        }

    /**
     * Multi-select results arrive in clipData and single picks in data; both are capped by the
     * nine-photo limit.
     */
    private val pickImageLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            val data = result.data ?: return@registerForActivityResult
            val currentCount = photoItems.size
            // Example: with 7 photos present, remainingSlots is 2.
            val remainingSlots = 9 - currentCount
            when {
                data.clipData != null -> {
                    val clipData = data.clipData!!
                    val selectedCount = clipData.itemCount
                    // Picking 4 with 2 slots left adds the first 2 and then shows the limit toast.
                    // A URI that can't be turned into a file is skipped but still uses up its
                    // slot.
                    val toAdd = minOf(selectedCount, remainingSlots)
                    repeat(toAdd) { i ->
                        clipData.getItemAt(i).uri?.let(::addPhotoFromUri)
                    }
                    if (selectedCount > remainingSlots) {
                        ToastUtils.show("最多只能选择 9 张图片")
                    }
                }

                data.data != null -> {
                    if (remainingSlots > 0) {
                        addPhotoFromUri(data.data!!)
                        // Here the toast tells the user that this pick, already added, filled the
                        // last free slot.
                        if (remainingSlots == 1) {
                            ToastUtils.show("最多只能选择 9 张图片")
                        }
                    } else {
                        ToastUtils.show("最多只能选择 9 张图片")
                    }
                }

                else -> return@registerForActivityResult
            }
        }


    /**
     * On success both lists are replaced, with an absent extra becoming an empty list, and the
     * summary text is redone. A cancel keeps the previous selection.
     */
    private val connectFileLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                fileContents =
                    result.data?.getSerializableExtra("fileContentList") as? List<FileContent>
                        ?: emptyList()
                articles =
                    result.data?.getSerializableExtra("articleList") as? List<NewArticleItem>
                        ?: emptyList()
                updateConnectText()
            }
        }


    /**
     * Null when the fragment has no context at first use. Every send path calls it with ?., so a
     * missing loader just skips the spinner.
     */
    private val loadingUtils: LoadingUtils? by lazy {
        context?.let {
            LoadingUtils(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSendTopicMomentBinding.inflate(inflater, container, false)
        return binding.root
    }


    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the id argument the method returns here. No listener, mode or thumbnail is then
        // set up, and the send button does nothing.
        topicId = arguments?.getString("id") ?: return
        momentItem = arguments?.getSerializable("data") as? TopicMomentContentItem
        pptId = arguments?.getString("pptId") ?: ""
        fileId = arguments?.getString("fileId") ?: ""
        isUser = arguments?.getBoolean("isUser") ?: false
        isReply = arguments?.getBoolean("isReply") ?: false
        filePath = arguments?.getString("filePath") ?: ""
        playTime = arguments?.getInt("playTime") ?: 0
        isEdit = arguments?.getBoolean("isEdit") ?: false

        // Both loaders read pptId, fileId and filePath, so they must run after the arguments are
        // read. The edit branch below sets pptId later and loads its own cover for that reason.
        loadPptCover()
        loadAttachmentThumb()

        // A view model is looked up only for a non-empty current link. It is used solely in
        // onDismiss to clear its article and file lists.
        if (TopicHelper.currentLink.length > 0) {
            topicViewModel =
                ViewModelLocator.getViewModel(TopicHelper.currentLink, TopicViewModel::class.java)
        }

        binding.tvAddress.background = DrawableBuilder.createShapeDrawable(
            0, 20.dp, ResourceUtils2.getColor(ColorRes.borderNormal), 1.dp
        )
        binding.tvLock.background = DrawableBuilder.createShapeDrawable(
            0, 20.dp, ResourceUtils2.getColor(ColorRes.borderNormal), 1.dp
        )
        binding.tvLockQuestion.background = DrawableBuilder.createShapeDrawable(
            0, 20.dp, ResourceUtils2.getColor(ColorRes.borderNormal), 1.dp
        )
        // The order of checks: an existing item picks reply or edit, then a ppt id, then a file
        // id, then the user question, and otherwise a plain new post. Editing an item that has a
        // cover still edits, because momentItem is checked first.
        binding.tvSend.setOnThrottledClick {
            if (momentItem != null) {
                if (isReply) {
                    replyMoment()
                } else {
                    editMoment()
                }
            } else if (pptId.isNotEmpty()) {
                sendPptMoment()
            } else if (fileId.isNotEmpty()) {
                sendVideoMoment()
            } else {
                if (isUser) {
                    sendUserQAMoment()
                } else {
                    sendMoment()
                }
            }
        }

        binding.ivPptClose.setOnThrottledClick {
            binding.clPptThumb.gone()
            binding.tvPptTitle.gone()
        }

        // Send starts disabled. The watcher below enables it only once the trimmed text is
        // non-empty, so whitespace alone never posts.
        binding.tvSend.alpha = 0.5f
        binding.tvSend.isClickable = false
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }

            // Example: typing "  hi " stores "hi" and enables send. Clearing back to spaces
            // empties content and dims the button again.
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString().trim()
                if (text.isEmpty()) {
                    content = ""
                    binding.tvSend.alpha = 0.5f
                    binding.tvSend.isClickable = false
                } else {
                    content = text
                    binding.tvSend.alpha = 1f
                    binding.tvSend.isClickable = true
                }
            }
        })

        // Reports code 2 before closing, so the caller can tell a back-out from a successful send
        // (code 1).
        binding.ivBack.setOnThrottledClick {
            callback?.invoke(2, "")
            dismiss()
        }
        binding.tvToConnect.setOnThrottledClick {
            launchConnectFile()
        }

        binding.rvPhoto.show()
        binding.rvPhoto.adapter = photoAdapter
        binding.rvPhoto.layoutManager = LinearLayoutManager(
            binding.rvPhoto.context, LinearLayoutManager.HORIZONTAL, false
        )
        binding.rvPhoto.addItemDecoration(
            ListSpacingDecoration(4.dp, 0)
        )
        binding.rvPhoto.applyRecyclerDefaults()

        binding.flCamera.setOnThrottledClick {
            requestCameraPermission()
        }
        // Flips the shared private flag and restyles this chip's icon, text colour and border. The
        // performClick calls below reuse this handler to apply a preset private state.
        binding.tvLockQuestion.setOnThrottledClick {
            isPrivate = !isPrivate
            val drawable = if (isPrivate) ResourceUtils2.getDrawable(DrawableIds.icLockOn)
            else ResourceUtils2.getDrawable(DrawableIds.icLockOff)
            binding.tvLockQuestion.applyCompoundDrawables(drawable, null, null, null)
            binding.tvLockQuestion.setTextColor(
                ResourceUtils2.getColor(if (isPrivate) ColorRes.textSelected else ColorRes.textNormal)
            )
            binding.tvLockQuestion.background = if (isPrivate) DrawableBuilder.createShapeDrawable(
                0, 20.dp, ResourceUtils2.getColor(ColorRes.borderSelected), 1.dp
            ) else DrawableBuilder.createShapeDrawable(
                0, 20.dp, ResourceUtils2.getColor(ColorRes.borderNormal), 1.dp
            )
        }

        // The same toggle for question mode. It also swaps the notice under the thumbnail between
        // its public and private wording.
        binding.tvLock.setOnThrottledClick {
            isPrivate = !isPrivate
            val drawable = if (isPrivate) ResourceUtils2.getDrawable(DrawableIds.icLockOn)
            else ResourceUtils2.getDrawable(DrawableIds.icLockOff)
            binding.tvPptTitle.text =
                if (!isPrivate) "岛主回复后，默认该提问将被公开" else "岛主回复后，您与岛主的问答互动将不会公开"
            binding.tvLock.applyCompoundDrawables(drawable, null, null, null)
            binding.tvLock.setTextColor(
                ResourceUtils2.getColor(if (isPrivate) ColorRes.textSelected else ColorRes.textNormal)
            )
            binding.tvLock.background = if (isPrivate) DrawableBuilder.createShapeDrawable(
                0, 20.dp, ResourceUtils2.getColor(ColorRes.borderSelected), 1.dp
            ) else DrawableBuilder.createShapeDrawable(
                0, 20.dp, ResourceUtils2.getColor(ColorRes.borderNormal), 1.dp
            )
        }

        // Turning the chip on shows the cached address, or starts a fetch in lifecycleScope if
        // none is cached; turning it off restores the placeholder. showIp flips even if the fetch
        // fails, and the question send posts that flag.
        binding.tvAddress.setOnThrottledClick {
            showIp = !showIp
            if (showIp) {
                if (address.isNotEmpty()) {
                    binding.tvAddress.text = address
                } else {
                    lifecycleScope.runIoIgnoreError {
                        fetchLocationAddress(binding)
                    }
                }
            } else {
                binding.tvAddress.text = "显示地址"
            }
        }
        binding.flPic.setOnThrottledClick {
            requestStoragePermission()
        }

        // Reply mode and edit mode configure the form from the existing item. For a new post
        // momentItem is null and this block is skipped.
        momentItem?.let {
            if (isReply) {
                binding.tvLockQuestion.show()
                // performClick runs the toggle handler once, which flips isPrivate from false to
                // true and styles the chip to match.
                if (it.reqPrivate) {
                    binding.tvLockQuestion.performClick()
                }
                binding.etContent.hint = "回复@${it.publishUser.name}"
            } else {
                // Only items with a cover carry ppt or file ids. The cover is loaded from coverUrl
                // directly because loadPptCover already ran while pptId was still empty.
                if (!it.coverUrl.isNullOrEmpty()) {
                    pptId = it.pptId ?: ""
                    fileId = it.files?.getOrNull(0)?.id ?: ""
                    Glide.with(binding.ivPptThumb)
                        .load("https://app.example${it.coverUrl}".buildGlideUrl())
                        .transform(
                            CenterCrop(),
                            RoundedCorners(6.dp)
                        )
                        .into(binding.ivPptThumb)
                }
                // Setting the text fires the watcher, so an edit with existing content opens with
                // send already enabled.
                binding.etContent.setText(it.content)
                // Both checks call updateConnectText. The second call sees both lists, so the
                // summary counts articles and files together.
                if (!it.files.isNullOrEmpty()) {
                    fileContents = it.files!!
                    updateConnectText()
                }
                if (!it.articles.isNullOrEmpty()) {
                    articles = it.articles!!
                    updateConnectText()
                }

                // Existing images are added as remote paths with an empty name. The http prefix
                // later keeps them out of re-upload and makes the preview load them by URL. The
                // adapter receives them through the setData call after setup.
                it.imgUrls?.forEach { url ->
                    photoItems.add(PhotoItem("", "https://app.example${url}"))
                }
            }
        }



        // Attachment and question modes share a compact layout. Linking is hidden, the file row
        // shrinks to 38dp, and the photo pickers are dimmed and made unclickable; the ppt, video
        // and question sends post no photos.
        if (pptId.isNotEmpty() || fileId.isNotEmpty() || isUser) {
            binding.clPptThumb.show()
            binding.tvPptTitle.show()
            // Question mode hides the thumbnail again right after the shared block showed it. Only
            // the notice text, the address chip and the lock chip remain.
            if (isUser) {
                binding.viewLine.gone()
                binding.tvTitle.text = "向岛主提问"
                binding.tvSend.text = "提问"
                binding.flCamera.gone()
                binding.flPic.gone()
                binding.tvAddress.show()
                binding.tvLock.show()
                binding.clPptThumb.gone()
                binding.tvPptTitle.text = "岛主回复后，默认该提问将被公开"
                binding.viewBottomLine.gone()
            }
            if (pptId.isNotEmpty() || fileId.isNotEmpty()) {
                binding.etContent.hint = "输入你的评论~"
            }
            binding.tvToConnect.gone()
            binding.tvConnectFile.gone()
            val params = binding.clFile.layoutParams
            params.height = 38.dp
            binding.clFile.layoutParams = params
            binding.clFile.setBackgroundColor(ResourceUtils2.getColor(ColorRes.backgroundLight))

            binding.flCamera.alpha = 0.5f
            binding.flCamera.isClickable = false
            binding.flPic.alpha = 0.5f
            binding.flPic.isClickable = false
        }

        // Edit mode is applied after the layout above, so its locks override it. An article
        // reference keeps its photos and links fixed. A private question reference is shown locked
        // private and cannot be toggled back.
        if (isEdit) {
            binding.tvTitle.text = "编辑动态"
            if (momentItem?.type == "ARTICLE_REF") {
                binding.flPic.alpha = 0.5f
                binding.flPic.isEnabled = false
                binding.flCamera.alpha = 0.5f
                binding.flCamera.isEnabled = false

                binding.clFile.alpha = 0.5f
                binding.clFile.isEnabled = false

                binding.tvToConnect.isClickable = false

            } else if (momentItem?.type == "QA_REF") {
                binding.tvLockQuestion.show()
                if (momentItem?.`private` == true) {
                    binding.tvLockQuestion.performClick()
                    binding.tvLockQuestion.isEnabled = false
                }
            }
        }
        // Hands the list, including any seeded remote images, to the adapter once setup is done.
        photoAdapter.setData(photoItems)
        binding.etContent.requestFocusDelayed(300)
    }

    // Looks up the location shown on the address chip and caches it.
    private suspend fun fetchLocationAddress(binding: FragmentSendTopicMomentBinding) {
        // On a failed code, address stays empty and the chip keeps its text, so the fetch runs
        // again the next time the chip is turned on.
        val response = ApiClient.getService().getMyLocation()
        if (response.isCodeSuc()) {
            address = response.data?.toString() ?: ""
            binding.tvAddress.text = address
        }
    }

    /**
     * Loads the server cover image of the given ppt, cropped and rounded to 6dp, and is skipped
     * when no ppt id was passed.
     */
    private fun loadPptCover() {
        if (pptId.isEmpty()) return
        binding.run {
            Glide.with(ivPptThumb)
                .load("https://app.example/api/ppt/${pptId}/cover-image?page=1".buildGlideUrl())
                .transform(
                    CenterCrop(),
                    RoundedCorners(6.dp)
                )
                .into(ivPptThumb)
        }
    }

    /**
     * Uses the local cover at filePath when one was passed, and otherwise the server video cover
     * for fileId. Both branches share the crop and 6dp corner transform.
     */
    private fun loadAttachmentThumb() {
        if (fileId.isEmpty()) return
        binding.run {
            if (filePath.isEmpty()) {
                Glide.with(ivPptThumb)
                    .load("https://app.example/api/file/${fileId}/video/cover".buildGlideUrl())
            } else {
                Glide.with(ivPptThumb)
                    .load(filePath)
            }.transform(
                CenterCrop(),
                RoundedCorners(6.dp)
            ).into(ivPptThumb)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions. This
            // is set in onStart because the window exists by then.
            setLayout(-1, -1)
        }
    }


    /**
     * The position comes from the adapter's delete listener and must be a valid index in
     * photoItems.
     */
    fun removePhoto(position: Int) {
        photoItems.removeAt(position)
        refreshPhotoAdapter()
    }

    private fun refreshPhotoAdapter() {
        photoAdapter.setData(photoItems)
    }


    /**
     * Android 13 and later gate gallery reads behind READ_MEDIA_IMAGES, and older versions use
     * READ_EXTERNAL_STORAGE. The picker is launched from the PermissionUtils callback.
     */
    private fun requestStoragePermission() {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        PermissionUtils.request(requireActivity(), permissions) {
            launchImagePicker()
        }
    }


    /**
     * ACTION_PICK over the external image store with the allow-multiple extra, so results may come
     * back either as clipData or as a single data URI.
     */
    private fun launchImagePicker() {
        val intent = Intent(
            Intent.ACTION_PICK, null
        )
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true)
        pickImageLauncher.launch(intent)
    }

    private fun requestCameraPermission() {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            listOf(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            listOf(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        PermissionUtils.request(requireActivity(), permissions) {
            launchCamera()
        }
    }

    /**
     * Creates an empty MediaStore entry first and passes its Uri as EXTRA_OUTPUT, so the camera
     * writes the photo there. photoUri must be set before launch because the result callback reads
     * it.
     */
    private fun launchCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // 1. 插入数据库，获取 Uri
        val values = ContentValues()
        val cr = requireActivity().contentResolver
        val uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

        AppLogger.log(
            "photoUri:${uri?.authority},photoUri:${uri?.path}",
        )
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)

        photoUri = uri

        cameraLauncher.launch(cameraIntent)
    }

    /**
     * Passes the current selections so the linking screen opens with them; its result then
     * replaces both lists.
     */
    private fun launchConnectFile() {
        val intent = TopicConnectFileActivity.createIntent(
            requireActivity(), articles, fileContents
        )
        connectFileLauncher.launch(intent)

    }


    /**
     * A URI that FileUtils can't turn into a file is dropped without notice.
     */
    private fun addPhotoFromUri(uri: Uri) {
        val file = FileUtils.uriToFile(uri) ?: return
        addPhoto(file)
    }

    /**
     * Stores the local file's name and absolute path. A path not starting with http marks the
     * photo for upload.
     */
    private fun addPhoto(file: File) {
        val item = PhotoItem(file.name, file.absolutePath)
        photoItems.add(item)
        refreshPhotoAdapter()
    }


    /**
     * Only PhotoItem entries are previewed. A URL path goes as the first argument and a local path
     * as a file Uri, with the tapped view as the shared element named image_preview.
     */
    fun previewImage(position: Int, item: UploadPhotoItem, view: View) {
        val activity = activity ?: return
        if (item is PhotoItem) {
            if (item.path.startsWith("http")) {
                MainServiceProvider.toImagePreview(
                    activity,
                    item.path,
                    null,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity, view, "image_preview"
                    )
                        .toBundle(),
                    null
                )
            } else {
                MainServiceProvider.toImagePreview(
                    activity,
                    null,
                    Uri.fromFile(File(item.path)),
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity, view, "image_preview"
                    )
                        .toBundle(),
                    null
                )
            }
        }
    }

    /**
     * The first article title wins over the first file name, and with neither the prompt text
     * shows. Example: two articles and three files, with the first title "Kotlin coroutines
     * guide", give "Kotlin cor等5个知识".
     */
    private fun updateConnectText() {
        val text = articles.map { it.title }.firstOrNull() ?: fileContents.map { it.fileName }
            .firstOrNull()
        if (text.isNullOrEmpty()) {
            binding.tvConnectFile.text = "关联知识后，你的动态更有力量"
        } else {
            binding.tvConnectFile.text =
                "${text.take(10)}等${fileContents.size + articles.size}个知识"
        }
    }


    /**
     * Clears focus and hides the keyboard before closing, so the keyboard does not stay up over
     * the caller. The send paths call this too.
     */
    override fun dismiss() {
        binding.etContent.clearFocus()
        ResourceUtils2.hideSoftKeyboard(binding.etContent)
        super.dismiss()
    }

    /**
     * Anchors the window to the bottom with a transparent background and a half dim behind it;
     * onStart later stretches it to full screen.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setWindowAnimations(BaseDialog.Animations.bottomAnimation)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.5f)
        }
        return dialog
    }

    /**
     * The view model lists, when a view model was looked up, are cleared on every dismissal. The
     * file at filePath is treated as owned by this dialog and deleted on IO whether or not the post
     * was sent.
     */
    override fun onDismiss(dialog: DialogInterface) {
        topicViewModel?.setNewArticles(emptyList())
        topicViewModel?.setFileContents(emptyList())
        if (filePath.isNotEmpty()) {
            // The deletion runs on the activity's scope, not the fragment's, so it can still
            // proceed after this fragment is torn down.
            activity?.lifecycleScope?.runIoIgnoreError(Dispatchers.IO) {
                val file = File(filePath)
                file.delete()
            }
        }
        super.onDismiss(dialog)
    }

    /**
     * Wraps a file as a multipart part named key, with the file's name as the filename. The
     * content type defaults to JPEG whatever the file holds.
     */
    fun createFilePart(key: String, file: File, contentType: String = "image/jpeg"): MultipartBody.Part {
        val body = file.asRequestBody(contentType.toMediaType())
        return MultipartBody.Part.createFormData(key, file.name, body)
    }

    /**
     * A null filename makes this a plain form field rather than a file part.
     */
    fun createTextPart(key: String, value: String): MultipartBody.Part {
        val body = value.toRequestBody("text/plain".toMediaType())
        return MultipartBody.Part.createFormData(key, null, body)
    }

    /**
     * The reply flow uploads local photos as images parts and lists every photo path, remote or
     * local, in imageList. hide carries the private flag.
     */
    private fun replyMoment() {
        lifecycleScope.runIoIgnoreError {
            loadingUtils?.show("")
            val contentBody = createTextPart("content", content)
            val imageFiles = mutableListOf<MultipartBody.Part>()
            photoItems.forEach {
                val item = it as PhotoItem
                if (!item.path.startsWith("http")) {
                    imageFiles.add(createFilePart("images", File(item.path)))
                }
            }
            // Example: one remote image plus one new local file yield one images part, and an
            // imageList of both paths joined by a comma.
            val imageBodyList = createTextPart("imageList", photoItems.joinToString(",") { item ->
                if (item is PhotoItem) {
                    item.path
                } else {
                    ""
                }
            })
            val fileBodyList =
                createTextPart("fileIds", fileContents.joinToString(",") { it.id ?: "" })
            val hideRes =
                createTextPart("hide", isPrivate.toString())

            val response = orRequestFailed { ApiClient.getService().answerKnowledgeMoment(
                momentItem?.id ?: "", contentBody, fileBodyList, imageBodyList, imageFiles, hideRes
            ) }
            // Here success is judged by isSuccess. On success the loader closes, the dialog
            // dismisses, and the callback gets code 1 with the posted text.
            if (response.isSuccess()) {
                loadingUtils?.dismiss()
                dismiss()
                callback?.invoke(1, content)
            } else {
                loadingUtils?.dismiss()
                ToastUtils.show(response.errMsg)
            }
        }
    }

    /**
     * The edit flow builds the same image parts as the reply flow. It also adds the linked file
     * and article ids, so the server gets the full current selection.
     */
    private fun editMoment() {
        lifecycleScope.runIoIgnoreError {
            loadingUtils?.show("")
            val contentBody = createTextPart("content", content)
            val imageFiles = mutableListOf<MultipartBody.Part>()
            photoItems.forEach {
                val item = it as PhotoItem
                if (!item.path.startsWith("http")) {
                    imageFiles.add(createFilePart("images", File(item.path)))
                }
            }
            val imageBodyList = createTextPart("imageList", photoItems.joinToString(",") { item ->
                if (item is PhotoItem) {
                    item.path
                } else {
                    ""
                }
            })
            val fileBodyList =
                createTextPart("fileIds", fileContents.joinToString(",") { it.id ?: "" })
            val articlesList =
                createTextPart("articleIds", articles.joinToString(",") { it.id ?: "" })

            val response = orRequestFailed { ApiClient.getService().editKnowledgeMoment(
                momentItem?.id ?: "",
                contentBody,
                fileBodyList,
                articlesList,
                imageBodyList,
                imageFiles
            ) }
            if (response.isCodeSuc()) {
                loadingUtils?.dismiss()
                dismiss()
                callback?.invoke(1, content)
            } else {
                loadingUtils?.dismiss()
                ToastUtils.show(response.errMsg)
            }
        }
    }

    /**
     * The new-post flow uploads every photo as a file part, because without a momentItem the list
     * holds only local picks and captures.
     */
    private fun sendMoment() {
        lifecycleScope.runIoIgnoreError {
            loadingUtils?.show("")
            val contentBody = createTextPart("content", content)
            val imageFiles = photoItems.map {
                createFilePart("images", File((it as PhotoItem).path))
            }
            // Ids are joined by commas, and an entry with a null id adds an empty segment: ids a,
            // null, c give "a,,c".
            val fileBodyList =
                createTextPart("fileIds", fileContents.joinToString(",") { it.id ?: "" })
            val articlesList =
                createTextPart("articleIds", articles.joinToString(",") { it.id ?: "" })

            val response = orRequestFailed { ApiClient.getService()
                .updateKnowledgeMoment(
                    topicId, contentBody, fileBodyList, articlesList, imageFiles
                ) }
            if (response.isCodeSuc()) {
                loadingUtils?.dismiss()
                dismiss()
                callback?.invoke(1, content)
            } else {
                loadingUtils?.dismiss()
                ToastUtils.show(response.errMsg)
            }
        }
    }


    /** A call that throws becomes a failed response with 请求失败, so the send's failure path closes the loading and tells it. */
    private inline fun orRequestFailed(call: () -> BaseFlatResponse): BaseFlatResponse =
        runCatching(call).getOrElse { BaseFlatResponse().apply { errCode = -1; errMsg = ResourceUtils2.getString(StringRes.requestFailed) } }

    /**
     * A ppt post sends only the text, wrapped in PptPublishReq; photos and links are not sent in
     * this mode.
     */
    private fun sendPptMoment() {
        lifecycleScope.runIoIgnoreError {
            loadingUtils?.show("")
            val response = orRequestFailed { ApiClient.getService()
                .publishPpt(
                    pptId, PptPublishReq(content)
                ) }
            if (response.isCodeSuc()) {
                loadingUtils?.dismiss()
                dismiss()
                callback?.invoke(1, content)
            } else {
                loadingUtils?.dismiss()
                ToastUtils.show(response.errMsg)
            }
        }
    }

    /**
     * The cover part is null when no local cover path was passed. playTime goes in its text form,
     * so 95 becomes "95".
     */
    private fun sendVideoMoment() {
        lifecycleScope.runIoIgnoreError {
            loadingUtils?.show("")
            val contentPart = createTextPart("content", content)
            val imageFiles = if (filePath.isEmpty()) {
                null
            } else {
                createFilePart("cover", File(filePath))
            }
            val playTimePart = createTextPart("playTime", playTime.toString())
            val response = orRequestFailed { ApiClient.getService().publishFileVideo(
                fileId, contentPart, playTimePart, imageFiles
            ) }
            // Because the dialog is dismissed after the request, onDismiss deletes the cover file
            // only once the upload has been made.
            if (response.isCodeSuc()) {
                loadingUtils?.dismiss()
                dismiss()
                callback?.invoke(1, content)
            } else {
                loadingUtils?.dismiss()
                ToastUtils.show(response.errMsg)
            }
        }

    }

    /**
     * The question post sends the text plus showIp and reqPrivate as "true" or "false" strings,
     * taken from the toggles of the address and lock chips.
     */
    private fun sendUserQAMoment() {
        lifecycleScope.runIoIgnoreError {
            loadingUtils?.show("")
            val contentBody = createTextPart("content", content)
            val showIpBody = createTextPart("showIp", showIp.toString())
            val reqPrivateBody = createTextPart("reqPrivate", isPrivate.toString())
            val response = orRequestFailed { ApiClient.getService()
                .createMomentQuestion(topicId, contentBody, reqPrivateBody, showIpBody) }
            if (response.isCodeSuc()) {
                loadingUtils?.dismiss()
                dismiss()
                callback?.invoke(1, content)
            } else {
                loadingUtils?.dismiss()
                ToastUtils.show(response.errMsg)
            }
        }

    }
}
