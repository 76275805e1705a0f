/*
 * Compose disposal hook that removes the keep-screen-on flag from the activity's window when the
 * effect leaves composition.
 */
package com.ixtavel.livetv.pro.ui

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

class VideoPlayerDisposeClearFlags(
    private val activity: Activity?,
) : DisposableEffectResult {
    override fun dispose() {
        // A null activity or window makes this a no-op.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
