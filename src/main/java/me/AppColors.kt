package me

// The app's colour aliases imported from package `me`: the same holder as res.ColorRes.

/** App colours. */
typealias AppColors = res.ColorRes

/** Colours that differ in dark dialogs. */
typealias AdaptiveColors = res.ColorRes
