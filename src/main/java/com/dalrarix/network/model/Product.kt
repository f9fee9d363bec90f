/*
 * Holds one product record as plain values with no logic of its own: string product identifiers,
 * double-typed prices and duration, and integer limits, codes and flags, all in a single
 * constructor.
 */
package com.dalrarix.network.model

/**
 * Every property is a non-null var with no default, so each constructor call must supply all
 * values and none may be null. The generated equals, hashCode and copy cover every property. Since
 * all are mutable, changing one after the object is placed in a hash-based set or map changes its
 * hash code.
 */
data class Product(
    var advancedRewriteLimit: Int,
    var aiWordCountByMonth: Int,
    var aiWordCountBySeason: Int,
    var aiWordCountBySingleMonth: Int,
    var aiWordCountByYear: Int,
    var appleMonthProductId: String,
    var appleSeasonProductId: String,
    var appleSingleMonthProductId: String,
    var appleYearProductId: String,
    var checkDailyLimit: Int,
    var checkEachLimit: Int,
    var dialogDailyLimit: Int,
    var duration: Double,
    var generateWordCountMonthLimit: Int,
    var generateWordCountTotalLimit: Int,
    var generateWordTimesDailyLimit: Int,
    var halfYearProductId: String,
    var id: Int,
    var monthProductId: String,
    var originPriceHalfYear: Double,
    var originPriceMonth: Double,
    var originPriceSeason: Double,
    var originPriceYear: Double,
    var priceMonth: Double,
    var priceYear: Double,
    var productDesc: String,
    var productId: String,
    var productName: String,
    var productType: Int,
    var recommend: Int,
    var rewriteDailyLimit: Int,
    var rewriteEachLimit: Int,
    var seasonProductId: String,
    var singleMonthProductId: String,
    var status: Int,
    var textToSpeechDailyLimit: Int,
    var textToSpeechEachLimit: Int,
    var translationDailyLimit: Int,
    var translationEachLimit: Int
)
