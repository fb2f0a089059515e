package jg

object b0_2 {
    /** Decodes UTF-8 bytes. */
    fun b(bytes: ByteArray): String = String(bytes, Charsets.UTF_8)
}
