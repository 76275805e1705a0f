/*
 * Pairs a success flag with a list of AdBreak entries.
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdBreakResponse(
    @Json(name = "success") val success: Boolean,
    @Json(name = "data") val data: List<AdBreak>
)
