package com.ixtavel.livetv.pro.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

/**
 * A channel as the backend sends it and as Room stores it. isFavorite is the viewer's own flag; the
 * backend does not send it, so it defaults to false.
 */
@Entity(tableName = "channels")
@JsonClass(generateAdapter = true)
data class Channel(
    @PrimaryKey val id: String,
    val name: String,
    val category: String,
    val streamUrl: String?,
    val logoUrl: String?,
    val isFavorite: Boolean = false
)
