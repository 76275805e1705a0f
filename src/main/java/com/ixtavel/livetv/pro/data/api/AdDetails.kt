/*
 * Every field is nullable with a default, so any may be absent.
 */
package com.ixtavel.livetv.pro.data.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdDetails(
    val type: String? = null,
    val url: String? = null,
    val timeRemaining: Int? = 0
)
