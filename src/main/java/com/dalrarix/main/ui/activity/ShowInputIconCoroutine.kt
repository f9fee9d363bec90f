/*
 * Sets the input indicator view to full progress (1f).
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding

/**
 * 辅助函数：显示输入图标
 */
suspend fun showInputIconCoroutine(binding: ActivityVoiceAnswerBinding) {
    binding.ivInputIng.setProgress(1f)
}
