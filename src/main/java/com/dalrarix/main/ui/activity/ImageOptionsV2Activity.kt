/*
 * Reads the uploaded picture ids and their local uris from the intent, shows the first picture and
 * loads category options for the first id. A tap on a category or on send builds one question and
 * passes it, with every id, to the search page through MainServiceProvider.toSearchInfo. Back and
 * close finish the page with an OK result naming the action. initView and initData read the lists
 * that initParams fills.
 */
package com.dalrarix.main.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.adapter.ImageOptionAdapter
import com.dalrarix.main.databinding.ActivityImageOptionsBinding
import com.dalrarix.network.params.CategoryReq
import com.dalrarix.network.params.ImageCategory
import kotlinx.coroutines.launch

/**
 * The options page of a photo search with several pictures ("ids" uploaded, "uris" their local
 * copies): a category or a typed question searches all pictures together. Ends like
 * ImageOptionsActivity, with "action" = "back" or "close".
 */
class ImageOptionsV2Activity : BaseDataBindActivity<ActivityImageOptionsBinding>() {

    private var ids: List<String> = emptyList()
    private var uris: List<Uri> = emptyList()
    private val optionsAdapter = ImageOptionAdapter()

    /**
     * The result callback is empty; the launcher only lets toSearchInfo start the search page.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    companion object {
        fun start(activity: Activity, ids: List<String>, uris: List<Uri>, launcher: ActivityResultLauncher<Intent>?) {
            val intent = Intent(activity, ImageOptionsV2Activity::class.java)
                .putStringArrayListExtra("ids", ArrayList(ids))
                .putParcelableArrayListExtra("uris", ArrayList(uris))
            // With a launcher the caller receives the "action" result; with plain startActivity
            // the result set in end goes to no one.
            if (launcher != null) launcher.launch(intent) else activity.startActivity(intent)
        }
    }

    override fun initParams() {
        ids = intent?.getStringArrayListExtra("ids") ?: emptyList()
        // Missing extras fall back to empty lists, so the rest of the page works with no pictures.
        @Suppress("DEPRECATION")
        uris = intent?.getParcelableArrayListExtra<Uri>("uris") ?: emptyList()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.apply {
            // The crop, mic and keyboard controls are hidden, leaving typing and categories.
            gone(ivCut, clMicInput, ivMic, ivKeyboard)
            uris.firstOrNull()?.let { ivPhoto.setImageURI(it) }
            ivBack.setOnThrottledClick { end("back") }
            ivClose.setOnThrottledClick { end("close") }
            ivSend.setOnThrottledClick { search(null, etInput.text?.toString()?.trim() ?: "") }
            rvOptions.layoutManager = LinearLayoutManager(this@ImageOptionsV2Activity, LinearLayoutManager.HORIZONTAL, false)
            rvOptions.adapter = optionsAdapter
        }
        optionsAdapter.onItemClick = { _, item -> search(item, mBinding.etInput.text?.toString()?.trim() ?: "") }
    }

    override fun initData() {
        // Categories come from the first picture only; a failed request leaves the option list
        // empty.
        val first = ids.firstOrNull() ?: return
        lifecycleScope.launch {
            val res = runCatching { ApiClient.getService().getImageCategories(CategoryReq(first)) }.getOrNull()
            res?.data?.categories?.let { optionsAdapter.setData(it) }
        }
    }

    private fun search(category: ImageCategory?, input: String) {
        // Typed text wins over the category name: input "what" with category "Math" searches
        // "what", and empty input searches "Math". The category still goes along as imgCategory.
        val question = input.ifEmpty { category?.name ?: "" }
        if (question.isEmpty() || ids.isEmpty()) return
        MainServiceProvider.toSearchInfo(
            this, resultLauncher,
            Search.Base(title = question, engineType = category?.engineType?.ifEmpty { null } ?: com.dalrarix.common.utils.AppPreferences.engineType),
            search = Search.ImageSearch(imgIdList = ids, imgCategory = category?.category)
        )
    }

    private fun end(action: String) {
        // The result is always RESULT_OK; the caller tells back from close only by "action".
        setResult(RESULT_OK, Intent().putExtra("action", action))
        finish()
    }
}
