package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A category the admin defined; name is matched against Channel.category.
 */
@JsonClass(generateAdapter = true)
data class ChannelGroup(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String
)
