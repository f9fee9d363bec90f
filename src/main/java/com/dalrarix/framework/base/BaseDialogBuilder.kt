package com.dalrarix.framework.base

import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.atomic.AtomicInteger

/**
 * The dialog a [Builder] makes. Besides the plain dialog it can run code when it shows or closes,
 * and register activity-result launchers on its activity; they are dropped when it closes.
 */
open class BaseDialogBuilder(val activity: FragmentActivity, @StyleRes themeResId: Int = 0) :
    BaseDialog(activity, themeResId) {

    private val showActions = mutableListOf<() -> Unit>()
    private val dismissActions = mutableListOf<() -> Unit>()
    private val createActions = mutableListOf<() -> Unit>()
    private val launchers = mutableListOf<ActivityResultLauncher<*>>()
    private val resumeObservers = mutableListOf<androidx.lifecycle.LifecycleEventObserver>()
    private var created = false
    private var released = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        created = true
        createActions.forEach { it() }
    }

    override fun onStart() {
        super.onStart()
        if (released) {
            released = false
            resumeObservers.forEach { activity.lifecycle.addObserver(it) }
            createActions.forEach { it() }
        }
        showActions.forEach { it() }
    }

    override fun notifyDismissed() {
        dismissActions.forEach { it() }
        super.notifyDismissed()
        launchers.forEach { it.unregister() }
        launchers.clear()
        released = true
    }

    /** Runs [action] each time the dialog shows, and at once if it shows already (build() shows it). */
    fun setOnShow(action: () -> Unit) {
        showActions.add(action)
        if (isShowing) action()
    }

    fun doOnShow(action: () -> Unit) = setOnShow(action)

    fun setOnDismiss(action: () -> Unit) {
        dismissActions.add(action)
    }

    /** Runs [action] each time the activity resumes while this dialog is open (back from a picker or a page). */
    fun onResume(action: () -> Unit) {
        val observer = androidx.lifecycle.LifecycleEventObserver { _, event ->
            if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME && isShowing) action()
        }
        activity.lifecycle.addObserver(observer)
        resumeObservers.add(observer)
        dismissActions.add { activity.lifecycle.removeObserver(observer) }
    }

    /** Runs [action] once the dialog is created (at once if it already is), and again when it reopens after closing: the place to register launchers. */
    fun setActivityResultCallback(action: () -> Unit) {
        createActions.add(action)
        if (created) action()
    }

    /** A launcher on the activity's result registry, valid until this dialog closes. */
    fun <I, O> registerForActivityResult(contract: ActivityResultContract<I, O>, callback: ActivityResultCallback<O>): ActivityResultLauncher<I> {
        val key = "dialog_rq#" + nextKey.getAndIncrement()
        return activity.activityResultRegistry.register(key, contract, callback).also { launchers.add(it) }
    }

    fun close() = dismiss()

    private var loading: com.dalrarix.framework.utils.LoadingUtils? = null

    /** A loading overlay above this dialog; with [showCancelButton] false it stays until [dismissLoading]. */
    fun showLoading(title: String? = "", showCancelButton: Boolean = true) {
        (loading ?: com.dalrarix.framework.utils.LoadingUtils(activity).also { loading = it })
            .show(title, cancelable = showCancelButton)
    }

    fun dismissLoading() {
        loading?.dismiss()
    }

    /** Same as setActivityResultCallback: [action] runs when the dialog is created. */
    fun onCreate(action: () -> Unit) = setActivityResultCallback(action)

    /**
     * Collects a dialog's look and content, then makes a BaseDialogBuilder from it on show().
     * The setters return the concrete builder (B) so they chain: `setWidth(...).setGravity(...)`.
     * show() runs build(), and build() runs the chain buildDialog → configure → create →
     * createDialog → initDialogFragment → registerResultLauncher; a subclass overrides any of
     * them, calls super and works on the dialog it returns.
     */
    @Suppress("UNCHECKED_CAST")
    open class Builder<B>(private val ctx: Context) {

        val activity: FragmentActivity
            @JvmName("activityProperty") get() = findActivity(ctx)
        val context: Context
            @JvmName("contextProperty") get() = ctx
        val activityContext: FragmentActivity get() = activity
        val hostActivity: FragmentActivity
            @JvmName("hostActivityProperty") get() = activity

        /** The dialog once built, else null. */
        var dialog: BaseDialogBuilder? = null
            @JvmName("dialogOrNull") get
            private set

        /** The dialog's content; set it before show(). */
        var contentView: View? = null
            @JvmName("contentViewOrNull") get
            @JvmName("assignContentView") set
        private var themeRes = 0
        private var animRes = 0
        private var widthPx = ViewGroup.LayoutParams.WRAP_CONTENT
        private var heightPx = ViewGroup.LayoutParams.WRAP_CONTENT
        private var gravity = Gravity.CENTER
        private var marginPx = 0
        private var dim = BaseDialog.DimAmount.DEFAULT
        private var background: Drawable? = null
        private var cancelable = true
        private var cancelOnTouchOutside = true
        private var keyListener: DialogInterface.OnKeyListener? = null
        private var cancelListener: DialogInterface.OnCancelListener? = null
        private var dismissListener: DialogInterface.OnDismissListener? = null
        private val baseDismissListeners = mutableListOf<BaseDialog.OnDismissListener>()

        val baseDialog: BaseDialogBuilder? get() = dialog

        fun getActivity(): FragmentActivity = activity
        fun activity(): FragmentActivity = activity
        fun getFragmentActivity(): FragmentActivity = activity
        fun getHostActivity(): FragmentActivity = activity
        fun getContext(): Context = ctx
        fun context(): Context = ctx

        /** The built dialog; builds it first if show() has not run yet. */
        fun getDialog(): BaseDialogBuilder = dialog ?: (build() as BaseDialogBuilder)

        fun getColor(@androidx.annotation.ColorRes id: Int): Int = ctx.getColor(id)
        fun getString(@StringRes id: Int): String = ctx.getString(id)
        fun getString(@StringRes id: Int, vararg args: Any?): String = ctx.getString(id, *args)

        fun setContentView(view: View): B = apply { contentView = view } as B
        fun setView(view: View): B = setContentView(view)

        fun setWidth(width: Int): B = apply { widthPx = width; dialog?.window?.setLayout(widthPx, heightPx) } as B
        fun setHeight(height: Int): B = apply { heightPx = height; dialog?.window?.setLayout(widthPx, heightPx) } as B
        fun setGravity(gravity: Int): B = apply { this.gravity = gravity; dialog?.window?.setGravity(gravity) } as B
        fun setMargin(horizontal: Int): B = apply { marginPx = horizontal } as B
        fun setDimAmount(amount: Float): B = apply { dim = amount } as B

        /** The dialog theme, laid over the activity theme. */
        fun setThemeRes(@StyleRes id: Int): B = apply { themeRes = id } as B
        fun setStyle(@StyleRes id: Int): B = setThemeRes(id)

        /** The window's enter/exit animation style. */
        fun setAnimStyle(@StyleRes id: Int): B = apply { animRes = id; dialog?.window?.setWindowAnimations(id) } as B
        fun setAnimations(@StyleRes id: Int): B = setAnimStyle(id)
        fun setAnimationStyle(@StyleRes id: Int): B = setAnimStyle(id)
        fun setAnimation(@StyleRes id: Int): B = setAnimStyle(id)
        fun setWindowAnimations(@StyleRes id: Int): B = setAnimStyle(id)

        fun setBackground(@DrawableRes id: Int): B = setBackgroundDrawable(ctx.getDrawable(id))
        fun setBackgroundDrawable(drawable: Drawable?): B =
            apply { background = drawable; dialog?.window?.setBackgroundDrawable(drawable) } as B
        fun setWindowBackgroundColor(@ColorInt color: Int): B = setBackgroundDrawable(ColorDrawable(color))
        fun setBackgroundColor(@ColorInt color: Int): B = setWindowBackgroundColor(color)

        fun setCancelable(cancelable: Boolean): B = apply { this.cancelable = cancelable; dialog?.setCancelable(cancelable) } as B
        fun setCanceledOnTouchOutside(cancel: Boolean): B =
            apply { cancelOnTouchOutside = cancel; dialog?.setCanceledOnTouchOutside(cancel) } as B

        fun setOnKeyListener(listener: DialogInterface.OnKeyListener?): B = apply { keyListener = listener; dialog?.setOnKeyListener(listener) } as B
        fun setOnCancelListener(listener: DialogInterface.OnCancelListener?): B =
            apply { cancelListener = listener; dialog?.setOnCancelListener(listener) } as B
        fun setOnDismissListener(listener: DialogInterface.OnDismissListener?): B =
            apply { dismissListener = listener; dialog?.setOnDismissListener(listener) } as B
        fun addOnDismissListener(listener: BaseDialog.OnDismissListener): B =
            apply { baseDismissListeners.add(listener); dialog?.addOnDismissListener(listener) } as B

        fun post(action: Runnable) {
            contentView?.post(action) ?: action.run()
        }

        fun postDelayed(action: Runnable, delayMillis: Long) {
            contentView?.postDelayed(action, delayMillis) ?: action.run()
        }

        fun isShowing(): Boolean = dialog?.isShowing == true

        /** Builds the dialog on first use and shows it, unless the activity is going away (then null). */
        open fun show(): BaseDialog? {
            if (activity.isFinishing || activity.isDestroyed) return null
            return (dialog ?: build()).also { it.show() }
        }

        fun shownow() = show()

        fun dismiss() {
            dialog?.dismiss()
        }

        /** Hides the dialog for a while (another one opens over it); showHidden brings it back. */
        fun hide() {
            dialog?.hide()
        }

        fun dismissFromItem() = hide()

        fun showHidden() {
            dialog?.show()
        }

        fun showAgain() = showHidden()

        /** Builds the dialog and shows it (the callers build() a dialog to open it, some then show() it). */
        open fun build(): BaseDialog = buildDialog().also { if (!activity.isFinishing && !it.isShowing) it.show() }
        open fun buildDialog(): BaseDialogBuilder = configure()
        open fun configure(): BaseDialogBuilder = create()
        open fun create(): BaseDialogBuilder = createDialog()
        open fun createDialog(): BaseDialogBuilder = initDialogFragment()
        open fun initDialogFragment(): BaseDialogBuilder = registerResultLauncher()
        open fun registerResultLauncher(): BaseDialogBuilder = dialog ?: makeDialog()

        private fun makeDialog(): BaseDialogBuilder {
            val made = BaseDialogBuilder(activity, themeRes)
            made.requestWindowFeature(Window.FEATURE_NO_TITLE)
            contentView?.let { view ->
                (view.parent as? ViewGroup)?.removeView(view)
                made.setContentView(view)
            }
            made.window?.let { window ->
                window.setBackgroundDrawable(background ?: ColorDrawable(Color.TRANSPARENT))
                window.setLayout(widthPx, heightPx)
                window.setGravity(gravity)
                window.setDimAmount(dim)
                if (animRes != 0) window.setWindowAnimations(animRes)
                if (marginPx != 0) window.decorView.setPadding(marginPx, 0, marginPx, 0)
            }
            made.setCancelable(cancelable)
            made.setCanceledOnTouchOutside(cancelOnTouchOutside)
            keyListener?.let { made.setOnKeyListener(it) }
            cancelListener?.let { made.setOnCancelListener(it) }
            dismissListener?.let { made.setOnDismissListener(it) }
            baseDismissListeners.forEach { made.addOnDismissListener(it) }
            dialog = made
            return made
        }
    }

    companion object {
        private val nextKey = AtomicInteger()

        /** The FragmentActivity behind [context], unwrapping ContextWrappers. */
        fun findActivity(context: Context): FragmentActivity {
            var c: Context? = context
            while (c != null) {
                if (c is FragmentActivity) return c
                c = (c as? ContextWrapper)?.baseContext
            }
            throw IllegalArgumentException("a dialog builder needs an activity context")
        }
    }
}
