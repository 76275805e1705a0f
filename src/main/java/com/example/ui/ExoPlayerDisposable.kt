/*
 * Detaches the player listener when the DisposableEffect leaves composition, so state updates stop
 * once the screen is gone.
 */
package com.example.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerDisposable(
  private val exoPlayer: ExoPlayer,
  private val listener: VideoPlayerListener,
) : DisposableEffectResult {
  public override fun dispose() {
    exoPlayer.removeListener(listener)
  }
}
