/*
 * Checks that CryptoUtils.decryptStreamUrl reverses "enc_" plus unpadded URL-safe Base64, the same
 * form the backend applies, and returns anything else unchanged.
 */
package com.ixtavel.livetv.pro.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CryptoUtilsTest {
    @Test
    fun decodesItsEncoding() {
        // "enc_" + URL-safe Base64 without padding of "https://cdn.example/live/ä?x=1&y=~2"
        val url = "https://cdn.example/live/ä?x=1&y=~2"
        val encoded = "enc_" + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(url.toByteArray())
        assertEquals(url, CryptoUtils.decryptStreamUrl(encoded))
    }

    @Test
    fun returnsWhatItCannotDecodeUnchanged() {
        // Non-Base64 characters, a five-character payload that no Base64 length allows, and "enc_"
        // placed after the start must all come back as given.
        for (input in listOf("https://cdn.example/a.m3u8", "enc_not base64!", "enc_!!", "enc_abcde", "/live/enc_x")) {
            assertEquals(input, CryptoUtils.decryptStreamUrl(input))
        }
    }
}
