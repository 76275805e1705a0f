/*
 * Clears the window's keep-screen-on flag on disposal; a null activity or window makes dispose do
 * nothing.
 */
package com.example.ui

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

class KeepScreenOnDisposable(
  private val activity: Activity?,
) : DisposableEffectResult {
  public override fun dispose() {
    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }
}
