package com.evralia.sdk

import android.hardware.input.InputManager
import android.view.InputDevice
import android.view.KeyEvent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.InputDeviceBuilder

@RunWith(RobolectricTestRunner::class)
class ScratchSessionTest {
    @Test fun probe() {
        Session.reset()
        val session = Session.open()
        val activity = session.get()
        val d = InputDeviceBuilder.newBuilder().setId(1).setName("kb").setDescriptor("d1").setSources(InputDevice.SOURCE_KEYBOARD).build()
        val im = activity.getSystemService(InputManager::class.java)
        println("PROBE before=" + im.getInputDevice(1) + " ids=" + InputDevice.getDeviceIds().toList())
        shadowOf(im).addInputDevice(d)
        println("PROBE after=" + im.getInputDevice(1) + " global=" + InputDevice.getDevice(1) + " ids=" + InputDevice.getDeviceIds().toList())
        val e = KeyEvent(0, 0, 0, 29, 0, 0, 1, 0, 0, InputDevice.SOURCE_KEYBOARD)
        println("PROBE event device=" + e.device + " id=" + e.deviceId)
        activity.showMenuGuideAuto()
        Session.idle(100)
        val m = activity.menuRecyclerView
        println("PROBE menu vis=" + m.visibility + " w=" + m.width + " h=" + m.height + " children=" + m.childCount + " items=" + m.adapter?.itemCount + " root=" + activity.binding.root.width + "x" + activity.binding.root.height + " attached=" + m.isAttachedToWindow + " lp=" + m.layoutParams.width)
        Session.idle(1000)
        println("PROBE menu2 w=" + m.width + " children=" + m.childCount)
    }
}
