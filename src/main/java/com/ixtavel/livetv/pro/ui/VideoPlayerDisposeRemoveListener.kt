/*
 * Compose disposal hook that detaches a VideoPlayerListener from its ExoPlayer, which stops its
 * state updates and error retries.
 */
package com.ixtavel.livetv.pro.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class VideoPlayerDisposeRemoveListener(
    private val exoPlayer: ExoPlayer,
    private val listener: VideoPlayerListener,
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.removeListener(listener)
    }
}
