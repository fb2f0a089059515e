package jg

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

/** Job 95: Base64 of both alphabets and the view-model factory builder. */
@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {

    @Test
    fun decodesBothAlphabetsAndRejectsMalformedInput() {
        assertEquals("hello", String("aGVs bG8=\n".a()!!))
        assertArrayEquals(byteArrayOf(-5, -1), "+/8=".a())
        assertArrayEquals(byteArrayOf(-5, -1), "-_8".a())
        assertArrayEquals(ByteArray(0), "==".a())
        assertNull("aGVsb".a())
        assertNull("aG=Vs".a())
        assertNull("aG*s".a())
    }

    @Test
    fun encodesWithPaddingInEitherAlphabet() {
        assertEquals("aGVsbG8=", "hello".toByteArray().b())
        assertEquals("aGVsbA==", "hell".toByteArray().b())
        assertEquals("-_8=", byteArrayOf(-5, -1).b(b))
        assertEquals("", ByteArray(0).b())
    }

    class A : ViewModel()

    @Test
    fun factoryBuilderLetsTheLastInitializerWin() {
        val second = A()
        val builder = ViewModelFactoryBuilder()
        builder.addInitializer(A::class) { A() }
        builder.addInitializer(A::class) { second }
        val factory = builder.build()
        builder.addInitializer(A::class) { "not a view model" }
        assertSame(second, factory.create(A::class.java, CreationExtras.Empty))
        assertThrows(IllegalArgumentException::class.java) {
            builder.build().create(A::class.java, CreationExtras.Empty)
        }
    }
}
