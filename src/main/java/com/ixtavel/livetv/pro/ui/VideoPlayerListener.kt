/*
 * Turns ExoPlayer callbacks into Compose state for playing, buffering and error text, and restarts
 * playback after an error. Either a start of playback or a ready state clears any shown error.
 */
package com.ixtavel.livetv.pro.ui

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoPlayerListener(
    private val isPlayingState: MutableState<Boolean>,
    private val errorMessageState: MutableState<String?>,
    private val isBufferingState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val exoPlayer: ExoPlayer,
) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        isPlayingState.value = isPlaying
        if (isPlaying) errorMessageState.value = null
    }
    override fun onPlaybackStateChanged(state: Int) {
        // Idle also counts as buffering, so a player that is not yet prepared, or is idle after an
        // error, shows as loading.
        isBufferingState.value = state == Player.STATE_BUFFERING || state == Player.STATE_IDLE
        if (state == Player.STATE_READY) errorMessageState.value = null
    }
    override fun onPlayerError(error: PlaybackException) {
        errorMessageState.value = "Connection Error: ${error.localizedMessage ?: "Source error"}"
        // Retry playback after a short pause.
        scope.launch {
            // Each error schedules its own retry after 2000 ms. An error leaves the player idle,
            // so prepare must run before play can restart the source.
            delay(2000)
            exoPlayer.prepare()
            exoPlayer.play()
        }
    }
}
