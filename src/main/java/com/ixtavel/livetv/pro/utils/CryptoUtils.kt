package com.ixtavel.livetv.pro.utils

import java.util.Base64

/**
 * Stream URLs may arrive encoded as "enc_" followed by the URL's UTF-8 bytes in URL-safe Base64
 * without padding, so they survive inside a query parameter.
 */
object CryptoUtils {
    private const val PREFIX = "enc_"

    /** Returns the decoded URL, or the input unchanged when it is not in that form. */
    fun decryptStreamUrl(encrypted: String): String {
        if (!encrypted.startsWith(PREFIX)) return encrypted
        return try {
            String(Base64.getUrlDecoder().decode(encrypted.removePrefix(PREFIX)), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            encrypted
        }
    }
}
