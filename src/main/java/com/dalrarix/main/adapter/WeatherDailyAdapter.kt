/*
 * Binds one day of a weather forecast per row: the date, a condition icon, the rounded minimum and
 * maximum temperatures through a shared format resource, and the wind level.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.formatResource
import com.dalrarix.main.ResourceIdsLate
import com.dalrarix.main.databinding.ItemDailyForecastBinding
import com.dalrarix.main.utils.ErrorCodeMapper
import com.dalrarix.network.params.WeatherDaily

class WeatherDailyAdapter : HeaderFooterAdapter<WeatherDaily, ItemDailyForecastBinding>() {

    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemDailyForecastBinding {
        return ItemDailyForecastBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(holder: BindingViewHolder<ItemDailyForecastBinding>, daily: WeatherDaily?, position: Int) {
        // A null day returns early, so the recycled row stays unchanged.
        daily ?: return

        holder.binding.apply {
            tvDate.text = daily.time
            // The code in daily.icon is mapped to a drawable resource id by
            // ErrorCodeMapper.resolveErrorCode.
            ivCondition.setImageResource(ErrorCodeMapper.resolveErrorCode(daily.icon))
            // Both temperatures fill the same temperatureFormat resource with the rounded value
            // from WeatherDaily.
            tvMinTemp.text = ResourceIdsLate.temperatureFormat.formatResource(daily.getMinTempRound())
            tvMaxTemp.text = ResourceIdsLate.temperatureFormat.formatResource(daily.getMaxTempRound())
            tvWindLevel.text = daily.getWindLevel()
        }
    }
}
