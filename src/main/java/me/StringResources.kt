package me

// The app's string aliases imported from package `me`: the same holder as res.StringRes.
typealias StringResources = res.StringRes
