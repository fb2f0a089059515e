/*
 * Runs the app from start to session screen and prints what happens instead of asserting. It
 * builds MainActivity and replays a connectRemoteDesktop call on the Flutter channel. It then
 * builds the DesktopActivity that the launcher started and prints the visible view tree and how
 * many bridge calls were made. Every reply toward Dart goes through the handler set on the
 * messenger, so the printed lines follow the order of the calls.
 */
package com.evralia.sdk;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

import bridge.NativeBridge;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * The start command's example (README): starts the app (MApp, then the launcher), plays the Dart
 * side's connectRemoteDesktop call with a session on this machine, opens the session screen on the
 * stream stand-in and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger dart = launcher.getFlutterEngine().getDartExecutor();
        // Every call the app sends toward Dart is printed with its method name and arguments.
        dart.setDartHandler((call, result) -> System.out.println("Dart <- " + call.method + " " + call.arguments));

        Map<String, Object> session = new HashMap<>();
        session.put("peerDeviceCode", "example-peer");
        session.put("sdnId", "5e55");
        // Both ports can be set with -DproPort and -DlocalProxyPort; Integer.getInteger falls back
        // to 25000 and 25001 when a property is unset or not a number.
        session.put("proPort", Integer.getInteger("proPort", 25000));
        session.put("localProxyPort", Integer.getInteger("localProxyPort", 25001));
        session.put("handle", 1);
        session.put("token", "");
        session.put("serverEnv", "local");
        // Each outcome is only printed, so a failed connect does not stop the test here.
        dart.deliver("evralia_sdk_flutter", "connectRemoteDesktop", session, new MethodChannel.Result() {
            public void success(Object r) { System.out.println("connectRemoteDesktop -> " + r); }
            public void error(String c, String m, Object d) { System.out.println("connectRemoteDesktop error " + m); }
            public void notImplemented() { System.out.println("connectRemoteDesktop not implemented"); }
        });

        // getNextStartedActivity returns null if the connect started no screen, and the next line
        // would then throw.
        Intent screen = Shadows.shadowOf(launcher.getApplication()).getNextStartedActivity();
        System.out.println("Started: " + screen.getComponent().getClassName() + " " + screen.getExtras());
        DesktopActivity desktop = Robolectric.buildActivity(DesktopActivity.class, screen).setup().get();
        // Robolectric draws no surface: the stream view's surface is reported as created here.
        desktop.streamView.surfaceCallback.surfaceCreated(desktop.streamView.streamView.getHolder());
        // Fifty rounds of a 20 ms sleep and a main-looper idle allow about a second for work from
        // other threads to post back and run.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen shows:");
        print(desktop.getWindow().getDecorView(), "  ");
        System.out.println("Sent to the host: " + NativeBridge.calls.size() + " calls");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only positive ids are looked up, because a view without an id has View.NO_ID;
        // getResourceEntryName throws for an id that is not a resource.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
