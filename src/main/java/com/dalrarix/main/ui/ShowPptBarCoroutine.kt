/*
 * Collects the loading state debounced by 500 ms, so only a value left unchanged that long updates
 * the PPT bar.
 */
package com.dalrarix.main.ui

import com.dalrarix.common.viewmodel.PptViewModel
import kotlinx.coroutines.flow.debounce

/**
 * 显示 PPT 播放栏协程
 */
suspend fun MainNewActivity.showPptBarCoroutine(vm: PptViewModel) {
    vm.loadingState.debounce(500).collect(PptBarCollector(this@showPptBarCoroutine, vm))
}
