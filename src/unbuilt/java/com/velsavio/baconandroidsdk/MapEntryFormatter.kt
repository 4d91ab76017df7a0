/*
 * Formats one map entry as a new line, a tab, then key = value.
 */
package com.velsavio.baconandroidsdk

internal object MapEntryFormatter : (MutableMap.MutableEntry<*, *>) -> String {
    override operator fun invoke(entry: MutableMap.MutableEntry<*, *>): String {
        return "\n\t${entry.key} = ${entry.value}"
    }
}
