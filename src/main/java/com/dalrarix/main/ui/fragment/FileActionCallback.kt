/*
 * Forwards one file's upload progress to the fragment by running updateFileProgress through
 * ResourceUtils2.runOnMainThread, paired with the file this callback was built for.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.utils.ProgressRequestBody
import com.dalrarix.network.params.FileContent

public final class FileActionCallback(
    public val fragment: KnowledgeBaseFragment,
    public val fileContent: FileContent
) : ProgressRequestBody.ProgressListener {

    public override fun onProgress(progress: Int) {
        ResourceUtils2.runOnMainThread {
            fragment.updateFileProgress(fileContent, progress)
        }
    }
}
