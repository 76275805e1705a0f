package com.ixtavel.livetv.pro

import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import backend.Backend
import com.ixtavel.livetv.pro.ui.TVViewModel
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The screens, through MainActivity as the app starts it on a TV-sized screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class ScreensTest {
    /**
     * A relative path, resolved against the working directory of the test run.
     */
    private val backend = Backend.fromFile(File("stubs/backend/data.json"))

    @get:Rule(order = 0)
    val server = object : ExternalResource() {
        override fun before() { backend.start(0); System.setProperty("livetv.server", "http://127.0.0.1:${backend.port}") }
        override fun after() = backend.stop()
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Returns the instance MainActivity already holds in its store; as a getter, it fetches it on
     * each use.
     */
    private val viewModel get() = ViewModelProvider(compose.activity)[TVViewModel::class.java]

    @Suppress("UNCHECKED_CAST")
    private val settings get() = backend.data["settings"] as MutableMap<String, Any?>

    /**
     * Polls for up to 20 seconds until a node with exactly this text exists, and fails the test
     * otherwise.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Before
    fun started() {
        // News 24 appearing means the channel list has loaded; the IP wait also makes sure the
        // public-address lookup has finished.
        waitForText("News 24")
        compose.waitUntil(20_000) { viewModel.publicIp.value == "127.0.0.1" }
    }

    @Test
    fun theListShowsTheChannelsAndATabFiltersIt() {
        compose.onNodeWithText("LIVE PRO TV").assertIsDisplayed()
        compose.onNodeWithText("LIVE PRO: your channels, live").assertIsDisplayed()
        compose.onNodeWithText("Welcome to LIVE PRO: all channels live, around the clock.").assertExists()
        compose.onNodeWithText("IP: 127.0.0.1").assertIsDisplayed()
        compose.onNodeWithText("Sports One").assertIsDisplayed()
        // The filtered list arrives asynchronously, so the test waits for News 24 to leave it
        // before checking.
        compose.onNodeWithText("Sports").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("News 24").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Sports One").assertIsDisplayed()
    }

    @Test
    fun aFavouriteClickPutsTheChannelInFavorites() {
        compose.onNodeWithContentDescription("Add Movie Max to favorites").performClick()
        // Waits until the view model's full list marks channel 3 as a favourite before switching
        // tabs.
        compose.waitUntil(5_000) { viewModel.allChannels.value.any { it.id == "3" && it.isFavorite } }
        compose.onNodeWithText("Favorites").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("News 24").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Movie Max").assertIsDisplayed()
        compose.onNodeWithContentDescription("Remove Movie Max from favorites").assertIsDisplayed()
    }

    @Test
    fun aBlockedAddressGetsTheAccessDeniedScreen() {
        settings["blockedIps"] = listOf("127.0.0.1")
        compose.onNodeWithContentDescription("Refresh channels").performClick()
        waitForText("Access Denied")
        compose.onNodeWithText("Your IP (127.0.0.1) has been restricted by the administrator.").assertIsDisplayed()
    }

    @Test
    fun retryNowOnALoadErrorRefreshes() {
        // A start that fails (an unexpected exception while starting) can't be caused from outside,
        // so the view model's error state is set as that failure sets it.
        @Suppress("UNCHECKED_CAST")
        val loadError = TVViewModel::class.java.getDeclaredField("_loadError").apply { isAccessible = true }.get(viewModel) as MutableStateFlow<String?>
        loadError.value = "Failed to load: broken"
        waitForText("Failed to load: broken")
        // Changing the title before the retry lets the test tell that Retry Now really fetched
        // again.
        settings["siteTitle"] = "Renamed TV"
        compose.onNodeWithText("Retry Now").performClick()
        waitForText("Renamed TV")
    }

    @Test
    fun aPlaybackErrorShowsTheMessageWithRetryNow() {
        @Suppress("UNCHECKED_CAST")
        (backend.data["channels"] as List<MutableMap<String, Any?>>)[3]["streamUrl"] = "/live/missing.m3u8"
        compose.onNodeWithContentDescription("Refresh channels").performClick()
        // Waits until the changed URL has reached the view model before playing that channel.
        compose.waitUntil(5_000) { viewModel.configData.value!!.channels[3].streamUrl!!.endsWith("missing.m3u8") }
        compose.onNodeWithText("World News").performClick()
        // The player retries a failed load after a pause on the device's clock: move it on.
        compose.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
            compose.onAllNodesWithText("Connection Error: Source error").fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("Retry Now").assertIsDisplayed().performClick()
        // The tap retries; it doesn't take the picture full screen.
        compose.onNodeWithContentDescription("Exit full screen").assertDoesNotExist()
    }

    @Test
    fun remoteDigitsShowTheTypedNumberAndChannelKeysSwitch() {
        // Key events go through the UI thread, as the system would deliver them.
        compose.runOnUiThread {
            compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1))
            compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2))
        }
        // Digits build up in the overlay: 1 then 2 shows 12.
        waitForText("12")
        compose.runOnUiThread { compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP)) }
        // Read right after the key with no wait, so the test expects switchChannel to update
        // currentChannel at once.
        assertEquals("2", viewModel.currentChannel.value!!.id)
        compose.runOnUiThread { compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)) }
        assertEquals("1", viewModel.currentChannel.value!!.id)
    }
}
