/*
 * Retrofit endpoints as suspend functions: GET the config and the ad breaks, and POST a view
 * record as the request body.
 */
package com.ixtavel.livetv.pro.data.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface LiveTvApi {
    
    @GET("api/android/config")
    suspend fun getConfig(): ConfigResponse
    
    @GET("api/android/ad-breaks")
    suspend fun getAdBreaks(): AdBreakResponse
    
    @POST("api/views")
    suspend fun recordView(@Body request: UserViewRequest): ViewResponse
}
