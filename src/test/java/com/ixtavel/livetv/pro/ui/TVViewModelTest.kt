/*
 * Drives TVViewModel end to end under Robolectric against the Backend HTTP server loaded from
 * stubs/backend/data.json. start() runs the server on a free port, points the livetv.server
 * property at it, fixes ANDROID_ID and builds the view model through its Factory. Each test then
 * steers the view model and checks the player's media item, the views the server received and the
 * values FirebaseDatabase holds. Work finishes off the test thread, so waitFor polls, and timers
 * are driven by moving the main looper's clock by hand.
 */
package com.ixtavel.livetv.pro.ui

import android.app.Application
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.media3.common.MimeTypes
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.google.firebase.database.FirebaseDatabase
import com.ixtavel.livetv.pro.data.Channel
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TVViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit builds a new instance for each test, so edits to backend.data never carry over to the
     * next test.
     */
    private val backend = Backend.fromFile(File("stubs/backend/data.json"))
    private val store = ViewModelStore()
    private lateinit var vm: TVViewModel
    private val base get() = "http://127.0.0.1:${backend.port}"
    /**
     * This is null until the player has a media item.
     */
    private val playing get() = vm.exoPlayer.currentMediaItem?.localConfiguration?.uri?.toString()

    /** Starts the app's view model as MainActivity does, against the backend stand-in, and waits for the first channel. */
    private fun start(server: String? = null) {
        // Port 0 lets the system pick a free port, and base is only valid after this call.
        backend.start(0)
        System.setProperty("livetv.server", server ?: base)
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        vm = ViewModelProvider(store, TVViewModel.Factory(context))[TVViewModel::class.java]
        if (server == null) waitFor { vm.currentChannel.value != null && vm.publicIp.value == "127.0.0.1" }
    }

    /** Runs the main looper until the condition holds, moving its clock on by tickMs each round. */
    private fun waitFor(tickMs: Long = 0, condition: () -> Boolean) {
        // The loop runs at most 1000 rounds with 20 ms real sleeps, about 20 s. Each round checks
        // first, then runs the main-looper tasks that are due after moving the clock by tickMs. A
        // tickMs of 0 only runs what is already due.
        repeat(1000) { if (condition()) return; shadowOf(Looper.getMainLooper()).idleFor(tickMs, TimeUnit.MILLISECONDS); Thread.sleep(20) }
        throw AssertionError("timed out")
    }

    /**
     * This throws NoSuchElementException for an id that is not loaded.
     */
    private fun channel(id: String) = vm.allChannels.value.first { it.id == id }

    @After
    fun stop() {
        // The store is cleared before the server stops, so the view model's onCleared runs while
        // the server can still answer.
        store.clear()
        backend.stop()
    }

    @Test
    fun startLoadsTheConfigStoresTheChannelsAndPlaysTheFirst() {
        start()
        assertFalse(vm.isLoading.value)
        assertEquals(listOf("1", "2", "3", "4", "5"), vm.allChannels.value.map { it.id })
        assertEquals("$base/live/news.m3u8", playing)
        assertEquals("1", vm.currentChannel.value!!.id)
        val config = vm.streamConfig.value!!
        assertEquals("LIVE PRO TV", config.siteTitle)
        assertEquals("$base/logos/site.png", config.siteLogo)
        assertEquals("Welcome to LIVE PRO: all channels live, around the clock.", config.newsText)
        assertEquals(40, config.newsSpeed)
        assertEquals("#FFEB3B", config.newsTextColor)
        assertEquals(true, config.isNewsEnabled)
        // The active preset wins over settings.footerText.
        assertEquals("LIVE PRO: your channels, live", config.footerText)
        assertEquals(listOf("News", "Sports", "Movies", "Kids"), vm.configData.value!!.channelGroups.map { it.name })
        // The first view counts this device as an active viewer at the next refresh.
        waitFor { backend.views.isNotEmpty() }
        vm.refreshChannels()
        waitFor { vm.streamConfig.value!!.activeViewers == 1 }
    }

    @Test
    fun footerAndTitleFallBackWhenTheConfigHasNoneOfTheirOwn() {
        // backend.data holds the mutable maps that readJson builds, so in-place edits made before
        // start() change what the config serves.
        @Suppress("UNCHECKED_CAST") val settings = backend.data["settings"] as MutableMap<String, Any?>
        backend.data["footerPresets"] = listOf(mapOf("id" to 1, "content" to "Off", "is_active" to "0"))
        settings.remove("siteTitle"); settings["appName"] = "App Name"; settings.remove("footerText"); settings["copyright"] = "(c) TV"
        start()
        assertEquals("App Name", vm.streamConfig.value!!.siteTitle)
        assertEquals("(c) TV", vm.streamConfig.value!!.footerText)
    }

    @Test
    fun categoriesFilterTheShownChannels() {
        start()
        vm.selectCategory("News")
        // The shown list updates after the call returns, so it is polled. It keeps the config's
        // order.
        waitFor { vm.displayedChannels.value.map { it.id } == listOf("1", "4") }
        vm.selectCategory("Favorites")
        // No channel is a favorite yet.
        waitFor { vm.displayedChannels.value.isEmpty() }
        vm.selectCategory("All")
        waitFor { vm.displayedChannels.value.size == 5 }
    }

    @Test
    fun playingAChannelDecodesItsUrlRecordsTheViewAndReportsTheViewer() {
        start()
        vm.playChannel(channel("2"))
        assertEquals("$base/live/sports.m3u8", playing)
        // The HLS MIME type comes with the .m3u8 path.
        assertEquals(MimeTypes.APPLICATION_M3U8, vm.exoPlayer.currentMediaItem!!.localConfiguration!!.mimeType)
        waitFor { backend.views.any { it["channel_id"] == "2" } }
        // The start also posted a view for channel 1, so the newest view for channel 2 is picked
        // out.
        val view = backend.views.last { it["channel_id"] == "2" }
        assertEquals("device-1", view["device_id"])
        assertEquals("127.0.0.1", view["ip"])
        // The entry sits under active_viewers/ plus the ANDROID_ID set in start(), and it is
        // written asynchronously.
        waitFor { (FirebaseDatabase.getInstance().values["active_viewers/device-1"] as? Map<*, *>)?.get("channel") == "Sports One" }
        assertEquals("127.0.0.1", (FirebaseDatabase.getInstance().values["active_viewers/device-1"] as Map<*, *>)["ip"])
    }

    @Test
    fun streamUrlRules() {
        start()
        // The config's URL ("/play?url=enc_..." here) wins over the one the channel carries.
        vm.playChannel(channel("3").copy(streamUrl = "http://elsewhere.example/x.m3u8"))
        // The expected URL is the plain path on base, so the config's encoded form is decoded
        // before playing.
        assertEquals("$base/live/movies.m3u8", playing)
        // A channel the config doesn't know plays its own URL; a "/path" goes to the stream host.
        vm.playChannel(Channel("9", "Nine", "News", "/live/nine.mpd", null))
        assertEquals("$base/live/nine.mpd", playing)
        // An .mpd path gets the DASH MIME type.
        assertEquals(MimeTypes.APPLICATION_MPD, vm.exoPlayer.currentMediaItem!!.localConfiguration!!.mimeType)
        // An encoded URL that does not decode is played as given.
        vm.playChannel(Channel("8", "Eight", "News", "http://cdn.example/p?url=enc_!!", null))
        // "enc_!!" is not valid Base64, so the string is left as it is. It has no known extension,
        // so no MIME type is set.
        assertEquals("http://cdn.example/p?url=enc_!!", playing)
        assertEquals(null, vm.exoPlayer.currentMediaItem!!.localConfiguration!!.mimeType)
        // With no URL at all nothing changes.
        vm.playChannel(Channel("7", "Seven", "News", null, null))
        // Channel 8 stays current because a channel with a null streamUrl is not taken up.
        assertEquals("8", vm.currentChannel.value!!.id)
    }

    @Test
    fun favoritesPersistAndSurviveARefresh() {
        start()
        vm.toggleFavorite(channel("3"))
        waitFor { channel("3").isFavorite }
        vm.refreshChannels()
        vm.selectCategory("Favorites")
        waitFor { vm.displayedChannels.value.map { it.id } == listOf("3") }
        // The sleep gives the refresh time to land before the flag is checked again.
        Thread.sleep(500)
        assertTrue(channel("3").isFavorite)
        vm.toggleFavorite(channel("3"))
        waitFor { vm.displayedChannels.value.isEmpty() }
    }

    @Test
    fun remoteDigitsPlayChannelNAfterTwoSecondsAndChannelKeysWrap() {
        start()
        // "04" names the fourth channel. Nothing plays at 1900 ms of looper time; at 2000 ms
        // channel 4 plays and the input clears.
        vm.onRemoteNumberInput(0); vm.onRemoteNumberInput(4)
        assertEquals("04", vm.remoteInput.value)
        shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS)
        assertEquals("1", vm.currentChannel.value!!.id)
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        assertEquals("4", vm.currentChannel.value!!.id)
        assertEquals("", vm.remoteInput.value)
        // Out of range: nothing plays, the number is cleared.
        vm.onRemoteNumberInput(9)
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        assertEquals("4", vm.currentChannel.value!!.id)
        assertEquals("", vm.remoteInput.value)
        // Up and down walk the shown list and wrap at both ends.
        vm.selectCategory("News")
        waitFor { vm.displayedChannels.value.size == 2 }
        // The News list is [1, 4] and 4 is current, so +1 wraps to 1 and -1 from 1 wraps back to
        // 4.
        vm.switchChannel(1)
        assertEquals("1", vm.currentChannel.value!!.id)
        vm.switchChannel(-1)
        assertEquals("4", vm.currentChannel.value!!.id)
    }

    @Test
    fun aBlockedIpIsDeniedAccess() {
        @Suppress("UNCHECKED_CAST") val settings = backend.data["settings"] as MutableMap<String, Any?>
        // The block names this device's address, which the denial message quotes back.
        settings["blockedIps"] = listOf("127.0.0.1")
        start()
        vm.refreshChannels()
        waitFor { !vm.isAccessAllowed.value }
        assertEquals("Your IP (127.0.0.1) has been restricted by the administrator.", vm.accessDeniedReason.value)
        // Blocking a different address must restore access on the next refresh.
        settings["blockedIps"] = listOf("203.0.113.7")
        vm.refreshChannels()
        waitFor { vm.isAccessAllowed.value }
    }

    @Test
    fun aDueAdBreakPlaysThenTheSameChannelResumes() {
        start()
        // The break is due now, untriggered and 30 s long. The server returns adBreaks as stored.
        backend.data["adBreaks"] = listOf(mapOf("id" to 7, "title" to "Break", "ad_url" to "$base/live/promo.m3u8",
            "duration" to 30, "scheduled_time" to System.currentTimeMillis(), "is_triggered" to 0))
        vm.refreshChannels()
        // Each round moves the looper clock by 100 ms so a time-based check has a chance to fire.
        waitFor(tickMs = 100) { playing == "$base/live/promo.m3u8" }
        // While the ad plays, playChannel changes neither the stream nor the current channel.
        vm.playChannel(channel("2"))
        assertEquals("$base/live/promo.m3u8", playing)
        assertEquals("1", vm.currentChannel.value!!.id)
        // The ad's own time runs on the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS)
        // After the ad's 30 s the interrupted channel's stream returns.
        assertEquals("$base/live/news.m3u8", playing)
        assertEquals("1", vm.currentChannel.value!!.id)
    }

    @Test
    fun aFailedOrUnsuccessfulConfigKeepsTheStoredChannels() {
        start()
        // With the server down, the refresh fails. There is nothing to wait for, so a fixed sleep
        // stands in for waitFor.
        backend.stop()
        vm.refreshChannels()
        Thread.sleep(500)
        assertEquals(5, vm.allChannels.value.size)
        // This server answers every path with success false and a single channel "x", which must
        // not replace the stored five.
        val refusing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val body = """{"success":false,"data":{"channels":[{"id":"x","name":"X","category":"News"}],
                    "channelGroups":[],"adLinks":[],"activeViewers":0}}""".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong()); exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        System.setProperty("livetv.server", "http://127.0.0.1:${refusing.address.port}")
        try {
            vm.refreshChannels()
            Thread.sleep(500)
            assertEquals(listOf("1", "2", "3", "4", "5"), vm.allChannels.value.map { it.id })
            assertEquals("LIVE PRO TV", vm.streamConfig.value!!.siteTitle)
        } finally { refusing.stop(0) }
    }
}
