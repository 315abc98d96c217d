/*
 * Holds five lazily created mutable maps from String keys to resources, one per kind, and each map
 * starts empty.
 */
package com.composables.melvaro_platformtheme.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

// Lazily built lookup tables of this module's generated resources, one per resource kind.
val drawableResources = lazy { mutableMapOf<String, DrawableResource>() }

/**
 * Each property is a Lazy, so callers read the map through value, and every read after the first
 * returns the same map.
 */
val stringResources = lazy { mutableMapOf<String, StringResource>() }

val stringArrayResources = lazy { mutableMapOf<String, StringArrayResource>() }

val pluralStringResources = lazy { mutableMapOf<String, PluralStringResource>() }

val fontResources = lazy { mutableMapOf<String, FontResource>() }
