/*
 * Binds one hourly forecast cell from a WeatherHourly entry. Each cell shows a time label, a
 * condition icon chosen by ErrorCodeMapper from the entry's icon value, and a rounded temperature
 * put through a format resource.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.formatString
import com.dalrarix.main.ResourceIdsLate
import com.dalrarix.main.databinding.ItemHourlyForecastBinding
import com.dalrarix.main.utils.ErrorCodeMapper
import com.dalrarix.network.params.WeatherHourly

class WeatherHourlyAdapter : HeaderFooterAdapter<WeatherHourly, ItemHourlyForecastBinding>() {
    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemHourlyForecastBinding {
        return ItemHourlyForecastBinding.inflate(inflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemHourlyForecastBinding>,
        item: WeatherHourly?,
        position: Int
    ) {
        item?.let {
            holder.binding.apply {
                // Position 0 always shows the fixed "现在" label. Every other position formats its
                // own time through the hourly format resource.
                tvTime.text =
                    if (position == 0) "现在" else formatString(ResourceIdsLate.hourlyTimeFormat, it.time)
                ivCondition.setImageResource(ErrorCodeMapper.resolveErrorCode(it.icon))
                // getTempRound supplies the value, and temperatureFormat adds the surrounding
                // text.
                tvTemperature.text = formatString(ResourceIdsLate.temperatureFormat, it.getTempRound())
            }
        }
    }
}
