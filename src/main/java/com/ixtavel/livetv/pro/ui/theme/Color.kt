/*
 * The app's single accent colour, used as theme primary and for highlights.
 */
package com.ixtavel.livetv.pro.ui.theme

import androidx.compose.ui.graphics.Color

val primary = Color(0xFF29B6F6)
