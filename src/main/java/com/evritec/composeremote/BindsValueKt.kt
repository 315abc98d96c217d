/*
 * Reading bindsValueLocal without a provider above it throws IllegalStateException.
 */
package com.evritec.composeremote

import androidx.compose.runtime.compositionLocalOf

val bindsValueLocal =
    compositionLocalOf<BindsValue> {
        error("BindProvider not found")
    }
