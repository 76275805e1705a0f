/*
 * Holds one scheduled ad break read from JSON, with each property bound to its snake_case key.
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All six properties are non-null and have no defaults, so each must be present when decoded.
 */
@JsonClass(generateAdapter = true)
data class AdBreak(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String,
    @Json(name = "ad_url") val adUrl: String,
    @Json(name = "duration") val duration: Int,
    @Json(name = "scheduled_time") val scheduledTime: Long,
    @Json(name = "is_triggered") val isTriggered: Int
)
