/*
 * Request body describing one view; device_id and timestamp are required and the rest are
 * optional, each stored under the snake_case name given by its @Json annotation.
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserViewRequest(
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "area") val area: String?,
    @Json(name = "lat") val lat: Double?,
    @Json(name = "lon") val lon: Double?,
    @Json(name = "ip") val ip: String?,
    @Json(name = "channel_id") val channelId: String?,
    @Json(name = "timestamp") val timestamp: Long,
    @Json(name = "device_model") val deviceModel: String?,
    @Json(name = "os_version") val osVersion: String?
)
