/*
 * Holds composable lambdas for the TV app screens as fields of one object, so callers can pass the
 * same instances as slot content. There is a "Retry Now" label for a button row and a refresh
 * icon. The rest are loading and error slots for Coil's SubcomposeAsyncImage: each loading slot
 * shows a progress spinner and each error slot shows an icon. All of them use the theme's primary
 * color, and no icon here has a content description.
 */
package com.ixtavel.livetv.pro.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

import com.ixtavel.livetv.pro.ui.theme.primary

// Shared composable lambdas used by the TV app screens.
internal object `ComposableSingletons$TVAppKt` {
    internal val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text("Retry Now")
    }

    /**
     * Same look as adImageLoading, a full-size spinner with a 2dp stroke.
     */
    internal val logoLoading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        CircularProgressIndicator(color = primary, strokeWidth = 2.dp)
    }

    /**
     * A fixed 28dp size keeps the fallback close to the channel logo's slot.
     */
    internal val channelLogoError: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
        Icon(imageVector = Icons.Default.LiveTv, contentDescription = null, modifier =
                Modifier.size(28.dp), tint = primary)
    }

    internal val refreshIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Refresh, contentDescription = null, tint = primary)
    }

    internal val adImageLoading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        CircularProgressIndicator(color = primary, strokeWidth = 2.dp)
    }

    /**
     * No size modifier is set, so this icon keeps Icon's default size.
     */
    internal val logoError: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
        Icon(imageVector = Icons.Default.Person, contentDescription = null, tint = primary)
    }

    /**
     * Scaling by 0.5f draws the spinner at half its measured size.
     */
    internal val channelLogoLoading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        CircularProgressIndicator(modifier = Modifier.scale(0.5f), color = primary,
                strokeWidth = 2.dp)
    }
}
