/*
 * Reply holding one optional status string, read from "status".
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ViewResponse(
    @Json(name = "status") val status: String?
)
