/*
 * Hosts the whole app in one Compose screen under a dark Material theme, and turns remote-control
 * key presses into calls on the shared TVViewModel before normal key dispatch.
 */
package com.ixtavel.livetv.pro

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import com.ixtavel.livetv.pro.ui.TVApp
import com.ixtavel.livetv.pro.ui.TVViewModel
import com.ixtavel.livetv.pro.ui.theme.primary

class MainActivity : ComponentActivity() {
    /**
     * Created lazily on first use through the factory, which is given the application context
     * rather than the activity.
     */
    private val viewModel: TVViewModel by viewModels { TVViewModel.Factory(applicationContext) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme(colorScheme = darkColorScheme(primary = primary)) {
                TVApp(viewModel)
            }
        }
    }

    /** The remote: digits type a channel number; channel and D-pad up/down switch channels. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> { viewModel.onRemoteNumberInput(event.keyCode - KeyEvent.KEYCODE_0); return true }
                // Returning true consumes the key, so D-pad up and down switch channels and never
                // move focus.
                KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_DPAD_UP -> { viewModel.switchChannel(1); return true }
                KeyEvent.KEYCODE_CHANNEL_DOWN, KeyEvent.KEYCODE_DPAD_DOWN -> { viewModel.switchChannel(-1); return true }
            }
        }
        // Key-up events and every other key take the default path.
        return super.dispatchKeyEvent(event)
    }
}
