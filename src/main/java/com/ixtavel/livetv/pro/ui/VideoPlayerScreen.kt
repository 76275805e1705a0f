/*
 * Shows the shared ExoPlayer in a PlayerView and lays its own overlays on top. Three effects tie
 * the player to its surroundings: a listener given the playing, error and buffering state holders
 * this composable reads; a keep-screen-on flag on the window; and a lifecycle observer. Each
 * effect returns a dispose result, which runs when its key changes or the view leaves.
 */
package com.ixtavel.livetv.pro.ui

import android.app.Activity
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.ixtavel.livetv.pro.ui.theme.primary

/**
 * The live stream: a PlayerView bound to exoPlayer, a spinner while buffering, the error with a
 * retry, and in full screen a back arrow that leaves it.
 */
@Composable
fun VideoPlayer(exoPlayer: ExoPlayer, isFullScreen: Boolean, onExitFullScreen: () -> Unit, modifier: Modifier = Modifier) {
    // Plain remembered holders passed to the listener, so it can update them and this composable
    // redraws when it does.
    val isPlaying = remember { mutableStateOf(exoPlayer.isPlaying) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Starts true, so the spinner shows from the first frame until this is set false.
    val isBuffering = remember { mutableStateOf(true) }
    val scope = rememberCoroutineScope()
    // Null when the context is not an Activity, and then no window flag is set.
    val activity = LocalContext.current as? Activity
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on exoPlayer, so a different player gets a new listener and the old effect is
    // disposed.
    DisposableEffect(exoPlayer) {
        val listener = VideoPlayerListener(isPlaying, errorMessage, isBuffering, scope, exoPlayer)
        exoPlayer.addListener(listener)
        VideoPlayerDisposeRemoveListener(exoPlayer, listener)
    }
    DisposableEffect(activity) {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        VideoPlayerDisposeClearFlags(activity)
    }
    DisposableEffect(lifecycleOwner) {
        // The stream stops while the activity is paused, and ON_RESUME starts it again whether or
        // not it was playing before.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) exoPlayer.pause()
            else if (event == Lifecycle.Event.ON_RESUME) exoPlayer.play()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        VideoPlayerDisposeRemoveObserver(lifecycleOwner, observer)
    }

    Box(modifier.background(Color.Black), contentAlignment = Alignment.Center) {
        AndroidView(
            factory = { context -> PlayerView(context).apply { useController = false; player = exoPlayer } },
            update = { it.player = exoPlayer },
            modifier = Modifier.matchParentSize()
        )
        val error = errorMessage.value
        // An error takes priority over buffering, so the spinner never covers the message.
        if (error != null) {
            Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.padding(16.dp)) {
                Text(error, color = Color.White, textAlign = TextAlign.Center)
                // prepare comes before play because a player stopped by an error must be prepared
                // again before it can reload.
                Button(onClick = { exoPlayer.prepare(); exoPlayer.play() }, modifier = Modifier.padding(top = 8.dp),
                    content = `ComposableSingletons$VideoPlayerKt`.retryButtonContent)
            }
        } else if (isBuffering.value) {
            CircularProgressIndicator(color = primary)
        }
        if (isFullScreen) {
            IconButton(onClick = onExitFullScreen, modifier = Modifier.align(Alignment.TopStart).semantics { contentDescription = "Exit full screen" },
                content = `ComposableSingletons$VideoPlayerKt`.backIcon)
        }
    }
}
