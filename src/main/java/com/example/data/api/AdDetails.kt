/*
 * Moshi model of ad state inside the stream configuration; every field is nullable, so absent keys
 * decode to null.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdDetails(
    @Json(name = "type") val type: String?,
    @Json(name = "url") val url: String?,
    @Json(name = "duration") val duration: Int?,
    @Json(name = "timestamp") val timestamp: Long?,
    @Json(name = "timeRemaining") val timeRemaining: Int?,
    @Json(name = "elapsed") val elapsed: Int?
)
