/*
 * Compose disposal hook that unregisters a lifecycle observer from its owner, so the observer gets
 * no further lifecycle events after the effect ends.
 */
package com.ixtavel.livetv.pro.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class VideoPlayerDisposeRemoveObserver(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
