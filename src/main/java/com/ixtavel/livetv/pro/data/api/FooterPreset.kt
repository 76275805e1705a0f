/*
 * JSON model of a footer preset; is_active takes any JSON value and defaults to 0.
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FooterPreset(
    @Json(name = "id")
    val id: Int,
    @Json(name = "content")
    val content: String,
    @Json(name = "is_active")
    val isActive: Any? = 0
)
