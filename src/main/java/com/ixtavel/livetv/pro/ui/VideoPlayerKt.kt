/*
 * Keeps two composable lambdas for the video player: a "Retry Now" label with a RowScope receiver
 * for button content, and a white back arrow whose AutoMirrored variant flips in right-to-left
 * layouts.
 */
package com.ixtavel.livetv.pro.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Shared composable lambdas used by the video player screen.
internal object `ComposableSingletons$VideoPlayerKt` {
    internal val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text("Retry Now")
    }

    internal val backIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null,
                tint = Color.White)
    }
}
