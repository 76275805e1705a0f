/*
 * Holds the stream configuration read from JSON (branding, stream address, viewer count, news
 * ticker styling, IP lists, admin and ad flags and footer text), with every field nullable so JSON
 * nulls decode without error.
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter uses the defaults below only when a key is missing. An explicit JSON
 * null still yields null, so callers must handle null even for fields with defaults.
 */
@JsonClass(generateAdapter = true)
data class StreamConfigResponse(
    val appName: String? = "LIVE PRO",
    val siteTitle: String? = null,
    val appLogo: String? = null,
    val siteLogo: String? = null,
    val streamUrl: String? = null,
    val activeViewers: Int? = 0,
    val newsText: String? = null,
    val newsSpeed: Int? = 50,
    val newsTextColor: String? = "#FFFFFF",
    val newsShadowColor: String? = "#000000",
    val isNewsEnabled: Boolean? = true,
    val blockedIps: List<String>? = null,
    val allowedIps: List<String>? = null,
    val adminAccess: Boolean? = true,
    val isAdActive: Boolean? = false,
    val ad: AdDetails? = null,
    val footerText: String? = "Streaming Powered by ExampleVendor"
)
