/*
 * Mirrors ExoPlayer events into two Compose states, so UI that reads them recomposes when the
 * playing or buffering status changes.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

class VideoPlayerListener(
  private val isPlayingDelegate: MutableState<Boolean>,
  private val isBufferingDelegate: MutableState<Boolean>,
) : Player.Listener {
  public override fun onIsPlayingChanged(isPlaying: Boolean) {
    isPlayingDelegate.value = isPlaying
  }

  public override fun onPlaybackStateChanged(playbackState: Int) {
    // IDLE counts as buffering, so an unprepared or stopped player shows as loading; READY and
    // ENDED clear the flag.
    val buffering = playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_IDLE
    isBufferingDelegate.value = buffering
  }
}
