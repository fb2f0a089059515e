package com.evralia.sdk.bean

/**
 * A shortcut: a key name or "+"-joined combination, an optional name, type 1 for an operation
 * key (0 for a combination) and whether it was typed rather than picked.
 */
data class ShortcutsBean(
    val shortcuts: String,
    val name: String = "",
    val type: Int = 0,
    val isFromInput: Boolean = false
) {
    fun showName(): String = name.ifEmpty { shortcuts }
}
