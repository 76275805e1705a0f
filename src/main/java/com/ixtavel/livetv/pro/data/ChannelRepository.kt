/*
 * Keeps a local Room channel table in step with a remote config endpoint and exposes it to the UI
 * as Flows. getFullConfig fetches the config through Retrofit, normalizes stream, logo and ad URLs
 * with sanitizeUrl, and writes the channels through the DAO, after which allChannels and
 * favoriteChannels re-emit from the database. The other network calls return null on an exception
 * instead of throwing.
 */
package com.ixtavel.livetv.pro.data

import android.content.Context
import android.util.Log
import androidx.room.Room
import com.ixtavel.livetv.pro.data.api.ConfigData
import com.ixtavel.livetv.pro.data.api.LiveTvApi
import kotlinx.coroutines.flow.Flow
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class ChannelRepository(private val context: Context) {
    /**
     * Destructive fallback means a schema change without a migration drops the stored rows,
     * favorites included, until the next config fetch refills channels.
     */
    private val db = Room.databaseBuilder(
        context.applicationContext,
        AppDatabase::class.java, "livetv_db"
    ).fallbackToDestructiveMigration(true).build()
    
    private val channelDao = db.channelDao()

    private val api = Retrofit.Builder()
        .baseUrl(Hosts.media)
        .addConverterFactory(MoshiConverterFactory.create())
        .build()
        .create(LiveTvApi::class.java)

    /**
     * These Flows come from the DAO, not the network, so they show whatever updateChannels and
     * updateFavoriteStatus last wrote.
     */
    val allChannels: Flow<List<Channel>> = channelDao.getAllChannels()
    val favoriteChannels: Flow<List<Channel>> = channelDao.getFavoriteChannels()

    /**
     * A "http" prefix also covers "https". Example: "/live/a.m3u8" loses its one leading slash and
     * becomes Hosts.media + "live/a.m3u8", while "live/a.m3u8" gets the same result.
     */
    private fun sanitizeUrl(url: String?): String? {
        if (url == null) return null
        val trimmed = url.trim()
        if (trimmed.isBlank()) return null
        
        // If it's a full URL, return it
        if (trimmed.startsWith("http")) return trimmed
        // An encoded URL is decoded when played, so it is kept as it came
        if (trimmed.startsWith("enc_")) return trimmed
        
        // If it starts with //, add https:
        if (trimmed.startsWith("//")) return "https:$trimmed"

        // Otherwise, assume it's a relative path and prepend base URL
        val baseUrl = Hosts.media
        return if (trimmed.startsWith("/")) {
            baseUrl + trimmed.removePrefix("/")
        } else {
            baseUrl + trimmed
        }
    }

    suspend fun getFullConfig(): ConfigData? {
        return try {
            val response = api.getConfig()
            if (response.success) {
                val config = response.data
                val sanitizedChannels = config.channels.map { channel ->
                    channel.copy(
                        streamUrl = sanitizeUrl(channel.streamUrl),
                        logoUrl = sanitizeUrl(channel.logoUrl)
                    )
                }
                // sanitizeUrl returns null only for blank input, and then the original ad URL is
                // kept.
                val sanitizedAdLinks = config.adLinks.map { ad ->
                    ad.copy(url = sanitizeUrl(ad.url) ?: ad.url)
                }
                // The database is written before the sanitized copy is returned, so observers may
                // see the new channels before the caller does.
                channelDao.updateChannels(sanitizedChannels)
                config.copy(channels = sanitizedChannels, adLinks = sanitizedAdLinks)
            } else null
        } catch (e: Exception) {
            Log.e("ChannelRepository", "Error fetching config", e)
            null
        }
    }

    /**
     * Returns null when the request fails (network or parse error), so callers can tell that from
     * no scheduled breaks.
     */
    suspend fun getAdBreaks(): List<com.ixtavel.livetv.pro.data.api.AdBreak>? {
        return try {
            val response = api.getAdBreaks()
            // A response with success false yields an empty list rather than null.
            if (response.success) response.data else emptyList()
        } catch (e: Exception) {
            Log.e("ChannelRepository", "Error fetching ad breaks", e)
            null
        }
    }

    /**
     * The timestamp is the device clock in epoch milliseconds. Exceptions are swallowed without
     * logging.
     */
    suspend fun recordView(deviceId: String, ip: String, channelId: String?, deviceModel: String, osVersion: String): com.ixtavel.livetv.pro.data.api.ViewResponse? {
        return try {
            val request = com.ixtavel.livetv.pro.data.api.UserViewRequest(
                deviceId,
                null,
                null,
                null,
                ip,
                channelId,
                System.currentTimeMillis(),
                deviceModel,
                osVersion
            )
            api.recordView(request)
        } catch (e: Exception) { null }
    }

    suspend fun populateInitialData() {
        // The returned config is discarded, so this runs only for the database write.
        getFullConfig()
    }

    suspend fun toggleFavorite(channel: Channel) {
        // This writes the opposite of the passed object's isFavorite, so the result depends on
        // that snapshot rather than on the stored row.
        channelDao.updateFavoriteStatus(channel.id, !channel.isFavorite)
    }
}
