/*
 * Holds Compose content lambdas as singleton properties so callers can pass the same instance as a
 * slot on every recomposition. Three are bare icons and one is a labelled button row. The icons
 * have no content description, so accessibility services treat them as decorative.
 */
package com.example.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixtavel.livetv.pro.ui.theme.primary

public object ComposableSingletonsTVAppKt {
  /**
   * The 20.dp padding surrounds the glyph inside whatever slot hosts it, which enlarges its
   * footprint.
   */
  internal val personIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Person,
            contentDescription = null,
            modifier = Modifier.padding(20.dp),
            tint = primary
        )
  }

  /**
   * The RowScope receiver means it can only be passed where a Row-scoped slot is expected, such as
   * a Button's content; the spacer keeps an 8.dp gap between the icon and the label.
   */
  internal val refreshLocationButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.MyLocation,
            contentDescription = null
        )
        Spacer(Modifier.width(8.dp))
        Text("Refresh Location")
  }

  internal val playIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = null,
            tint = primary
        )
  }

  internal val refreshIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null,
            tint = primary
        )
  }
}
