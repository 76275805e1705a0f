/*
 * Checks that a Moshi instance built with no extra factories reads the backend's config envelope
 * into ConfigResponse and Channel. The first test sends one document that fills every section and
 * checks each typed value. The second checks which missing or null channel fields are refused.
 */
package com.ixtavel.livetv.pro.data

import com.ixtavel.livetv.pro.data.api.ConfigResponse
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ConfigJsonTest {
    private val adapter = Moshi.Builder().build().adapter(ConfigResponse::class.java)

    @Test
    fun readsTheBackendConfigThroughTheGivenAdapters() {
        // The unknown "extra" key must be skipped without error, and only the second channel sends
        // isFavorite.
        val json = """{"success":true,"data":{
            "channels":[{"id":"1","name":"News","category":"News","streamUrl":"/live/news.m3u8","logoUrl":null,"extra":1},
                        {"id":"2","name":"Sport","category":"Sports","streamUrl":null,"logoUrl":"/logos/2.png","isFavorite":true}],
            "channelGroups":[{"id":"g1","name":"News"}],
            "adLinks":[{"id":1,"name":"Promo","url":"/ads/promo.mp4"}],
            "activeViewers":3,
            "newsState":{"newsText":"Breaking","newsSpeed":40,"isPermanent":false},
            "settings":{"siteTitle":"My TV","blockedIps":["10.0.0.9"],"ad":{"type":"video","timeRemaining":12}},
            "footerPresets":[{"id":1,"content":"Footer A"},{"id":2,"content":"Footer B","is_active":"1"}]}}"""
        val response = adapter.fromJson(json)!!
        assertTrue(response.success)
        val data = response.data
        assertEquals(Channel("1", "News", "News", "/live/news.m3u8", null), data.channels[0])
        // The backend never sends the viewer's flag, but a given one is read.
        assertFalse(data.channels[0].isFavorite)
        assertTrue(data.channels[1].isFavorite)
        assertEquals("News", data.channelGroups.single().name)
        assertEquals("/ads/promo.mp4", data.adLinks.single().url)
        assertEquals(3, data.activeViewers)
        assertEquals("Breaking", data.newsState!!["newsText"])
        // newsState is an untyped map, so Moshi reads the number 40 as the Double 40.0.
        assertEquals(40.0, data.newsState!!["newsSpeed"])
        assertEquals(listOf("10.0.0.9"), data.settings!!["blockedIps"])
        // The first preset has no is_active and gets 0, while the second keeps the string "1" as
        // sent, so isActive holds both kinds.
        assertEquals(0, data.footerPresets!![0].isActive)
        assertEquals("1", data.footerPresets!![1].isActive)
        // Written back and read again, a channel stays the same.
        val channelAdapter = Moshi.Builder().build().adapter(Channel::class.java)
        // The round trip can only give back isFavorite = true if toJson writes the flag as well as
        // reads it.
        assertEquals(data.channels[1], channelAdapter.fromJson(channelAdapter.toJson(data.channels[1])))
    }

    @Test
    fun aChannelWithoutItsRequiredFieldsIsRefused() {
        val channelAdapter = Moshi.Builder().build().adapter(Channel::class.java)
        // Only streamUrl may be left out, and it becomes null.
        assertNull(channelAdapter.fromJson("""{"id":"1","name":"A","category":"C"}""")!!.streamUrl)
        for (json in listOf("""{"id":"1","name":"A"}""", """{"id":null,"name":"A","category":"C"}""")) {
            try {
                // An accepted document reaches this AssertionError, which the JsonDataException
                // catch does not swallow, so the test fails.
                channelAdapter.fromJson(json); throw AssertionError("accepted $json")
            } catch (expected: JsonDataException) { }
        }
    }
}
