/*
 * Holds the config payload. Channels, groups and ad links are required lists, newsState and
 * settings may be null, and footerPresets falls back to an empty list only when its argument is
 * omitted.
 */
package com.ixtavel.livetv.pro.data.api

import com.ixtavel.livetv.pro.data.Channel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigData(
    @Json(name = "channels") val channels: List<Channel>,
    @Json(name = "channelGroups") val channelGroups: List<ChannelGroup>,
    @Json(name = "adLinks") val adLinks: List<AdLink>,
    @Json(name = "activeViewers") val activeViewers: Int,
    @Json(name = "newsState") val newsState: Map<String, Any>?,
    @Json(name = "settings") val settings: Map<String, Any>?,
    @Json(name = "footerPresets") val footerPresets: List<FooterPreset>? = emptyList()
)
