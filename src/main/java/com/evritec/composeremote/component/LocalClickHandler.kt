/*
 * Carries a String click callback through the composition; ProvideClickHandler installs one for
 * its content, and without a provider the default callback does nothing.
 */
package com.evritec.composeremote.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf

val LocalClickHandler = compositionLocalOf<(String) -> Unit> { { } }

@Composable
fun ProvideClickHandler(
    clickHandler: (String) -> Unit,
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(LocalClickHandler provides clickHandler) {
        content()
    }
}
