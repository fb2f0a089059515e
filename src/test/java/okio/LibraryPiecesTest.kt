/*
 * Checks okio's Base64 decoding and encoding in both alphabets, and that ViewModelFactoryBuilder
 * keeps the last initializer given for a class.
 */
package okio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import viewmodel.ViewModelFactoryBuilder

/** Base64 of both alphabets and the view-model factory builder. */
@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {

    @Test
    fun decodesBothAlphabetsAndRejectsMalformedInput() {
        // Spaces and newlines are skipped, so "aGVs bG8=\n" decodes to hello.
        assertEquals("hello", String("aGVs bG8=\n".decodeBase64ToArray()!!))
        assertArrayEquals(byteArrayOf(-5, -1), "+/8=".decodeBase64ToArray())
        assertArrayEquals(byteArrayOf(-5, -1), "-_8".decodeBase64ToArray())
        assertArrayEquals(ByteArray(0), "==".decodeBase64ToArray())
        // The null cases are five characters, which leave one unpaired character; padding in
        // mid-string; and "*", which is outside both alphabets.
        assertNull("aGVsb".decodeBase64ToArray())
        assertNull("aG=Vs".decodeBase64ToArray())
        assertNull("aG*s".decodeBase64ToArray())
    }

    @Test
    fun encodesWithPaddingInEitherAlphabet() {
        assertEquals("aGVsbG8=", "hello".toByteArray().encodeBase64())
        // Four bytes make one full group plus one byte, so two "=" pad the output to 8 characters.
        assertEquals("aGVsbA==", "hell".toByteArray().encodeBase64())
        assertEquals("-_8=", byteArrayOf(-5, -1).encodeBase64(BASE64_URL_SAFE))
        assertEquals("", ByteArray(0).encodeBase64())
    }

    class A : ViewModel()

    @Test
    fun factoryBuilderLetsTheLastInitializerWin() {
        val second = A()
        val builder = ViewModelFactoryBuilder()
        builder.addInitializer(A::class) { A() }
        builder.addInitializer(A::class) { second }
        /**
         * build takes the initializers added so far. The String initializer added next is seen
         * only by the second build, whose create throws IllegalArgumentException.
         */
        val factory = builder.build()
        builder.addInitializer(A::class) { "not a view model" }
        assertSame(second, factory.create(A::class.java, CreationExtras.Empty))
        assertThrows(IllegalArgumentException::class.java) {
            builder.build().create(A::class.java, CreationExtras.Empty)
        }
    }
}
