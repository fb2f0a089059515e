package okio

import okio.ByteString.Companion.encodeUtf8
import okio.ByteString.Companion.toByteString

private val BASE64: ByteArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".encodeUtf8().toByteArray()

val BASE64_URL_SAFE: ByteArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".encodeUtf8().toByteArray()

/**
 * Decodes this string as base64.
 * Returns `null` if `this` is not base64 encoded data.
 */
fun String.decodeBase64ToArray(): ByteArray? {
    // Ignore trailing '=' padding and whitespace.
    var limit = length
    // Trailing padding and whitespace are stripped. An '=' anywhere else makes decoding fail.
    while (limit > 0) {
        val c = this[limit - 1]
        if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
            break
        } else {
            limit--
        }
    }

    // Long arithmetic keeps limit * 6 from overflowing. Interior whitespace still counts toward
    // the size, so the buffer can be too large and gets trimmed at the end.
    val out = ByteArray(((limit * 6L / 8L).toInt()))
    var outCount = 0
    var inCount = 0

    var word = 0
    for (pos in 0..<limit) {
        val c = this[pos]

        val bits: Int
        // Both the standard and URL-safe alphabets are accepted, even mixed in one string.
        bits = when (c) {
            in 'A'..'Z' -> c - 'A'
            in 'a'..'z' -> c - 'a' + 26
            in '0'..'9' -> c - '0' + 52
            '+', '-' -> 62
            '/', '_' -> 63
            '\n', '\r', ' ', '\t' -> continue
            else -> return null
        }

        // Append this char's 6 bits to the word.
        word = (word shl 6) or bits

        inCount++
        // For every 4 chars of input, we accumulate 24 bits of output. Emit 3 bytes.
        if (inCount % 4 == 0) {
            // Only the low 24 bits of word matter. Older bits shift above bit 23 or overflow away.
            out[outCount++] = (word shr 16).toByte()
            out[outCount++] = (word shr 8).toByte()
            out[outCount++] = word.toByte()
        }
    }

    val lastWordChars = inCount % 4
    when (lastWordChars) {
        1 -> {
            // We read 1 char followed by "===". But 6 bits is a truncated byte! Fail.
            return null
        }

        // Example: 2 chars give 12 bits. After shifting left 12 they fill 24, and the top 8 bits
        // become the single output byte.
        2 -> {
            // We read 2 chars followed by "==". Emit 1 byte with 8 of those 12 bits.
            word = word shl 12
            out[outCount++] = (word shr 16).toByte()
        }

        3 -> {
            // We read 3 chars, followed by "=". Emit 2 bytes for 16 of those 18 bits.
            word = word shl 6
            out[outCount++] = (word shr 16).toByte()
            out[outCount++] = (word shr 8).toByte()
        }
    }

    // If we sized our out array perfectly, we're done.
    // Otherwise produce an array right-sized to contain the real output.
    if (outCount == out.size) return out

    val prefix = out.copyOf(outCount)
    return prefix
}

fun ByteArray.encodeBase64(map: ByteArray = BASE64): String {
    // Output is always padded to a multiple of 4. For example, 5 bytes give 8 chars.
    val length = (size + 2) / 3 * 4
    val base64 = ByteArray(length)

    var index = 0
    val end = size - (size % 3)
    var i = 0
    while (i < end) {
        val byte0 = this[i++].toInt()
        val byte1 = this[i++].toInt()
        val byte2 = this[i++].toInt()
        // `and` and `shr` share precedence and group left to right, so the value is masked before
        // shifting.
        base64[index++] = map[(byte0 and 0xff shr 2)]
        base64[index++] =
            map[((byte0 and 0x03 shl 4) or (byte1 and 0xff shr 4))]
        base64[index++] =
            map[((byte1 and 0x0f shl 2) or (byte2 and 0xff shr 6))]
        base64[index++] = map[byte2 and 0x3f]
    }

    val count = (size - end)
    when (count) {
        1 -> {
            val byte0 = this[i].toInt()
            base64[index++] = map[(byte0 and 0xff shr 2)]
            base64[index++] = map[((byte0 and 0x03 shl 4))]
            base64[index++] = '='.code.toByte()
            base64[index++] = '='.code.toByte()
        }

        2 -> {
            val byte0 = this[i++].toInt()
            val byte1 = this[i].toInt()
            base64[index++] = map[(byte0 and 0xff shr 2)]
            base64[index++] =
                map[((byte0 and 0x03 shl 4) or (byte1 and 0xff shr 4))]
            base64[index++] = map[((byte1 and 0x0f shl 2))]
            base64[index++] = '='.code.toByte()
        }
    }

    return base64.toByteString().utf8()
}
