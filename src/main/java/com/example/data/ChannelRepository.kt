/*
 * Builds a Room database and a Retrofit client, and exposes channel lists as database flows.
 * populateInitialData refreshes the table from the remote list after cleaning URLs; if the fetch
 * throws and the table is empty, it inserts one default channel. Stream configuration is read from
 * the API directly.
 */
package com.example.data

import android.content.Context
import androidx.room.Room
import com.example.data.api.LiveTvApi
import com.example.data.api.StreamConfigResponse
import kotlinx.coroutines.flow.Flow
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class ChannelRepository(private val context: Context) {
    /**
     * With no migration path for a schema change, the database is rebuilt and stored channels and
     * favorite flags are lost until populateInitialData refills them.
     */
    private val db = Room.databaseBuilder(
        context.applicationContext,
        AppDatabase::class.java,
        "livetv_db"
    )
    .fallbackToDestructiveMigration(true)
    .build()

    private val channelDao = db.channelDao()
    
    private val api = Retrofit.Builder()
        .baseUrl("https://media.example/")
        .addConverterFactory(MoshiConverterFactory.create())
        .build()
        .create(LiveTvApi::class.java)

    val allChannels: Flow<List<Channel>> = channelDao.getAllChannels()
    val favoriteChannels: Flow<List<Channel>> = channelDao.getFavoriteChannels()

    /**
     * The API call returns a non-null response, so null here only means that the request or
     * parsing threw.
     */
    suspend fun getStreamConfig(): com.example.data.api.StreamConfigResponse? = try {
        api.getStreamConfig()
    } catch (e: Exception) {
        null
    }

    suspend fun populateInitialData() {
        try {
            val remoteChannels = api.getChannels()
            // An empty remote list leaves the stored channels untouched rather than clearing them.
            if (remoteChannels.isNotEmpty()) {
                val processedChannels = remoteChannels.map { channel ->
                    channel.copy(
                        streamUrl = channel.streamUrl?.trim(),
                        logoUrl = channel.logoUrl?.let { 
                            if (it.startsWith("http")) it else "https://media.example$it"
                        }
                    )
                }
                channelDao.insertChannels(processedChannels)
            }
        } catch (e: Exception) {
            // Seed a default channel when the remote fetch fails and the database is empty.
            if (channelDao.getChannelCount() == 0) {
                val initialChannels = listOf(
                    Channel("main", "Live TV", "General", null, "https://media.example/logo.png")
                )
                channelDao.insertChannels(initialChannels)
            }
        }
    }

    suspend fun toggleFavorite(channel: Channel) {
        // The new value is the inverse of the passed object's isFavorite and is not re-read from
        // the database.
        channelDao.updateFavoriteStatus(channel.id, !channel.isFavorite)
    }
}
