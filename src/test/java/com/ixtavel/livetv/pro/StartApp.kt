package com.ixtavel.livetv.pro

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import com.ixtavel.livetv.pro.ui.TVViewModel
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app the way it runs here: MainActivity under Robolectric on a 960x540 dp landscape
 * screen, against the backend stand-in that -Dlivetv.server names. It lets the start finish, then
 * saves the screen to target/screenshot.png. Not one of the tests (its name doesn't end in Test):
 *   mvn test -Dtest=StartApp -Dlivetv.server=http://127.0.0.1:8099
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartApp {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        checkNotNull(System.getProperty("livetv.server")) { "start the backend stand-in and pass -Dlivetv.server" }
        val viewModel = ViewModelProvider(compose.activity)[TVViewModel::class.java]
        compose.waitUntil(60_000) { viewModel.currentChannel.value != null && viewModel.publicIp.value != "Detecting..." }
        // Lets the logos load.
        repeat(20) { Thread.sleep(100); compose.waitForIdle() }
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Playing ${viewModel.currentChannel.value?.name}; screenshot: target/screenshot.png")
    }
}
