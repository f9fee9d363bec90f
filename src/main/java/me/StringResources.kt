package me

import com.dalrarix.R

// The app's string aliases imported from package `me`: each field holds the R value of the string its name says.
object StringResources {
    @JvmField val noData = R.string.noData
}
