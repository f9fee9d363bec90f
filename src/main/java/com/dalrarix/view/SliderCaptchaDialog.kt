/*
 * Runs a full-screen slider puzzle dialog: it fetches a background and piece image, lets the user
 * drag the piece sideways, then sends the scaled drop position for checking and, on a pass, a
 * second verification request. loadCaptcha stores the puzzle data, unlocks the slider and resets
 * it to zero; the touch handlers move both block views and widen the progress bar; release locks
 * the slider and calls verifySlide. Each server reply arrives as LiveData observed on the
 * constructor context cast to FragmentActivity, so that context must be one. Every visual state
 * change goes through applyState, which calls updateState and then renderState.
 */
package com.dalrarix.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.toColorInt
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.utils.BitmapUtils
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ManMachineVerificationBinding
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.model.CaptchaGetResultRepData
import com.dalrarix.network.params.CaptchaCheckParams
import com.dalrarix.network.params.CaptchaGetParams
import com.dalrarix.network.params.CaptchaVerifyParams
import res.Dimens
import res.Drawables
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random

/**
 * The constructor token plays no part in the puzzle; it is only sent as realIp in the final
 * request, and onSuccess runs only after that request reports errCode 0.
 */
@SuppressLint("ClickableViewAccessibility")
class SliderCaptchaDialog(

    mContent: Context,
    private val token: String?,
    private val onSuccess: () -> Unit
) : Dialog(mContent) {

    /**
     * Inflated in a field initializer, which runs before the init block, so the listeners set
     * there already have views; onCreate later makes its root the content view.
     */
    private val binding = ManMachineVerificationBinding.inflate(LayoutInflater.from(mContent))
    private val viewModel by lazy { SearchResultViewModel() }

    /**
     * touchStartX is the screen X at press, sliderOffset is the last clamped offset that
     * verifySlide reads, and locked ignores touches from release until a new puzzle loads
     * successfully.
     */
    private var touchStartX = 0f
    private var sliderOffset = 0f
    private var locked = false

    // State
    private var captchaData: CaptchaGetResultRepData? = null
    private val context = mContent
    private var state = CaptchaState.INIT
    private val trackWidth = getContext().resources.getDimension(Dimens.sliderTrackWidth)
    /**
     * The block's left edge can travel the track width minus the block width, e.g. a 600px track
     * with a 100px block gives 500px.
     */
    private val maxOffset =
        trackWidth - getContext().resources.getDimension(Dimens.sliderBlockWidth)
    /**
     * Generated once per dialog and sent as clientUid with every load, so refreshes and reloads
     * after failure reuse it.
     */
    private val sessionId: String = generateSessionId()
    private var startTime: Long = 0L
    private var endTime: Long = 0L

    /**
     * endTime is set only when the check reply arrives, so the shown time includes the network
     * round trip.
     */
    private val elapsedTime: Long
        get() = endTime - startTime

    init {

        // Touch on the moving block drives the whole drag; the close and refresh buttons use
        // throttled clicks.
        binding.imgMoveBlock.setOnTouchListener { _, event -> onSliderTouch(event) }

        // 关闭
        binding.btnClose.setOnThrottledClick {
            dismiss()
        }

        // 刷新
        binding.btnRefresh.setOnThrottledClick {
            loadCaptcha()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置不带标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)

        // 让 Dialog 窗口铺满全屏
        val params = window?.attributes
        params?.width  = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params

        // 给窗口加半透明黑色背景
        window?.setBackgroundDrawable(
            ColorDrawable(Color.parseColor("#80000000"))
        )

        // The first puzzle is requested here, once the dialog is being shown.
        loadCaptcha()
    }
    /**
     * Returning true claims the gesture so MOVE and UP keep arriving; any other action returns
     * false and leaves the slider as it is.
     */
    private fun onSliderTouch(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> onTouchDown(event)
            MotionEvent.ACTION_MOVE -> onTouchMove(event)
            MotionEvent.ACTION_UP -> onTouchUp()
            else -> return false
        }
        return true
    }

    // =======================
    // View Layer
    // =======================

    @SuppressLint("SetTextI18n")
    private fun renderState(state: CaptchaState) {

        val progressColor: Int

        // Used as a statement that every branch must complete, so each state has to assign
        // progressColor before the shared colour updates below.
        when (state) {

            CaptchaState.INIT -> {
                binding.tvDes.visibility = View.VISIBLE
                binding.tvState.text = ""
                binding.tvState.setBackgroundColor(Color.TRANSPARENT)
                progressColor = "#FFFFFF".toColorInt()
                binding.imgMoveBlock.setImageResource(
                    DrawableIds.sliderBlock
                )
            }

            CaptchaState.START -> {
                binding.tvDes.visibility = View.GONE
                binding.tvState.text = ""
                binding.tvState.setBackgroundColor(Color.TRANSPARENT)
                progressColor = "#1f7ab4".toColorInt()
                binding.imgMoveBlock.setImageResource(
                    DrawableIds.sliderBlock
                )
            }

            CaptchaState.SUCCESS -> {
                // Two decimals of seconds, e.g. 1234 ms becomes "1.23".
                val seconds = "%.2f".format(elapsedTime / 1000.0)
                binding.tvState.text = "${seconds}s验证成功"
                binding.tvState.setBackgroundColor("#804FB462".toColorInt())
                progressColor = "#4fb462".toColorInt()
                binding.imgMoveBlock.setImageResource(
                    DrawableIds.sliderBlockSuccess
                )
            }

            CaptchaState.ERROR -> {
                binding.tvState.text = "验证失败"
                binding.tvState.setBackgroundColor("#80E15253".toColorInt())
                progressColor = "#e15253".toColorInt()
                binding.imgMoveBlock.setImageResource(
                    Drawables.sliderBlockError
                )
            }
        }

        // 统一更新描边颜色和进度条 / 滑块颜色
        updateProgressBorder(progressColor)
        updateBlockColor(progressColor)
    }

    private fun updateBlockColor(progressColor: Int) {

        // mutate on a fresh copy keeps setColor from changing the shared drawable that other users
        // of this resource also draw.
        val drawable = ResourcesCompat.getDrawable(
            context.resources,
            DrawableIds.sliderBackground,
            null
        )!!.constantState?.newDrawable()?.mutate() as GradientDrawable

        // 滑块背景
        drawable.setColor(progressColor)
        binding.imgMoveBlock.background = drawable
    }

    private fun markStartTime() {
        startTime = System.currentTimeMillis()
    }

    private fun markEndTime() {
        endTime = System.currentTimeMillis()
    }

    private fun updateProgressBorder(progressColor: Int) {
        val drawable = ResourcesCompat.getDrawable(
            context.resources,
            DrawableIds.sliderBackground,
            null
        )!!.constantState?.newDrawable()?.mutate() as GradientDrawable

        // 填充颜色
        drawable.setColor("#1F7AB41A".toColorInt())

        // 描边
        drawable.setStroke(4, progressColor)

        // 应用到进度视图
        binding.vProgress.background = drawable
    }

    /**
     * The views are redrawn before the new state is stored.
     */
    private fun updateState(newState: CaptchaState) {
        renderState(newState)
        state = newState
    }
    /**
     * The key string's bytes are used directly, so their count must be a valid AES key size or
     * init throws; Base64.DEFAULT adds line breaks, which is why every caller strips "\n".
     */
    private fun encryptAes(plainText: String, key: String): String {
        val secretKey = SecretKeySpec(key.toByteArray(), "AES")
        val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        return Base64.encodeToString(
            cipher.doFinal(plainText.toByteArray()),
            Base64.DEFAULT
        )
    }

    private fun applyState(newState: CaptchaState) {
        updateState(newState)
    }

    // =======================
    // Touch Logic (View)
    // =======================
    private fun onTouchDown(event: MotionEvent) {
        if (locked) return
        // rawX is in screen coordinates, so the drag distance stays correct while the block view
        // itself moves under the finger.
        touchStartX = event.rawX
        applyState(CaptchaState.START)

        markStartTime()
    }

    private fun onTouchMove(event: MotionEvent) {
        if (locked) return
        val dx = event.rawX - touchStartX
        setSliderOffset(dx)
    }

    private fun setSliderOffset(offset: Float) {
        // Keeps the offset within 0 to maxOffset, e.g. with maxOffset 500 a drag of -30 becomes 0
        // and 650 becomes 500.
        val clamped = Math.min(Math.max(offset, 0f), maxOffset)
        sliderOffset = clamped

        binding.imgMoveBlock.x = clamped
        binding.imgBlock.x = clamped

        // The progress bar width follows the offset, so it always ends at the block's left edge.
        val lp = binding.vProgress.layoutParams
        lp.width = clamped.toInt()
        binding.vProgress.layoutParams = lp
    }

    private fun onTouchUp() {
        if (locked) return
        // Locking before the request means further drags are ignored until loadCaptcha succeeds
        // again.
        locked = true
        verifySlide()
    }

    // =======================
    // Business Logic
    // =======================
    private fun verifySlide() {

        // With no puzzle loaded, nothing is sent and the slider stays locked.
        val data = captchaData ?: return
        // 滑动距离按 310 宽度的底图换算
        val pointJson = "{\"x\":${sliderOffset * 310 / trackWidth},\"y\":5.0}"
        val captchaVerification = if (data.secretKey.isBlank()) {
            pointJson
        } else {
            encryptAes(pointJson, data.secretKey).replace("\n", "")
        }

        val result = viewModel.checkCaptcha(
            CaptchaCheckParams(
                captchaType = "blockPuzzle",
                pointJson = captchaVerification,
                token = data.token
            )
        )
        result.observe(context as FragmentActivity) {
            it ?: return@observe

            // Only repCode "0000" counts as a pass; any other code shows the error and fetches a
            // new puzzle.
            if (it.repCode == "0000") {

                markEndTime()

                applyState(CaptchaState.SUCCESS)

                // The second request carries the puzzle token, three dashes and the unencrypted
                // point JSON, encrypted the same way when a key exists.
                verifyLogin("${data.token}---$pointJson".let {
                    if (data.secretKey.isBlank()) it
                    else encryptAes(it, data.secretKey).replace("\n", "")
                })

            } else {
                applyState(CaptchaState.ERROR)
                // A new puzzle is requested right away, and the slider unlocks only once it
                // arrives.
                loadCaptcha()

            }
        }
    }

    private fun loadCaptcha() {
        val result = viewModel.getCaptcha(
            CaptchaGetParams(
                captchaType = "blockPuzzle",
                clientUid = sessionId,
                ts = System.currentTimeMillis()
            )
        )
        result.observe(context as FragmentActivity) {
            val data = it ?: return@observe
            if (data.repCode == "0000") {
                captchaData = data.repData
                BitmapUtils.showBase64Image(captchaData!!.originalImageBase64, binding.imgBg)
                BitmapUtils.showBase64Image(captchaData!!.jigsawImageBase64, binding.imgBlock)
                // Unlocking, moving the slider back to zero and showing INIT happen only after
                // both images are set.
                locked = false
                setSliderOffset(0f)

                applyState(CaptchaState.INIT)
            } else {
                // A failed load leaves the lock and old puzzle data untouched; the refresh button
                // can retry.
                applyState(CaptchaState.ERROR)
            }
        }
    }

    private fun verifyLogin(data: String) {

        val result = viewModel.verifyCaptcha(
            CaptchaVerifyParams(
                captchaVerification = data,
                clientType = 3,
                phone = null,
                realIp = token,
                liftLockdown = true
            )
        )
        result.observe(context as FragmentActivity) {
            it ?: return@observe


            // Both outcomes close the dialog; only errCode 0 calls onSuccess first.
            if (it.errCode==0) {
                applyState(CaptchaState.SUCCESS)
                onSuccess()
                dismiss()

            } else {
                applyState(CaptchaState.ERROR)
                dismiss()
            }
        }

    }

    // =======================
    // Utils
    // =======================
    private fun generateSessionId(): String {
        // Builds 36 random hex characters in UUID layout, then fixes the version digit, the
        // variant digit and the hyphens.
        val c = CharArray(36)
        val l = "0123456789abcdef".toCharArray()
        repeat(36) { c[it] = l[Random.nextInt(16)] }
        c[14] = '4'
        // The character's code is masked to 0 to 3 and 8 is added, picking 8, 9, a or b; e.g. '0'
        // has code 48, 48 and 3 is 0, giving '8'.
        c[19] = l[(c[19].code and 0x3) or 0x8]
        c[8] = '-'; c[13] = '-'; c[18] = '-'; c[23] = '-'
        return "slider-${String(c)}"
    }
}
