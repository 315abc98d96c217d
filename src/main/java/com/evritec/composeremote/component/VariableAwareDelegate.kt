/*
 * Resolves variable references for layout nodes. resolvePath looks up a "category#key" reference
 * in two steps. substituteVariables walks lists recursively and attaches the caller's "variables"
 * map to every map it reaches, leaving other values unchanged.
 */
package com.evritec.composeremote.component

import com.evritec.composeremote.utils.getVariableValue

/**
 * Example: "theme#color" splits into "theme" and "color". A path with no '#' or more than one
 * throws, as does a category that resolves to null.
 */
fun resolvePath(path: String, root: Map<String, Any?>): Any? {
    val parts = path.split("#")
    if (parts.size != 2) throw IllegalArgumentException("Invalid path: $path")
    val (category, key) = parts
    val categoryMap = getVariableValue(category, root) as Map<String, Any?>? ?: throw IllegalArgumentException("Unknown category: $category.")
    return getVariableValue(key, categoryMap)
}


fun <V> substituteVariables(
    v: Any,
    mapWithVariables: Map<in String, V>,
    print: Boolean = false,
): V {
    if (print) println("### withVariables -> $v")
    // Throws unless the map is non-empty with a non-null "variables" entry, which the map branch
    // copies into each node.
    require(mapWithVariables.isNotEmpty() && mapWithVariables["variables"] != null)

    val withVariables = when (v) {
        is List<*> -> {
            if (print) println("### v is list")
            (v as List<Any>).map { item ->
                substituteVariables(item, mapWithVariables, print)
            }
        }
        is Map<*, *> -> {
            if (print) println("### v is map")
            val out = v + ("variables" to (mapWithVariables["variables"] as Map<String, Any>))
            out
        }
        else -> {
            if (print) println("### v is not map")
            v
        }
    }
    if (print) println("### withVariables ${v is Map<*, *>}")
    if (print) println("### withVariables ${v::class.simpleName}")
    if (print) println("### withVariables returns -> $withVariables,")
    return withVariables as V
}
