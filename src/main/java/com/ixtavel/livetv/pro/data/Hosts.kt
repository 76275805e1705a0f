package com.ixtavel.livetv.pro.data

/**
 * The hosts the app talks to. The system property "livetv.server" (say http://127.0.0.1:8099), when
 * set, points all three at one server: the backend stand-in, for runs and tests here.
 */
object Hosts {
    private val server: String? get() = System.getProperty("livetv.server")?.trimEnd('/')

    /** API and media base; ends with "/". */
    val media: String get() = server?.let { "$it/" } ?: "https://media.example/"
    val streamHost: String get() = server ?: "https://tv.streamhost.example"
    val publicIp: String get() = server ?: "https://api.ipify.org"
}
