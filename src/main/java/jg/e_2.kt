package jg

/** Immutable bytes. */
class e_2(val data: ByteArray) {
    companion object {
        /** The UTF-8 bytes of the string. */
        fun d(s: String): e_2 = e_2(s.toByteArray(Charsets.UTF_8))
    }
}
