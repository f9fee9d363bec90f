/*
 * A one-shot layout listener that finds the h2 heading at the current scroll position of the
 * markdown page and stores its text in the activity's view model. On the first global layout it
 * computes a scroll offset, runs a script in the markdown view, and then unregisters itself from
 * observedView. The script result arrives later through saveJsResult, which writes jsResultState.
 */
package com.dalrarix.main.ui.activity

import android.view.ViewTreeObserver
import br.ixdavio.markdownview.MarkdownView
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.utils.ResourceUtils2
import logging.AppLogger

class ScrollH2IndexListener(
    private val activity: SearchResultActivity,
    private val markdownView: MarkdownView,
    private val titleHeight: Int,
    private val observedView: MarkdownView
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Same offset as the workflow listener. E.g. scrollY 1000, view Y 200, title 100 and
        // 46f.dp 138 give 562.
        val scrollIndex = activity.mBinding.ntdScroll.scrollY - markdownView.y - titleHeight - 46f.dp

        // The script picks the last h2 whose page top is at or above the offset written in by
        // ResourceUtils2.formatDp. If none qualifies it falls back to the first h2, and with no h2
        // at all it returns null. For example, if the offset is 560 and headings sit at 100, 400
        // and 900, it returns the one at 400.
        val h2Tag =
            """
        (function() {
            var h2Tags = document.getElementsByTagName('h2');
            var lastH2 = null;
            
            for (var i = 0; i < h2Tags.length; i++) {
                var h2Top = h2Tags[i].getBoundingClientRect().top + window.scrollY;
                if (h2Top <= ${ResourceUtils2.formatDp(scrollIndex)}) {
                    lastH2 = h2Tags[i].innerText; // 记录最后一个符合条件的 h2 标签
                }
            }
            
            if (lastH2 === null && h2Tags.length > 0) {
                lastH2 = h2Tags[0].innerText; // 如果没有找到符合条件的，返回第一个 h2 标签
            }
            
            return lastH2; // 返回最后一个符合条件的 h2 标签，或者第一个 h2 标签
        })();
    """.trimIndent()

        // 执行 JavaScript 代码，并获取结果
        markdownView.evaluateJavascript(h2Tag) { result ->
            saveJsResult(activity, result)
        }

        AppLogger.logI("viewTreeObserver scorllWorkFlowIndexFragment: markdownView.height: ${markdownView.height} markdownView.y: ${markdownView.y}  scrollIndex:$scrollIndex")
        // Removing the listener from observedView makes the lookup run once per registration.
        // observedView has to be the view the listener was added to, or the removal has no effect.
        observedView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    companion object {
        /**
         * evaluateJavascript delivers a JSON-encoded value: a string arrives in double quotes and
         * a JS null arrives as the text null. Both cases are handled here, so null is skipped and
         * "Intro" is stored as Intro.
         */
        fun saveJsResult(activity: SearchResultActivity, result: String?) {
            if (result != null && result != "null") {
                val heading: String = result.removeSurrounding("\"")
                activity.mViewModel
                    .jsResultState.setValue(heading)
            }
        }
    }
}
