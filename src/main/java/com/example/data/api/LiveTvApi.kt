/*
 * Retrofit endpoints for the channel list and the stream configuration, resolved against the
 * client's base URL.
 */
package com.example.data.api

import com.ixtavel.livetv.pro.data.Channel
import retrofit2.http.GET

interface LiveTvApi {
    @GET("api/channels")
    suspend fun getChannels(): List<Channel>

    @GET("api/stream-info")
    suspend fun getStreamConfig(): StreamConfigResponse
}
