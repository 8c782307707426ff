/*
 * Two composables that tie a listener to their place in the composition through DisposableEffect.
 * Each one registers when it enters the composition and unregisters in onDispose, so nothing is
 * left listening after the screen goes. Both keep the latest callback through
 * rememberUpdatedState, so a recomposition with a new lambda changes what runs without registering
 * again.
 */
package com.sylarex.smart.v2.global.compose

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Listens, while the composable is on screen, for the app's local broadcast of this action and
 * hands each one to onReceive.
 */
@Composable
fun LocalBroadcastReceiver(action: String, onReceive: (Intent) -> Unit) {
    val context = LocalContext.current
    val currentOnReceive by rememberUpdatedState(onReceive)
    // Keyed on context and action, so a change to either removes the old receiver and registers a
    // new one.
    DisposableEffect(context, action) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                currentOnReceive(intent)
            }
        }
        val manager = LocalBroadcastManager.getInstance(context)
        manager.registerReceiver(receiver, IntentFilter(action))
        onDispose { manager.unregisterReceiver(receiver) }
    }
}

/** Hands each lifecycle event of the screen the composable is on to onEvent. */
@Composable
fun OnLifecycleEvent(onEvent: (event: Lifecycle.Event) -> Unit) {
    val currentOnEvent by rememberUpdatedState(onEvent)
    val lifecycleOwner = LocalLifecycleOwner.current
    // Registers again only when the lifecycle owner changes, not when onEvent changes.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event -> currentOnEvent(event) }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}
