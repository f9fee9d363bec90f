/*
 * Turns a string error code into a drawable resource id from DrawableIds through one exact-match
 * lookup, so callers get an image for any code, known or not.
 */
package com.dalrarix.main.utils

import com.dalrarix.main.DrawableIds

/**
 * Maps error codes to resource IDs.
 * Unknown codes fall back to the ID used for code "104".
 */
object ErrorCodeMapper {

    /**
     * Matching is plain string equality, not numeric parsing, so "0100", " 100" and "100 " all
     * fall to the else branch, as does any code between listed ones (for example "319" or "505").
     * Each code appears in one branch only, so the unsorted branch order has no effect. Because
     * "104" maps to the same drawable as the fallback, the returned id alone cannot tell a real
     * 104 from an unknown code. Adding a code needs both a branch here and a matching DrawableIds
     * field.
     */
    fun resolveErrorCode(code: String): Int = when (code) {
        "100" -> DrawableIds.errorCode100
        "101" -> DrawableIds.errorCode101
        "102" -> DrawableIds.errorCode102
        "103" -> DrawableIds.errorCode103
        "104" -> DrawableIds.errorCode104
        "150" -> DrawableIds.errorCode150
        "151" -> DrawableIds.errorCode151
        "152" -> DrawableIds.errorCode152
        "153" -> DrawableIds.errorCode153
        "300" -> DrawableIds.errorCode300
        "301" -> DrawableIds.errorCode301
        "302" -> DrawableIds.errorCode302
        "303" -> DrawableIds.errorCode303
        "304" -> DrawableIds.errorCode304
        "305" -> DrawableIds.errorCode305
        "306" -> DrawableIds.errorCode306
        "307" -> DrawableIds.errorCode307
        "308" -> DrawableIds.errorCode308
        "309" -> DrawableIds.errorCode309
        "399" -> DrawableIds.errorCode399
        "410" -> DrawableIds.errorCode410
        "499" -> DrawableIds.errorCode499
        "900" -> DrawableIds.errorCode900
        "901" -> DrawableIds.errorCode901
        "999" -> DrawableIds.errorCode999
        "310" -> DrawableIds.errorCode310
        "311" -> DrawableIds.errorCode311
        "312" -> DrawableIds.errorCode312
        "313" -> DrawableIds.errorCode313
        "314" -> DrawableIds.errorCode314
        "315" -> DrawableIds.errorCode315
        "316" -> DrawableIds.errorCode316
        "317" -> DrawableIds.errorCode317
        "318" -> DrawableIds.errorCode318
        "350" -> DrawableIds.errorCode350
        "351" -> DrawableIds.errorCode351
        "400" -> DrawableIds.errorCode400
        "401" -> DrawableIds.errorCode401
        "402" -> DrawableIds.errorCode402
        "403" -> DrawableIds.errorCode403
        "404" -> DrawableIds.errorCode404
        "405" -> DrawableIds.errorCode405
        "406" -> DrawableIds.errorCode406
        "407" -> DrawableIds.errorCode407
        "408" -> DrawableIds.errorCode408
        "409" -> DrawableIds.errorCode409
        "456" -> DrawableIds.errorCode456
        "457" -> DrawableIds.errorCode457
        "500" -> DrawableIds.errorCode500
        "501" -> DrawableIds.errorCode501
        "502" -> DrawableIds.errorCode502
        "503" -> DrawableIds.errorCode503
        "504" -> DrawableIds.errorCode504
        "507" -> DrawableIds.errorCode507
        "508" -> DrawableIds.errorCode508
        "509" -> DrawableIds.errorCode509
        "510" -> DrawableIds.errorCode510
        "511" -> DrawableIds.errorCode511
        "512" -> DrawableIds.errorCode512
        "513" -> DrawableIds.errorCode513
        "514" -> DrawableIds.errorCode514
        "515" -> DrawableIds.errorCode515
        else -> DrawableIds.errorCode104
    }
}
