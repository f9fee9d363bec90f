/*
 * Binds an optional official website into the search layout: a null site hides the row, otherwise
 * its name, link and icon are shown and a throttled click opens it.
 */
package com.dalrarix.main.ui.dialog

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.throttledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.glide.loadUrlWithError
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.LayoutSendSearchBinding
import com.dalrarix.network.params.SearchParams

internal class OfficialWebsiteBinder(
    private val binding: LayoutSendSearchBinding,
    private val dialog: SendSearchDialog
) : (SearchParams.OfficialWebsite?) -> Unit {
    override fun invoke(site: SearchParams.OfficialWebsite?) {
        if (site == null) {
            binding.llOfficial.gone()
        } else {
            binding.llOfficial.show()
            binding.tvOfficialTitle.text = site.name
            binding.tvOfficialLink.text = site.url
            // The placeholder drawable is passed as the fallback image for loadUrlWithError.
            binding.ivOfficialIcon.loadUrlWithError(
                site.icon,
                ResourceUtils2.getDrawable(DrawableIds.officialIconPlaceholder)
            )
            // A new listener is attached on each bind, so a click opens the most recently bound
            // site.
            binding.llOfficial.throttledClick(listener = WebsiteClickListener(site, dialog))
        }
    }
}
