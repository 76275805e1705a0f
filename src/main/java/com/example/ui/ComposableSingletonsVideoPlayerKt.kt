/*
 * Supplies white icon lambdas for the video player's controls as reusable singleton slot content.
 * The refresh and aspect-ratio icons are fixed at 20.dp. The back arrow keeps the default size and
 * uses the auto-mirrored variant, which flips direction in right-to-left layouts.
 */
package com.example.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AspectRatio
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

public object ComposableSingletonsVideoPlayerKt {
  internal val refreshIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.White
        )
  }

  internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = Color.White
        )
  }

  internal val aspectRatioIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.AspectRatio,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.White
        )
  }
}
