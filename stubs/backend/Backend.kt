// Stand-in for the app's backend (its server can't be had here): a small working HTTP server on
// 127.0.0.1 that serves, from the data file beside it (data.json), what the app asks for:
//   GET  api/android/config     {"success":true,"data":{...}}, activeViewers counted from the views
//                               received in the last five minutes; stream URLs encoded as each
//                               channel's "encode" asks ("enc": enc_<code>, "url=enc": /play?url=enc_<code>)
//   GET  api/android/ad-breaks  {"success":true,"data":[...]}
//   POST api/views              keeps the view, answers {"status":"success"}
//   GET  /                      the caller's address as plain text (the public-IP service)
//   GET  any other path         the file of that path under files/ (logos and stream placeholders)
// Start: mvn -q compile exec:java -Dexec.mainClass=backend.BackendKt [-Dexec.args="PORT [DATA_FILE]"]
package backend

import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.Executors
import okio.Buffer
import okio.buffer
import okio.source

class Backend(val data: MutableMap<String, Any?>, private val files: File) {
    /** Every view posted, as sent, with "received_at" (ms) added. */
    val views: MutableList<Map<String, Any?>> = java.util.Collections.synchronizedList(mutableListOf())
    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private lateinit var server: HttpServer
    val port: Int get() = server.address.port

    fun start(port: Int): Backend {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            path == "/api/android/config" -> send(exchange, 200, json.toJson(mapOf("success" to true, "data" to config())))
            path == "/api/android/ad-breaks" -> send(exchange, 200, json.toJson(mapOf("success" to true, "data" to (data["adBreaks"] ?: emptyList<Any>()))))
            path == "/api/views" && exchange.requestMethod == "POST" -> {
                val view = readJson(exchange.requestBody.source().buffer().readUtf8()) as Map<*, *>
                views += view.entries.associate { it.key as String to it.value } + ("received_at" to System.currentTimeMillis())
                send(exchange, 200, json.toJson(mapOf("status" to "success")))
            }
            path == "/" -> send(exchange, 200, exchange.remoteAddress.address.hostAddress, "text/plain")
            else -> {
                val file = File(files, path).canonicalFile
                if (file.isFile && file.path.startsWith(files.canonicalPath)) send(exchange, 200, file.readBytes(), contentType(file.name))
                else send(exchange, 404, "Not found", "text/plain")
            }
        }
    }

    private fun config(): Map<String, Any?> {
        val since = System.currentTimeMillis() - 5 * 60_000
        val viewers = synchronized(views) { views.filter { (it["received_at"] as Long) >= since }.map { it["device_id"] }.toSet().size }
        val channels = (data["channels"] as List<*>).map { channel ->
            val fields = (channel as Map<*, *>).filterKeys { it != "encode" }.toMutableMap()
            val code = (fields["streamUrl"] as? String)?.let { "enc_" + Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }
            when (channel["encode"]) {
                "enc" -> fields["streamUrl"] = code
                "url=enc" -> fields["streamUrl"] = "/play?url=$code"
            }
            fields
        }
        // A real backend sends the site logo as a full address; a path in the data file is made one here.
        val settings = (data["settings"] as? Map<*, *>)?.mapValues { (key, value) ->
            if (key == "siteLogo" && value is String && value.startsWith("/")) "http://127.0.0.1:$port$value" else value
        }
        return linkedMapOf("channels" to channels, "channelGroups" to data["channelGroups"], "adLinks" to data["adLinks"],
            "activeViewers" to viewers, "newsState" to data["newsState"], "settings" to settings,
            "footerPresets" to data["footerPresets"])
    }

    private fun send(exchange: HttpExchange, status: Int, body: String, type: String = "application/json") =
        send(exchange, status, body.toByteArray(), type)

    private fun send(exchange: HttpExchange, status: Int, body: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun contentType(name: String) = when (name.substringAfterLast('.')) {
        "png" -> "image/png"
        "m3u8" -> "application/vnd.apple.mpegurl"
        "mpd" -> "application/dash+xml"
        else -> "application/octet-stream"
    }

    companion object {
        /** Reads JSON into mutable maps and lists, whole numbers as Long, so they are written back as they came. */
        fun readJson(text: String): Any? = read(JsonReader.of(Buffer().writeUtf8(text)))

        private fun read(reader: JsonReader): Any? = when (reader.peek()) {
            JsonReader.Token.BEGIN_OBJECT -> linkedMapOf<String, Any?>().also { map ->
                reader.beginObject(); while (reader.hasNext()) map[reader.nextName()] = read(reader); reader.endObject()
            }
            JsonReader.Token.BEGIN_ARRAY -> mutableListOf<Any?>().also { list ->
                reader.beginArray(); while (reader.hasNext()) list += read(reader); reader.endArray()
            }
            JsonReader.Token.NUMBER -> reader.nextString().let { it.toLongOrNull() ?: it.toDouble() }
            JsonReader.Token.BOOLEAN -> reader.nextBoolean()
            JsonReader.Token.NULL -> reader.nextNull<Any>()
            else -> reader.nextString()
        }

        @Suppress("UNCHECKED_CAST")
        fun fromFile(dataFile: File): Backend =
            Backend(readJson(dataFile.readText()) as MutableMap<String, Any?>, File(dataFile.parentFile, "files"))
    }
}

fun main(args: Array<String>) {
    val backend = Backend.fromFile(File(args.getOrElse(1) { "stubs/backend/data.json" })).start(args.getOrNull(0)?.toInt() ?: 8099)
    println("Backend stand-in on http://127.0.0.1:${backend.port}/ (run the app with -Dlivetv.server=http://127.0.0.1:${backend.port})")
}
