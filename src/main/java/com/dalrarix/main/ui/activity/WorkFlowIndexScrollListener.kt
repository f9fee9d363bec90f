/*
 * A one-shot layout listener that finds the section title at the current scroll position of the
 * markdown page and saves it in the activity view model's jsResultState. It computes a pixel
 * offset, injects that offset into a script run in the markdown view, and then unregisters itself
 * from observedView. The script's answer comes back asynchronously through saveJsResult.
 */
package com.dalrarix.main.ui.activity

import android.view.ViewTreeObserver
import br.ixdavio.markdownview.MarkdownView
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.utils.ResourceUtils2
import logging.AppLogger

class WorkFlowIndexScrollListener(
    private val activity: SearchResultActivity,
    private val markdownView: MarkdownView,
    private val titleHeight: Int,
    private val observedView: MarkdownView
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Scroll offset less the view's Y, titleHeight and 46dp. The script
        // compares element tops against it. E.g. scrollY 1000, view Y 200, title 100 and
        // 46f.dp 138 give 562.
        val scrollIndex: Int = activity.mBinding.ntdScroll.getScrollY() - markdownView.getY().toInt() - titleHeight - 46f.dp
        // Returns the title of the section shown at the current scroll position
        val script =
            """
    (function() {
        var h2Tags = document.querySelectorAll('summary, h1, h2, h3, h4, h5, h6');
        var lastH2 = null;
        var faContainers = document.getElementsByClassName('fa-container');
        var faContainerTop = faContainers[0].getBoundingClientRect().top + window.scrollY;
        if(faContainerTop <= ${ResourceUtils2.formatDp(scrollIndex)}){
        return "最终回答"
        }else{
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
        }
       
    })();
            """
                .trimIndent()
        // The script first checks the first element with class fa-container, so the page has to
        // contain one. Once that element's top is at or above the offset, it returns a fixed
        // label. Otherwise it returns the last summary or h1 to h6 element, in document order,
        // whose top is at or above the offset. It falls back to the first such element, or null
        // when there are none. For example, with an offset of 560, a container at 1200 and
        // headings at 100, 400 and 900, it returns the heading at 400.
        markdownView.evaluateJavascript(script) { result ->
            saveJsResult(activity, result)
        }
        // Logs the view height, its Y position and the computed offset for tracing scroll
        // positions.
        AppLogger.logI(
            "viewTreeObserver " +
                "scorllWorkFlowIndexFragment: markdownView.height: ${markdownView.getHeight()}" +
                " markdownView.y: ${markdownView.getY()}  scrollIndex:${scrollIndex}"
        )
        // observedView has to be the view this listener was added to. Removing it here means the
        // lookup runs only once per registration.
        observedView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
    }

    companion object {
        /**
         * Skips a missing result and the literal text null that the script yields when nothing
         * matches. Otherwise it strips the JSON quotes before storing, so "Intro" becomes Intro.
         */
        fun saveJsResult(activity: SearchResultActivity, result: String?) {
            if (result != null && result != "null") {
                val cleaned: String = result.removeSurrounding("\"")
                activity.mViewModel
                    .jsResultState.setValue(cleaned)
            }
        }
    }
}
