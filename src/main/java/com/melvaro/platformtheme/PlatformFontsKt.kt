/*
 * Gives a static composition local whose default, used when no provider is present, sets every
 * Fonts family to FontFamily.Default.
 */
package com.melvaro.platformtheme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.font.FontFamily

/**
 * CompositionLocal holding font configuration for the current platform.
 */
internal val fontsLocal = staticCompositionLocalOf {
    Fonts(
        sans = FontFamily.Default,
        serif = FontFamily.Default,
        mono = FontFamily.Default,
        icons = FontFamily.Default
    )
}
