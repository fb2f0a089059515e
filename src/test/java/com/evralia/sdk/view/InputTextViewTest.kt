/*
 * Checks that the Done action on InputTextView sends its text through NativeBridge's
 * sendKeyboardInput, hides the overlay and clears the field.
 */
package com.evralia.sdk.view

import android.view.View
import android.view.inputmethod.EditorInfo
import bridge.NativeBridge
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Done on the text overlay sends its text to the host. */
@RunWith(RobolectricTestRunner::class)
class InputTextViewTest {
    @Test fun doneSendsTheTextAndHidesTheOverlay() {
        val overlay = InputTextView(RuntimeEnvironment.getApplication())
        overlay.inputEdit.setText("héllo")
        overlay.inputEdit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val sent = NativeBridge.last("sendKeyboardInput")
        // 6 is the UTF-8 byte count of "héllo": five characters, but "é" takes two bytes.
        assertEquals(6, sent[1])
        assertEquals("héllo", String(sent[2] as ByteArray))
        assertEquals(View.GONE, overlay.visibility)
        // The field is cleared once the text has been sent.
        assertEquals("", overlay.inputEdit.text.toString())
    }
}
