/*
 * Unregisters a lifecycle observer from its owner on disposal, so the observer gets no lifecycle
 * events after its effect leaves composition.
 */
package com.example.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ObserverRemovalDisposable(
  private val owner: LifecycleOwner,
  private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
  public override fun dispose() {
    owner.lifecycle.removeObserver(observer)
  }
}
