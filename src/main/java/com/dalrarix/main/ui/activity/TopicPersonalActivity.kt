/*
 * Lets the user edit a topic's settings (name, owner panel, moment switch, up to three suggested
 * questions, opening line) and manage its posters, then sends only the fields that changed.
 * initViewModel finds the view model from the current topic link. initView copies the loaded
 * values into the original fields and into edited fields, which the text watchers and switches
 * then update. On save, buildModifyRequest compares each original value with its edited value and
 * sets unchanged ones to null. Picked images go through three result launchers, and
 * isSelectingAvatar decides whether an image is cropped and shown as the avatar or uploaded as a
 * poster; poster changes come back through the topicPosters flow.
 */
package com.dalrarix.main.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import api.ApiClient

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dalrarix.common.dialog.ImagePickerDialog
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.model.ImagePosterItem
import com.dalrarix.common.model.UploadItem
import com.dalrarix.common.model.UploadPhotoItem
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.BitmapUtils
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.enableStrictLTR
import com.dalrarix.framework.ext.orIfEmpty
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.valueOrNull
import com.dalrarix.framework.utils.UiUtils
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.R
import com.dalrarix.main.adapter.PosterUploadAdapter
import com.dalrarix.main.adapter.QuestionEditAdapter
import com.dalrarix.main.databinding.ActivityTopicPersonalBinding
import com.dalrarix.main.ui.dialog.PosterCreateDialog
import com.dalrarix.main.ui.dialog.TopicPosterAddDialog
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.TopicActionType
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.IslandOwnerInfo
import com.dalrarix.network.params.ModifyTopicReq
import com.dalrarix.network.params.TopicPoster

import decoration.ListSpacingDecoration as SpaceItemDecoration

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import files.FileUtils

import covermodel.CoverUrlModel as TopicImageModel

import java.io.File

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

import drawable.createCornerDrawable
import drawable.createRoundDrawable
import coroutine.launchTask

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import shared.R as SharedR
import theme.R as ThemeR

import com.bumptech.glide.load.engine.DiskCacheStrategy
/**
 * 岛个人设置页面
 */
class TopicPersonalActivity : BaseDataBindActivity<ActivityTopicPersonalBinding>() {
    /**
     * Assigned only in initViewModel. When the topic link is empty it is never set, so initView
     * and initData check isInitialized before using it.
     */
    lateinit var viewModel: TopicViewModel
    private var ownerInfo: IslandOwnerInfo? = null
    private var posters: List<TopicPoster>? = null
    /**
     * Original moment flag. editedMoment stays null until the switch is toggled, so an untouched
     * switch puts null into the request whatever this value is.
     */
    private var displayMoment: Boolean? = null

    //当前的修改状态
    private var editedName: String = ""
    /**
     * Holds a copy made in initView, so the watchers and the switch change this object and leave
     * ownerInfo as it was loaded, ready for comparison.
     */
    private var editedOwner: IslandOwnerInfo? = null
    private var editedMoment: Boolean? = null

    /**
     * onPick 和 onCrop 动作前的标记
     * 拍摄：true 需要 crop，false不需要crop
     * 相册：true 需要crop，false不需要crop
     */
    private var isSelectingAvatar = false

    // 当前正在用于拍摄/编辑的 temp 路径（拍摄后把该 URI 传入 cropLauncher 作为输入）
    private var pendingPosterUri: Uri? = null
    // 指定给 cropLauncher 的输出 Uri（crop 结果写入这里）
    private var cropOutputUri: Uri? = null

    /**
     * 原始话题名称
     */
    private var originalName: String = ""

    /**
     * 原始话题建议问题
     */
    private var originalQuestions: List<String> = emptyList()

    /**
     * 原始话题首句话
     */
    private var originalConversation: String = ""

    /**
     * 用户编辑后的话题首句话
     */
    private var editedConversation: String = ""

    /**
     * 拍照返回，图片位于 pendingPosterUri
     */
    private val posterPickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            // A cancelled capture is ignored and pendingPosterUri is left as it was.
            return@registerForActivityResult
        }
        // The camera result carries no data Uri. The file location comes from the capture callback
        // registered in showImagePicker.
        val uri = pendingPosterUri ?: return@registerForActivityResult
        if (isSelectingAvatar) {
            startCrop(uri)
        } else {
            handleImage(uri)
        }
    }
    /**
     * Handles gallery picks for the avatar (from showImagePicker) and poster picks (passed to
     * TopicPosterAddDialog). The chosen image arrives as the returned intent's data.
     */
    private val avatarPickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            return@registerForActivityResult
        }
        val uri = result.data?.data ?: return@registerForActivityResult
        if (isSelectingAvatar) {
            startCrop(uri)
        } else {
            handleImage(uri)
        }
    }
    /**
     * Only a successful crop is handled, so cancelling the crop leaves the avatar unchanged.
     */
    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // 当传了 EXTRA_OUTPUT，系统会把结果写入我们传入的 cropOutputUri 指向的文件，不在返回的 Intent.data 里
            handleImage(cropOutputUri)
        }
    }

    override fun initViewModel() {
        val topicLink = TopicHelper.getCurrentLink()
        // With no current topic link the activity closes before any view model lookup.
        if (topicLink.isEmpty()) {
            finish()
            return
        }
        viewModel = ViewModelLocator.get(topicLink, TopicViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (!::viewModel.isInitialized) return
        // If subject data is not loaded yet, no field is filled and no listener is attached, so
        // the page stays inert.
        viewModel.subjectData.valueOrNull()?.data?.let { subjectData ->
            originalName = subjectData.name
            editedName = originalName;
            subjectData.ownerPanel?.let { owner ->
                ownerInfo = owner
                editedOwner = owner.copy();
            }

            viewModel.topicPosters.valueOrNull()?.let { posters ->
                this.posters = posters
                // tagList receives copies, so later changes to its entries do not touch the view
                // model's list.
                tagList.addAll(posters.map { it.copy() })
            }
            displayMoment = subjectData.displayMoment
            subjectData.recommendedQuestions?.let {
                originalQuestions = it
                questions.addAll(it)
            }
            // Adds one blank row for typing. For example, two loaded questions become
            // ["a","b",""]; three loaded questions get no blank row because three is the cap.
            if (questions.size < 3) {
                questions.add("")
            }
            questionEditAdapter.setData(questions)
            originalConversation = subjectData.initialConversation ?: ""
            editedConversation = originalConversation

            mBinding.apply {

                ViewCompat.setOnApplyWindowInsetsListener(root, ::applyInsets)

                // The four inputs share the same fill, a 10dp radius and a 1dp border.
                etTopicName.background = createRoundDrawable(
                    UiUtils.getColor(R.color.input_background), 10.dp,
                    UiUtils.getColor(SharedR.color.border), 1.dp
                )
                etOwnerName.background = createRoundDrawable(
                    UiUtils.getColor(R.color.input_background), 10.dp,
                    UiUtils.getColor(SharedR.color.border), 1.dp
                )
                etOwnerDesc.background = createRoundDrawable(
                    UiUtils.getColor(R.color.input_background), 10.dp,
                    UiUtils.getColor(SharedR.color.border), 1.dp
                )
                etInitialConversation.background = createRoundDrawable(
                    UiUtils.getColor(R.color.input_background), 10.dp,
                    UiUtils.getColor(SharedR.color.border), 1.dp
                )
                tvCancel.background = createCornerDrawable(
                    0, 10.dp,
                    bottomLeft = 10.dp,
                    strokeWidth = 1.dp, strokeColor = UiUtils.getColor(SharedR.color.border)
                )
                tvSave.background = createCornerDrawable(
                    UiUtils.getColor(SharedR.color.primary),
                    topRight = 10.dp, bottomRight = 10.dp
                )

                etTopicName.setText(subjectData.name)
                etTopicName.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        // Input is trimmed before it is compared with originalName, so "abc "
                        // counts as equal to a loaded "abc".
                        editedName = s?.toString()?.trim().orEmpty()
                    }
                })

                // The owner switch, fields and avatar are wired only when an owner panel exists.
                // Otherwise editedOwner stays null and no owner changes are possible.
                ownerInfo?.let { info ->
                    scIntro.isChecked = info.show
                    // The intro block starts visible or hidden to match the loaded show flag.
                    clOwnerIntro.setVisibleOrGone(info.show)
                    scIntro.setOnCheckedChangeListener { button, isChecked ->
                        onOwnerShowChanged(this, button, isChecked)
                    }

                    etOwnerName.setText(info.name)
                    etOwnerName.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            editedOwner?.name = s?.toString()?.trim().orEmpty()
                        }
                    })
                    etOwnerDesc.setText(info.description)
                    etOwnerDesc.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            editedOwner?.description = s?.toString()?.trim().orEmpty()
                        }
                    })
                    val imgUrl = TopicImageModel(
                        viewModel.currentTopicId,
                        info.getAvatarUrl()
                    )
                    // Both the disk cache and the memory cache are skipped, so the avatar is
                    // fetched again on each load and never comes from a cached copy.
                    Glide.with(ivOwnerAvatar).load(imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .transform(CircleCrop())
                        .error(R.drawable.default_avatar)
                        .into(object : CustomTarget<Drawable>() {
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                            ) {
                                ivOwnerAvatar.setImageDrawable(resource)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }
                        });
                }
                tvModifyAvatar.setOnThrottledClick {
                    // Setting the flag before the picker opens makes both the camera and the
                    // gallery results go through startCrop and then applyAvatar.
                    isSelectingAvatar = true
                    showImagePicker()
                }
                // A null displayMoment shows the switch as off.
                scMoment.isChecked = subjectData.displayMoment == true
                scMoment.setOnCheckedChangeListener { button, isChecked ->
                    onMomentChanged(button, isChecked)
                }

                rvRecommendQuestion.adapter = questionEditAdapter
                rvRecommendQuestion.layoutManager = LinearLayoutManager(rvRecommendQuestion.context)
                rvRecommendQuestion.enableStrictLTR()
                rvPoster.adapter = posterAdapter
                rvPoster.layoutManager = LinearLayoutManager(rvPoster.context, LinearLayoutManager.HORIZONTAL, false)
                rvPoster.addItemDecoration(SpaceItemDecoration(4.dp, LinearLayoutManager.HORIZONTAL))
                rvPoster.enableStrictLTR()
                etInitialConversation.setText(editedConversation)
                etInitialConversation.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        editedConversation = s?.toString()?.trim().orEmpty()
                    }
                })

                // Back and Cancel close the page without sending anything, so all edits are
                // discarded.
                ivBack.setOnThrottledClick {
                    finish()
                }
                tvCancel.setOnThrottledClick {
                    finish()
                }

                tvSave.setOnThrottledClick {
                    modifyTopicInfo()
                }

                // Draws the posters loaded above, followed by the trailing upload tile.
                refreshPosterAdapter()
            }

        }
    }

    //更新api
    private fun modifyTopicInfo() = lifecycleScope.launchTask {
        showLoading("")
        val req = buildModifyRequest()
        val resp = viewModel.modifyTopic(req)
        // If the coroutine was cancelled during the request, the page does not touch its UI.
        if (!isActive) {
            return@launchTask
        }
        dismissLoading()
        if (resp.isCodeSuc()) {
            finish()
        } else {
            val msg = resp.errMsg.ifEmpty { "修改失败，请稍后再试" }
            showToast(msg)
        }
    }

    private fun buildModifyRequest(): ModifyTopicReq {
        // An unchanged name is sent as null. For example, an original "Cats" with edited "Cats"
        // gives null, while "Dogs" is sent as is.
        val name = if (originalName == editedName) null else editedName

        // With no loaded owner, the comparison falls back to false and editedOwner, also null in
        // that case, is sent. Otherwise the owner is omitted only when isSame reports a match.
        val ownerPanel = if (this.ownerInfo?.isSame(editedOwner) ?: let { false }) {
            null
        } else {
            editedOwner
        }

        val moment = if (displayMoment == editedMoment) null else editedMoment

        // Blank rows are dropped before comparing. For example, original ["a","b"] against edited
        // ["a","b",""] gives a match and null; any edit, removal or reorder sends the whole list.
        val questions = questions.filter { it.isNotEmpty() }
        val newQuestions = if (originalQuestions == questions) null else questions

        val conversation = if (originalConversation == editedConversation) null else editedConversation

        return ModifyTopicReq(
            name,
            ownerPanel = ownerPanel,
            recommendedQuestions = newQuestions,
            initialConversation = conversation,
            displayMoment = moment
        )
    }

    //系统状态栏 适配
    private fun applyInsets(v: View, insets: androidx.core.view.WindowInsetsCompat): androidx.core.view.WindowInsetsCompat {
        // The top padding comes from the status bar. The bottom padding is the larger of the
        // navigation bar and the keyboard: nav 48 with ime 800 gives 800, and with the keyboard
        // closed (ime 0) it gives 48.
        val status = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.statusBars())
        val nav = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars())
        val ime = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.ime())
        val bottom = max(nav.bottom, ime.bottom)
        v.setPadding(0, status.top, 0, bottom)
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }

    private fun onOwnerShowChanged(binding: ActivityTopicPersonalBinding, button: CompoundButton, value: Boolean) {
        // Shows or hides the intro block and records the flag on editedOwner, so the comparison in
        // buildModifyRequest can detect it.
        binding.clOwnerIntro.setVisibleOrGone(value)
        editedOwner?.show = value
    }

    private fun onMomentChanged(button: CompoundButton, value: Boolean) {
        // Records every toggle, including switching back to the original value, which
        // buildModifyRequest then treats as unchanged.
        editedMoment = value
    }

    private fun handleImage(uri: Uri?) {
        if (uri == null) {
            return
        }
        // If the Uri cannot be turned into a file, the picked image is dropped without notice.
        FileUtils.uriToFile(uri)?.let { file ->
            if (isSelectingAvatar) {
                applyAvatar(file)
            } else {
                onPhotoSelectForPoster(file)
            }
        }
    }

    override fun initData() {
        if (!::viewModel.isInitialized) return
        // Only Edit results from the view model are handled here: success closes the page, and
        // failure shows the server message or a generic fallback.
        viewModel.actionResult.onEach {
            if (it.first == TopicActionType.Edit) {
                dismissLoading();
                val resp = it.second
                if (resp.isCodeSuc()) {
                    finish()
                } else {
                    showToast(
                        resp.errMsg.ifEmpty {
                            UiUtils.getString(SharedR.string.app_global_toast_fail)
                        }
                    )
                }
            }
        }.launchIn(lifecycleScope)
        // Each emission replaces tagList completely, including the copies made in initView, and
        // redraws the poster list.
        viewModel.topicPosters.onEach { posters ->
            tagList.clear()
            tagList.addAll(posters)
            refreshPosterAdapter()
        }.launchIn(lifecycleScope)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val focusView = currentFocus
            if (focusView is EditText) {
                // The same touchRect is reused for every touch-down instead of allocating a new
                // one.
                focusView.getGlobalVisibleRect(touchRect)
                // A touch outside the focused input clears its focus and hides the keyboard. The
                // event is still passed on below.
                if (!touchRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    focusView.clearFocus()
                    UiUtils.hideKeyboard(focusView)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private val touchRect = Rect()
    /**
     * Shared by the question adapter and buildModifyRequest. insertQuestion keeps it at three
     * entries or fewer.
     */
    private val questions = ArrayList<String>()
    private val questionEditAdapter = QuestionEditAdapter().apply {
        // Stores the edited text at its position. If that fills the last row and fewer than three
        // exist, a blank row is appended and the adapter is updated.
        textChangeListener = { position, text ->
            questions[position] = text
            insertQuestion {
                setData(questions, true)
                notifyItemInserted(position + 1)
            }
        }
        deleteListener = { position ->
            this@TopicPersonalActivity.currentFocus?.let {
                it.clearFocus()
                UiUtils.hideKeyboard(it)
            }
            questions.removeAt(position)
            insertQuestion()
            lifecycleScope.launchTask {
                setData(questions)
            }
        }
    }

    /**
     * 仅在结尾处插入一个输入框
     */
    fun insertQuestion(onInserted: () -> Unit = {}) {
        // Appends only when the list is empty, or when it has fewer than three rows and the last
        // one is filled. ["a",""] gets nothing; ["a","b"] gets a third, blank row.
        if (questions.isEmpty() || (questions.size < 3 && questions.last().isNotEmpty())) {
            questions.add("")
            onInserted()
        }
    }

    private val tagList = ArrayList<TopicPoster>()
    private val posterAdapter: PosterUploadAdapter = (PosterUploadAdapter(1)).apply {
        setUploadClickListener {
            this@TopicPersonalActivity.onImageSelect()
        }
        setItemClickListener { index, item, view ->
            this@TopicPersonalActivity.onImagePreview(index, item, view)
        }
        // Deleting needs a confirmation dialog, and the poster is removed only from its confirm
        // button.
        setDeleteListener { index ->
            MessageDialog(this@TopicPersonalActivity)
                .setTitleRes(SharedR.string.app_global_delete)
                .setMessage("删除后无法恢复")
                .setConfirmTextColor(UiUtils.getColor(ThemeR.color.alert))
                .setOnConfirm {
                    this@TopicPersonalActivity.onImageDelete(index)
                    it?.dismiss()
                }
                .setOnCancel { it?.dismiss() }
                .build().show()
        }
    }

    private fun onImageDelete(index: Int) = lifecycleScope.launchTask {
        // The index is read again when the task runs; an index out of range does nothing.
        val item = tagList.getOrNull(index) ?: return@launchTask
        showLoading("")
        val resp = ApiClient.getApi().deleteKnowledgePoster(
            id = item.topicId,
            posterId = item.id
        )
        if (!isActive) {
            return@launchTask
        }
        dismissLoading()
        val code = resp.isCodeSuc()
        if (code) {
            // On success the view model reloads the posters, and the topicPosters collector in
            // initData redraws the list when the flow emits.
            viewModel.refreshPosters()
        } else {
            val msg = resp.errMsg.orIfEmpty { UiUtils.getString(SharedR.string.app_global_delete_fail) }
            showToast(msg)
        }
    }

    private fun onImagePreview(index: Int, item: UploadPhotoItem, view: View) {
        // The upload tile and other non-poster items cannot be previewed.
        if (item !is ImagePosterItem) {
            return
        }
        // Type 0 opens a shared-element image preview of srcUrl, type 1 opens the poster page at
        // this index, and any other type does nothing.
        if (item.poster.type == 0) {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "image_preview").toBundle()
            MainServiceProvider.toImagePreview(this, item.poster.srcUrl, options = options)
        } else if (item.poster.type == 1) {
            TopicPosterActivity.start(this, index);
        }
    }

    private fun onImageSelect() {
        // Limits posters to three; a fourth pick attempt shows a toast instead of opening the
        // dialog.
        if (tagList.size >= 3) {
            showToast(
                "最多3张哦~"
            )
            return
        }
        // Clearing the flag routes the picked image straight to upload without cropping.
        isSelectingAvatar = false
        TopicPosterAddDialog(this, avatarPickLauncher) {
            PosterCreateDialog(this, viewModel).showDialog()
        }.show();
    }

    private fun applyAvatar(file: File) {
        // Shows the chosen file at once. The server is updated only when the user saves.
        Glide.with(mBinding.ivOwnerAvatar)
            .load(file)
            .transform(CircleCrop())
            .into(mBinding.ivOwnerAvatar)
        // The avatar is stored in encoded form on editedOwner and sent with the owner panel.
        editedOwner?.avatar = FileUtils.encodeToString(file)
    }

    private fun onPhotoSelectForPoster(file: File) = lifecycleScope.launchTask {
        //压缩图片
        val scaledFile = withContext(Dispatchers.IO) { BitmapUtils.scaleImage(file, 1400) }
        // The image is sent as a multipart part named "file", using the scaled file's name.
        val requestFile = scaledFile.asRequestBody("image/*".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", scaledFile.name, requestFile)
        showLoading("")
        // The upload goes to the current topic id. Success triggers the same poster reload as
        // delete does.
        val resp = ApiClient.getApi().uploadKnowledgePoster(
            id = viewModel.currentTopicId,
            file = part
        )
        if (!isActive) {
            return@launchTask
        }
        dismissLoading()
        val code = resp.isCodeSuc()
        if (code) {
            viewModel.refreshPosters()
        } else {
            val msg = resp.errMsg.orIfEmpty { UiUtils.getString(SharedR.string.app_global_upload_fail) }
            showToast(msg)
        }
    }

    private fun showImagePicker() {
        // The capture callback stores the camera's target Uri for posterPickLauncher, because the
        // camera result itself returns no Uri.
        ImagePickerDialog(this, 1)
            // 拍照：回调中保存拍摄图片的 uri
            .setCaptureLauncher(posterPickLauncher) { uri ->
                pendingPosterUri = uri
            }
            .setGalleryLauncher(avatarPickLauncher)
            .showDialog()
    }

    /**
     * 启动系统裁剪（ACTION_CROP）。
     * - 输入：传入的 uri（相册选图或拍摄后保存的照片）
     * - 输出：写到 extra.output 指定的文件
     */
    fun startCrop(inputUri: Uri?): Unit? {
        // Returns null for a missing input and Unit otherwise, including the case where no crop
        // target could be made and nothing is launched.
        if (inputUri == null) return null
        // The crop target may come back as either a Uri or a File; a File is converted with
        // Uri.fromFile.
        val output = FileUtils.createCropTarget()
        val outputUri = (output as? Uri)
            ?: (output as? File)?.let { Uri.fromFile(it) }
            ?: return Unit
        // Stored before launching so that cropLauncher can find the output when the crop finishes.
        cropOutputUri = outputUri
        val intent = Intent("com.android.camera.action.CROP").apply {
            // Lets the crop app read the input Uri.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(inputUri, "image/*")
            putExtra("crop", "true")
            putExtra("aspectX", 1) //宽
            putExtra("aspectY", 1)
            // Asks for a square 400 by 400 crop, matching the 1:1 aspect set above.
            putExtra("outputX", 400) //输出到output的图片尺寸
            putExtra("outputY", 400)
            putExtra("scale", true)
            putExtra("return-data", false)
            putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString())
            putExtra("noFaceDetection", true)
            // The result is written to this Uri rather than returned as intent data, because
            // return-data is false.
            putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri)
        }
        cropLauncher.launch(intent)
        return Unit
    }

    private fun refreshPosterAdapter() {
        // Each poster is wrapped as a preview item and the upload tile is added last. For example,
        // two posters give three items, with the tile third.
        val list = ArrayList(tagList.map {
            ImagePosterItem(it)
        })
        posterAdapter.setItems(list + UploadItem())
    }

    companion object {
        /**
         * Opens the page with no extras; the topic comes from TopicHelper when the view model is
         * created.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, TopicPersonalActivity::class.java))
        }
    }

}
