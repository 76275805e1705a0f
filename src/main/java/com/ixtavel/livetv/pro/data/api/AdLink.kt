/*
 * Holds a link's numeric id, name and URL, each under the same-named JSON key.
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdLink(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String,
    @Json(name = "url") val url: String
)
