/*
 * Wraps the config payload with a success flag; neither field is nullable or has a default.
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigResponse(
    @Json(name = "success") val success: Boolean,
    @Json(name = "data") val data: ConfigData
)
