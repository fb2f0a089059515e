package com.evralia.sdk;

import app.diskspace.DiskSpacePlugin;
import app.flutter2.FlutterBridgePlugin;
import com.example.evralia_sdk_flutter.FlutterToMain;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Launcher: the Flutter screen. Its engine gets the app's plugins, and FlutterToMain gets this
 * activity for the calls that need one.
 */
public class MainActivity extends FlutterActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new FlutterBridgePlugin());
        flutterEngine.getPlugins().add(new DiskSpacePlugin());
        FlutterToMain.INSTANCE.setActivity(this);
    }
}
