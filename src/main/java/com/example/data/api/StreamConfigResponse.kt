/*
 * Moshi model of the stream-info response, where some Kotlin names differ from their JSON keys
 * (streamUrl reads publicUrl). adminAccess becomes false only when its key is absent, and an
 * explicit null stays null.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StreamConfigResponse(
    @Json(name = "app_name") val appName: String?,
    @Json(name = "publicUrl") val streamUrl: String?,
    @Json(name = "isAdActive") val isAdActive: Boolean?,
    @Json(name = "ad") val ad: AdDetails?,
    @Json(name = "allowed_ips") val allowedIps: List<String>?,
    @Json(name = "allowed_areas") val allowedAreas: List<String>?,
    @Json(name = "admin_access") val adminAccess: Boolean? = false
)
