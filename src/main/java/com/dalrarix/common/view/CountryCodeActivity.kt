/*
 * Loads grouped country entries from the bundled country.json asset off the main thread, then
 * builds one flat list in which each non-empty group key is followed by that group's countries,
 * plus an index list of those keys. Typing in the search field rebuilds both lists from
 * countryGroups, using the trimmed text with any leading plus removed. Tapping or dragging over an
 * index letter scrolls the country list so the first row whose chineseName equals that letter sits
 * at the top. Tapping a row with a non-empty region returns that region under the "code" extra and
 * closes the page.
 */
package com.dalrarix.common.view

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.dalrarix.common.databinding.ActivityCountryCodeBinding
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.getGson
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.network.bean.CountryGroup
import com.dalrarix.network.bean.CountryItem
import coroutine.launchTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 选择地区页面
 */
class CountryCodeActivity : BaseDataBindActivity<ActivityCountryCodeBinding>() {

    /**
     * Holds the full parsed data, filled once in initData; every search filters from this copy, so
     * the adapter's list can shrink without losing entries.
     */
    private val countryGroups = ArrayList<CountryGroup>()
    private val countryAdapter = CountryAdapter().apply {
        this.setItemClickListener {
            // Rows with an empty region are ignored, so only rows that carry a region code end the
            // page.
            if (it.region.isNotEmpty()) {
                val intent = Intent().apply {
                    putExtra("code", it.region)
                }
                setResult(0, intent)
                finish()
            }
        }
    }
    private val letterAdapter = LetterAdapter().apply {
        this.setItemClickListener { letter ->
            // 找到该字母的第一个出现位置
            val position = countryAdapter.getData().indexOfFirst { it.chineseName == letter }
            // indexOfFirst gives -1 when no row's chineseName equals the letter, and this range
            // check then skips scrolling.
            if (position >= 0 && position < countryAdapter.getData().size) {
                // 使用LinearLayoutManager的scrollToPositionWithOffset实现类似scrollTo的效果
                (mBinding.rvCountryCode.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                    position,
                    0
                )
            }
        }
    }

    override fun initData() {
        // Reading and parsing the asset run on the IO dispatcher, and the lists are built only
        // after switching back to Main, where the adapters are updated.
        lifecycleScope.launchTask(Dispatchers.IO) {
            val jsonStr = assets.open("country.json").bufferedReader().use {
                it.readText()
            }
            val list = getGson(true).fromJson<List<CountryGroup>>(jsonStr, object : TypeToken<List<CountryGroup>>() {}.type)
            // addAll finishes on the IO thread before filterCountries reads countryGroups on Main,
            // so the first render sees every parsed group.
            countryGroups.addAll(list)
            withContext(Dispatchers.Main) {
                filterCountries()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(savedInstanceState: Bundle?) {
        with(mBinding) {
            ivBack.setSafeClickListener {
                finish()
            }

            with(clSearch) {
                etSearch.hint = "搜索"
                etSearch.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Example: input " +86 " trims to "+86", the plus is dropped, and "86" is
                        // matched against both chineseName and region.
                        var search = s?.trim()?.toString() ?: ""
                        if (search.startsWith("+")) {
                            search = search.substring(1, search.length)
                        }
                        filterCountries(search)
                    }
                })
                // Returning true for Done, Next or an Enter key marks the action as handled, so
                // the default editor handling is skipped; the search already ran in
                // afterTextChanged.
                etSearch.setOnEditorActionListener { v, actionId, event ->
                    actionId == EditorInfo.IME_ACTION_DONE ||
                            (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) ||
                            actionId == EditorInfo.IME_ACTION_NEXT
                }
                ivClear.setSafeClickListener {
                    etSearch.setText("")
                }
            }

            rvCountryCode.adapter = countryAdapter
            rvCountryCode.layoutManager = LinearLayoutManager(rvCountryCode.context)

            rvLetter.adapter = letterAdapter
            rvLetter.layoutManager = LinearLayoutManager(rvLetter.context)
            // Only ACTION_MOVE and ACTION_UP jump the list, so sliding a finger down the index
            // scrolls section by section; returning true consumes the events that reach this
            // listener.
            rvLetter.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_UP) {
                    // findChildViewUnder returns null when the finger is outside the letter rows,
                    // and then nothing happens.
                    val childView = rvLetter.findChildViewUnder(event.x, event.y)
                    if (childView != null) {
                        val position = rvLetter.getChildAdapterPosition(childView)
                        if (position != RecyclerView.NO_POSITION) {
                            val letter = letterAdapter.getData().getOrNull(position)
                            if (letter != null) {
                                // 找到该字母的第一个出现位置
                                val targetPosition = countryAdapter.getData().indexOfFirst { it.chineseName == letter }
                                if (targetPosition >= 0 && targetPosition < countryAdapter.getData().size) {
                                    // 使用LinearLayoutManager的scrollToPositionWithOffset实现类似scrollTo的效果
                                    val layoutManager = rvCountryCode.layoutManager as? LinearLayoutManager
                                    layoutManager?.scrollToPositionWithOffset(targetPosition, 0)
                                }
                            }
                        }
                    }
                }
                true
            }
        }
    }

    private fun filterCountries(search: String = "") {
        val filteredCountries = ArrayList<CountryItem>()
        val letters = ArrayList<String>()
        
        countryGroups.forEach { group ->
            val filteredCountryItems = if (search.isEmpty()) {
                group.countries
            } else {
                group.countries.filter { item ->
                    item.chineseName.contains(search) || item.region.contains(search)
                }
            }
            // Example: group "A" with three countries, one of them matching, gives rows [A header,
            // match] and index letter A; a group with no match adds neither a header nor a letter.
            if (filteredCountryItems.isNotEmpty()) {
                // A group with an empty key contributes its countries without a header row or an
                // index letter.
                if (group.key.isNotEmpty()) {
                    filteredCountries.add(CountryItem(group.key)) // 添加分组字母
                    letters.add(group.key)
                }
                filteredCountries.addAll(filteredCountryItems) // 添加该分组下的国家节点
            }
        }
        countryAdapter.setData(filteredCountries)
        letterAdapter.setData(letters)
    }
}
