/*
 * A full-screen, frameless dialog that hosts a navigation graph for a flow, starting with an
 * optional default flow id that onCreate copies into the fragment-scoped MessageViewModel. The
 * back key walks back through the navigation stack and closes the dialog once nothing is left to
 * pop. The placeholder strip above the content closes the dialog too, but first asks for
 * confirmation when the form destination holds typed input. Each of these close paths calls
 * onDismissCallback with true and then pageOut. The companion finds the live instance by its
 * fragment tag, so other screens can reach the same view model.
 */
package com.dalrarix.main.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.ext.setOnDelayedClick
import com.dalrarix.main.ViewIds
import com.dalrarix.main.databinding.DialogFlowDataRootBinding
import com.dalrarix.main.viewmodel.MessageViewModel
import com.dalrarix.network.event.trackEvent
import res.StyleRes
import theme.ThemeManager

class DataFlowDialog : DialogFragment() {
    companion object {
        /**
         * Uses the tag that show passes in; yields null when the activity is null, no fragment has
         * that tag, or the fragment is another type.
         */
        fun findDialog(activity: FragmentActivity?) =
            activity?.supportFragmentManager?.findFragmentByTag("DataFlowDialog") as? DataFlowDialog

        fun dialogOf(activity: FragmentActivity?) = findDialog(activity)

        /**
         * Both fields are set on the new instance before show commits it, so onCreate, which runs
         * after the commit, already sees defaultFlowId.
         */
        fun show(fm: FragmentManager, defaultFlowId: String, onDismissCallback: ((Boolean) -> Unit)?) {
            val dialog = DataFlowDialog().apply {
                this.onDismissCallback = onDismissCallback
                this.defaultFlowId = defaultFlowId
            }
            dialog.show(fm, "DataFlowDialog")
        }

        /**
         * The dialog fragment is the owner here, as it is for the private viewModel, so callers
         * get the same MessageViewModel instance the dialog uses.
         */
        fun obtainViewModel(activity: FragmentActivity?) = findDialog(activity)?.let {
            ViewModelProvider(it).get(MessageViewModel::class.java)
        }
    }

    lateinit var binding: DialogFlowDataRootBinding

    /**
     * A single slot: show, setLoginRequiredHandler and setOnLoginComplete each replace it, and the
     * last one set wins.
     */
    var onDismissCallback: ((Boolean) -> Unit)? = null

    /** A flow may sign the user in: when the dialog closes, [handler] lets the host refresh its user state. */
    fun setLoginRequiredHandler(handler: () -> Unit) {
        // The Boolean passed on close is dropped here.
        onDismissCallback = { handler() }
    }

    /** [callback] hears, when the dialog closes, whether the user came back signed in. */
    fun setOnLoginComplete(callback: (Boolean) -> Unit) {
        onDismissCallback = callback
    }

    /**
     * Needs binding, so it must first be read after onCreateView; the key and click handlers below
     * only run once the view exists.
     */
    private val navController: NavController by lazy {
        Navigation.findNavController(binding.appNavigation)
    }

    private val viewModel: MessageViewModel by lazy {
        ViewModelProvider(this).get(MessageViewModel::class.java)
    }

    /**
     * Empty means no default, and onCreate then leaves lastMessage untouched.
     */
    private var defaultFlowId = ""

    /**
     * Only logs and dismisses; the callers invoke onDismissCallback themselves before calling
     * this.
     */
    fun pageOut() {
        trackEvent("WorkFlow-pageOut")
        dismiss()
    }

    /**
     * Each back press pops one destination; at the start destination popBackStack returns false
     * and the dialog closes. Only ACTION_DOWN of back returns true; other keys and actions return
     * false and go on to the dialog's default handling.
     */
    private fun handleBackKey(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (!navController.popBackStack()) {
                onDismissCallback?.invoke(true)
                pageOut()
            }
            return true
        }
        return false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // A tap outside cancels through the framework, which runs neither pageOut nor
            // onDismissCallback.
            setCanceledOnTouchOutside(true)
            setOnKeyListener(::handleBackKey)
            window?.apply {
                setWindowAnimations(StyleRes.dialogAnimation)
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(0.5f)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is built; onCreate runs before
        // onCreateDialog.
        setStyle(STYLE_NO_FRAME, 0)
        if (defaultFlowId.isNotEmpty()) {
            viewModel.lastMessage = defaultFlowId
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogFlowDataRootBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Set here because the dialog window exists by onStart; it overrides the theme's size so
        // the placeholder strip and the navigation host fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackEvent("WorkFlow-pageIn")
        binding.vPlaceholder.setOnDelayedClick {
            activity?.let { activity ->
                navController.currentDestination?.let {
                    // Prompts only on the form destination with at least one non-empty cached
                    // value: a cache {a:"", b:"x"} prompts, while {a:""} closes at once.
                    if (it.id == ViewIds.flowFormFragment && viewModel.messageCache.isNotEmpty() && viewModel.messageCache.any { e ->
                        e.value.isNotEmpty()
                    }) {
                        // Confirm takes the same close path as below, and cancel only dismisses
                        // the prompt, so the flow stays open.
                        MessageDialog(activity).setMessage("您输入的内容将会被清除，确定退出吗？")
                            .setCancelText("取消").setOnCancel { dialog ->
                                dialog?.dismiss()
                            }.setConfirmText("确定").setOnConfirm { dialog ->
                                onDismissCallback?.invoke(true)
                                pageOut()
                                dialog?.dismiss()
                            }.show()
                        // Skips the direct close below while the prompt is shown.
                        return@setOnDelayedClick
                    }
                }
            }
            // Reached with no activity, no current destination, another destination, or only empty
            // cached values.
            onDismissCallback?.invoke(true)
            pageOut()
        }
        binding.vPlaceholder.apply {
            updateLayoutParams<ViewGroup.LayoutParams> {
                // Landscape collapses the strip to 0; in portrait a 2000 px screen gives a 400 px
                // strip.
                height = if (ThemeManager.isLandscape()) {
                    0
                } else {
                    (ThemeManager.getScreenHeight() * 0.2).toInt()
                }
            }
        }
    }
}
