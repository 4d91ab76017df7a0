package com.velsavio.baconandroidsdk

/**
 * For example, an entry a→1 formats as "\n\ta = 1".
 */
internal object MapEntryFormatter : (MutableMap.MutableEntry<*, *>) -> String {
    override operator fun invoke(entry: MutableMap.MutableEntry<*, *>): String {
        val key = entry.key
        val value = entry.value

        return "\n\t${key} = ${value}"
    }
}
