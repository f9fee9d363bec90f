/*
 * A bottom-anchored dialog hosts a nested navigation graph where the user picks a scholar filter
 * value. newInstance with enterType -1 reports each pick through a callback and keeps the dialog
 * open. show() with any other enterType applies the pick to the activity-scoped view model, stores
 * it as the language preference unless enterType is 2, then dismisses. onViewCreated seeds
 * currentValue from enterType, and the graph is then started with that value. The back key pops
 * the inner back stack before it closes the dialog.
 */
package com.dalrarix.main.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.dp
import com.dalrarix.main.NavGraphs
import com.dalrarix.main.databinding.DialogScholarFilterBinding
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.model.ScholarFilterConfig
import kotlin.math.min
import theme.ThemeManager

class ScholarFilterDialog : DialogFragment() {

    companion object {
        /**
         * Sets no back callback, so dismissWithResult only closes the dialog. Picks reach
         * onItemClick only when enterType is -1.
         */
        fun newInstance(
            enterType: Int,
            initialValue: String,
            onItemClick: (String) -> Unit
        ): ScholarFilterDialog {
            return ScholarFilterDialog().apply {
                this.enterType = enterType
                this.initialValue = initialValue
                this.onItemClickCallback = onItemClick
            }
        }

        /**
         * Leaves initialValue at "all", which onViewCreated reads only when enterType is -1.
         */
        fun show(
            manager: FragmentManager,
            enterType: Int,
            onBack: (applySearch: Boolean) -> Unit
        ) {
            ScholarFilterDialog().apply {
                this.enterType = enterType
                this.onBackCallback = onBack
            }.show(manager, "ScholarFilterDialog")
        }
    }

    private var enterType: Int = 0

    private var initialValue: String = "all"

    private lateinit var binding: DialogScholarFilterBinding

    private var onBackCallback: ((applySearch: Boolean) -> Unit)? = null
    private var onItemClickCallback: ((value: String) -> Unit)? = null
    var currentValue: String = "all"
        private set

    /**
     * Scoped to the activity, so fragments of the same activity get this same instance.
     */
    private val viewModel: SearchResultViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SearchResultViewModel::class.java)
    }

    /**
     * Lazy, and it reads binding, so it must not be touched before onCreateView has run.
     */
    private val navController: NavController by lazy {
        Navigation.findNavController(binding.fcvScholarFilter)
    }

    /**
     * The dialog is dismissed first, then the callback runs. The back key passes true, and a
     * selection passes false.
     */
    fun dismissWithResult(applySearch: Boolean = true) {
        dismiss()
        onBackCallback?.invoke(applySearch)
    }

    private fun showFilterPage() {
        // The bundle becomes the start destination's arguments, carrying the value seeded in
        // onViewCreated.
        navController.setGraph(
            navController.navInflater.inflate(NavGraphs.scholarFilter),
            bundleOf(
                "configId" to "",
                "value" to currentValue,
                "enterType" to enterType
            )
        )
    }

    fun onConfigSelected(config: ScholarFilterConfig) {
        // A config with no value is treated as a group and its first child is used. Null or empty
        // children give null, and the selection is ignored.
        val item = if (config.configValue == null) {
            config.children?.getOrNull(0)
        } else {
            config
        }

        item?.configValue?.let {
            // For -1, the dialog stays open and only currentValue and the callback change.
            if (enterType == -1) {
                currentValue = it
                onItemClickCallback?.invoke(it)
            } else {
                // For example, enterType 0, 1 or 3 writes the language preference, while 2 changes
                // only the view model.
                if (enterType != 2) {
                    AppPreferences.instance.language = it
                }
                viewModel.applyScholarFilter(it)
                dismissWithResult(false)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                    // popBackStack returns false when the inner graph has nothing left to pop, so
                    // back closes the dialog with applySearch true. Only ACTION_DOWN is consumed.
                    if (!navController.popBackStack()) {
                        dismissWithResult()
                    }
                    true
                } else {
                    false
                }
            }
            // Bottom-anchored window with animation and 50% dim
            window?.apply {
                setWindowAnimations(BaseDialog.Animations.windowAnimationStyle())
                setGravity(Gravity.BOTTOM)
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(0.5f)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View {
        binding = DialogScholarFilterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        // For example, a 2400-px screen gives 1800; at density 3, 694.dp is 2082, so the height
        // becomes 1800.
        super.onStart()
        // Full width, height capped at 75% of the screen
        dialog?.window?.let { window ->
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                min(
                    (ThemeManager.getScreenHeight() * 0.75f).toInt(),
                    694.dp
                )
            )
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize currentValue based on enterType
        currentValue = when (enterType) {
            -1 -> initialValue
            // Types 0 and 3 start from the saved language. All other non -1 types read the view
            // model's current filter.
            0, 3 -> AppPreferences.instance.language
            else -> viewModel.getScholarFilterValue()
        }

        // Posting defers setGraph until the view hierarchy, including the nav host inside
        // fcvScholarFilter, has been attached.
        view.post {
            showFilterPage()
        }
    }
}
