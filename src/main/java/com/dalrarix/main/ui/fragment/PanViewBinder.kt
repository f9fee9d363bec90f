/*
 * Fills the website ("pan") card from an official-website value: it shows the link content, hides
 * its loading row, wires four throttled click actions and loads the title, URL and icon.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.glide.loadUrlWithError
import com.dalrarix.main.databinding.ViewSearchInfoBinding
import com.dalrarix.network.params.SearchParams
import res.ColorRes

class PanViewBinder(
    private val binding: ViewSearchInfoBinding,
    private val fragment: SearchInfoFragment
) : Function1<SearchParams.OfficialWebsite?, Unit> {

    override fun invoke(website: SearchParams.OfficialWebsite?) {
        // A null website leaves the whole card as it was, loading row included.
        if(website != null) {
            binding.layoutPanView.llPanLink.show()
            binding.layoutPanView.llPanLinkLoading.gone()
            binding.layoutPanView.llPanLinkContent.show()
            // The interactive card shows only when the current query data's label is exactly
            // "Clawer", and it is hidden if the query data is null.
            binding.layoutPanView.clCardInteractive.setVisibleOrGone(
                (fragment.searchViewModel.getQueryData().value?.label == "Clawer")
            )

            // Every handler is a new object made on each bind, so binding again replaces the
            // earlier listeners with ones for the new website.
            binding.layoutPanView.tvTellMePan.setOnThrottledClick(
                action = OfficialWebsiteOpener(fragment, website)
            )
            binding.layoutPanView.tvCreateWebPan.setOnThrottledClick(
                action = TabZeroSwitch(fragment)
            )
            binding.layoutPanView.tvCreatePosterPan.setOnThrottledClick(
                action = TabOneSwitch(fragment)
            )
            binding.layoutPanView.llPanLinkContent.setOnThrottledClick(
                action = OfficialWebsiteClick(website, fragment)
            )
            binding.layoutPanView.tvPanTitle.text = website.slogan
            binding.layoutPanView.tvPanLink.text = website.url
            // The placeholder is tinted with the pan icon colour and is used as the error image if
            // the icon URL fails to load.
            var placeholder = ResourceUtils2.getDrawable(com.dalrarix.main.R.drawable.ic_pan_icon_placeholder)
            placeholder.setTint(ResourceUtils2.getColor(ColorRes.panIconTint))
            binding.layoutPanView.ivPanIcon.loadUrlWithError(website.icon, placeholder)
        }
    }
}
