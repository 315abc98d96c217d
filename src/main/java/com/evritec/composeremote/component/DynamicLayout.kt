/*
 * Renders one node of a map-described layout tree as a Compose component. The node's "type" entry,
 * which may be a "{...}" variable reference, is resolved to a name that picks the component. That
 * component receives the node map merged with the variables provided through LayoutVariables.
 * renderLayoutWithVariables is the entry point: it merges variables, themes and retained values,
 * provides them and the click handler, then renders the root node.
 */
package com.evritec.composeremote.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.evritec.composeremote.component.features.FeaturesTable
import com.evritec.composeremote.utils.LayoutVariables
import com.evritec.composeremote.utils.LocalLayoutVariables
import com.evritec.composeremote.utils.getVariableValue

@Composable
fun renderDynamicLayout(
    map: Map<String, Any>,
    modifier: Modifier = Modifier,
) {
    // Keys from the provided variables override the node's own keys when both maps contain them.
    val theVariables = map + LocalLayoutVariables.current

    val elementTypeRaw = runCatching {
        theVariables["type"]
    }.onFailure {
        println("Error: ${it.message} - type")
    }.getOrNull() ?: if ("type" !in theVariables) "" else null

    val elementTypeN = (
        if (elementTypeRaw is String && elementTypeRaw.startsWith("{") && elementTypeRaw.endsWith("}")) {
            val substring = elementTypeRaw.substring(1, elementTypeRaw.length - 1)
            val value = if ("#" in substring) {
                //complex variable, e.g: {themeName#textColors.onThemeSecondary}
                resolvePath(substring, theVariables["variables"] as Map<String, Any?>)
            } else {
                // plain variable key, looked up in the variables map
                getVariableValue(substring, (theVariables["variables"] as? Map<String, Any?> ?: emptyMap()))
            }
            value as? String
        } else {
            elementTypeRaw as? String
        }
    ).orEmpty()
    // Throws unless the merged map has a non-null "variables" entry; a String type passes through
    // unchanged.
    val elementType = substituteVariables(elementTypeN, theVariables, "type".startsWith("gradient",)) as String

    // An empty or unrecognised type renders nothing.
    when (elementType) {
        "Row" -> RowComponent(theVariables, modifier)
        "Column" -> ColumnComponent(theVariables, modifier)
        "Box" -> BoxComponent(theVariables, modifier)
        "GradientBox" -> GradientBoxComponent(theVariables, modifier)
        "Spacer" -> SpacerComponent(theVariables, modifier)
        "Text" -> TextComponent(theVariables, modifier)
        "HorizontalPager" -> PagerComponent(theVariables, modifier)
        "Image" -> ImageComponent(theVariables, modifier)
        "Button" -> ButtonComponent(theVariables, modifier)
        "FeaturesTable" -> FeaturesTable(entry = theVariables, modifier)
        else -> {}
    }
}

@Composable
fun renderLayoutWithVariables(
    layoutWithVariables: LayoutWithVariables,
    requiredToBeRetained: Map<String, Any> = mapOf(),
    modifier: Modifier = Modifier,
    clickHandler: (String) -> Unit = { _ -> }
) {
    // Use and provide the variables from the layout
    val combinedVars = layoutWithVariables.variables + layoutWithVariables.themes + requiredToBeRetained
    // Later maps win on duplicate keys, so retained values override themes, which override
    // variables.
    LayoutVariables.Provide(combinedVars) {
        ProvideClickHandler(clickHandler) {
            renderDynamicLayout(layoutWithVariables.layout, modifier)
        }
    }
}
