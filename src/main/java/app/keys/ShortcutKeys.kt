package app.keys

import bridge.NativeBridge

/**
 * Sends a shortcut to the host: a key name or a "+"-joined combination ("Ctrl+Shift+A"). The keys
 * go down in order and up in reverse order. A part that is no key name (typed text) is sent as its
 * characters.
 */
object ShortcutKeys {
    @JvmStatic
    fun send(shortcuts: String) {
        val codes = mutableListOf<Int>()
        for (part in shortcuts.split("+")) {
            val code = KeyNames.codeOf(part)
            if (code != 0) {
                codes.add(code)
            } else {
                part.forEach { c -> KeyNames.codeOf(c.toString()).takeIf { it != 0 }?.let { codes.add(it) } }
            }
        }
        codes.forEach { NativeBridge.sendKey(it, 3, 0) }
        codes.asReversed().forEach { NativeBridge.sendKey(it, 4, 0) }
    }
}
