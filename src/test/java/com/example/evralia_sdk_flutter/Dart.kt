/*
 * Stands in for the Dart side of MainActivity's Flutter engine. Building it starts the activity,
 * installs a handler that records each call native makes and answers it with answer, and registers
 * a Bus that collects ProxyEvents from the default EventBus. call() sends a method over a channel
 * and waits until the Reply is filled. Because native replies arrive through the main looper,
 * await keeps running the looper for up to 10 seconds and fails the test otherwise. close must
 * run, or bus stays registered with the default EventBus.
 */
package com.example.evralia_sdk_flutter

import android.os.Looper
import com.evralia.sdk.MainActivity
import event.ProxyEvent
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** Plays the Dart side of the launcher's engine: calls its channels, records what native sends. */
class Dart {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val messenger = activity.flutterEngine.dartExecutor
    /**
     * Copy-on-write lists, so the test can scan them while callbacks add entries.
     */
    val received = CopyOnWriteArrayList<MethodCall>()
    /**
     * Every native call gets this same value; it is null until a test sets it.
     */
    var answer: Any? = null
    val bus = Bus()

    init {
        messenger.setDartHandler { call, result -> received.add(call); result.success(answer) }
        EventBus.getDefault().register(bus)
    }

    class Reply : MethodChannel.Result {
        @Volatile var kind: String? = null
        @Volatile var value: Any? = null
        override fun success(result: Any?) { value = result; kind = "success" }
        /**
         * Only the error code is kept.
         */
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { value = errorCode; kind = "error" }
        override fun notImplemented() { kind = "notImplemented" }
    }

    class Bus {
        val events = CopyOnWriteArrayList<ProxyEvent>()
        @Subscribe fun on(e: ProxyEvent) { events.add(e) }
        /**
         * Throws if no event with that code has been received.
         */
        fun last(code: Int) = events.last { it.code == code }
    }

    fun call(method: String, args: Any? = null, channel: String = "evralia_sdk_flutter"): Reply {
        val reply = Reply()
        messenger.deliver(channel, method, args, reply)
        await { reply.kind != null }
        return reply
    }

    /** The arguments of the last [method] call Dart received. */
    fun event(method: String): Any? {
        await { received.any { it.method == method } }
        return received.last { it.method == method }.arguments
    }

    /** Runs the main looper until [done]: background work replies on the main thread. */
    fun await(done: () -> Boolean) {
        // The deadline is checked only between polls; the short sleep lets other threads progress.
        // done() runs once more in the assert, so a result that arrives late still passes.
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(done())
    }

    fun close() = EventBus.getDefault().unregister(bus)
}
