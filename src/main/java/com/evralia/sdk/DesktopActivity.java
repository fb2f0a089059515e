/*
 * Runs a full-screen remote desktop session. It starts a RayStreamView against the server address
 * from the launching intent and forwards keys, typed text, clipboard contents and remote Android
 * buttons through NativeBridge. It also manages orientation, the system IME, the custom key panel
 * and the virtual keyboard, and the edit-key and multi-touch modes. onCreate first finishes early
 * when GlobalConfig.connectInfo is null, then inflates the binding and calls initViews, which
 * registers with EventBus and installs the stream, video, connection and clipboard listeners.
 * EventBus ProxyEvents, delivered on the main thread, drive cursor, screen and shutdown changes.
 * Many boolean fields and the static GlobalConfig/RuntimeConfig flags carry state between these
 * callbacks, and onDestroy releases it all.
 */
package com.evralia.sdk;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.keymap.KeySchemeStore;
import app.keys.DesktopSettings;
import app.keys.DesktopUtils;
import app.keys.ImmersiveHelper;
import app.keys.ModifierKeys;
import app.keys.ResourceStrings;
import app.keys.RomUtils;
import app.keys.SessionHelper;
import app.keys.ShortcutStore;
import app.menu.QualityView;
import bridge.NativeBridge;
import com.example.evralia_sdk_flutter.FlutterAndNativeHelper;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.zalbero.sdk.cn.config.GlobalConfig;
import com.zalbero.sdk.cn.config.PlatformType;
import com.zalbero.sdk.cn.config.RuntimeConfig;
import com.zalbero.sdk.cn.view.RayStreamView;
import com.evralia.sdk.activity.BaseActivity;
import com.evralia.sdk.activity.ShortcutKeySettingsActivity;
import com.evralia.sdk.bean.ConnectionStatistics;
import com.evralia.sdk.databinding.ActivityDesktopBinding;
import com.evralia.sdk.databinding.LayoutBottommenuSoftkeyboardBinding;
import com.evralia.sdk.view.ConnectStateView;
import com.evralia.sdk.view.DiyKeyView;
import com.evralia.sdk.view.MyLoadingView;
import com.evralia.sdk.view.VirtualKeyView;
import com.evralia.sdk.view.floation.CustomFloatView;
import com.evralia.sdk.view.floation.ScreenToolLayout;
import com.evralia.sdk.view.menu.MenuRecyclerView;
import com.evralia.sdk.view.virtual.VirtualMouseView;

import config.AppConfig;
import common.ReportCodes;

import controller.DesktopController;

import dialog.NoProDialog;

import editkey.EditKeyListener;

import event.EventSender;
import event.ProxyEvent;

import flutter.plugin.ColorResources;
import flutter.plugin.Drawables;
import flutter.plugin.ViewIds;

import app.input.KeyCodeMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import keyboard.KeyboardStateListener;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import storage.SettingsStore;

import stream.ClipboardCallback;
import stream.StreamConnectListener;

import ud.BackgroundExecutor;
import util.BitmapUtils;
import util.TimeUtils;

import video.VideoDecoder;

/**
 * The activity is also the click listener for the mobile menu views: onClick picks the action by
 * view id. binding.setActivity(this) hands this instance to the generated layout binding.
 */
@SuppressLint("SourceLockedOrientationActivity")
public class DesktopActivity extends BaseActivity implements View.OnClickListener {
    // region Properties
    public final String logTag = "DesktopActivityTag";
    /**
     * Accumulates received and decoded frame counts and the disconnect count; connectStateView
     * displays it and reportStatistics sends it when a real session is destroyed.
     */
    public final ConnectionStatistics statistics = new ConnectionStatistics();
    /**
     * Built when the activity is constructed on the main thread, so every task posted here runs on
     * the UI thread; onDestroy drops all pending posts at once with
     * removeCallbacksAndMessages(null).
     */
    public final Handler handler = new Handler();
    /**
     * Passed to the screen tool layout with every touchability change; while true,
     * applyAutoOrientation forces landscape.
     */
    public boolean multiTouchMode = false;
    public ContentResolver contentResolver = null;
    public ClipboardManager clipboardManager;

    /**
     * The last local clipboard text sent to the remote; syncClipboard skips sending while the
     * clipboard still holds the same text.
     */
    public String lastClipboardText;
    /**
     * Screen index remembered across reconnects. It is updated by the screen-switch event and on
     * first connect, and onConnectionStateChanged uses it to restore the screen after a reconnect.
     */
    public int lastScreenIndex = RuntimeConfig.screenIndex;
    /**
     * The offset last pushed to streamView.setBottomMoveUpOffsetY, so that the layout listener
     * only calls the stream view when the value changes.
     */
    public int bottomOffsetY;
    /**
     * onDisconnected counts a disconnect only while this is 0; both a disconnect and a successful
     * connect set it back to 0.
     */
    public int connectStep = 0;
    /**
     * True between a successful connect result and the next disconnect; disconnectCheck reads it
     * to decide whether the reconnect window has expired.
     */
    public boolean connected = false;
    public ActivityDesktopBinding binding;
    /**
     * True while a custom cursor bitmap is used instead of the stream's own cursor;
     * restoreMouseImage and setPointerMode choose their path from it.
     */
    public boolean mouseMode = false;
    /**
     * True until the first successful connection. It separates the first connect from reconnects,
     * keeps disconnects before the first connect out of the count, and lets applyAutoOrientation
     * force landscape only at startup.
     */
    public boolean firstLaunch = true;
    /**
     * Whether the first connection started on screen index 0; after a reconnect this decides
     * whether the remembered screen is re-broadcast as a switch event or only restored locally.
     */
    public boolean startedOnFirstScreen = true;
    /**
     * systemTabActive, diyTabActive and virtualTabActive mark the selected input tab. Each
     * show*Input method returns early when its own flag is already set, so callers clear all three
     * to force the tab to be shown again.
     */
    public boolean systemTabActive = false;
    public boolean diyTabActive = false;
    public boolean virtualTabActive = false;
    /**
     * Mirrors whether the IME is up. switchSoftInput sets it and the global layout listener
     * overwrites it with the visibility the listener detects.
     */
    public boolean keyboardShowing = false;
    /**
     * Set by checkSystemKillRecover; onCreate then returns before any setup, and onDestroy skips
     * the shortcut sync, stop call and statistics report.
     */
    public boolean killRecovered;
    /**
     * Stays false until the keyboard has been seen once; the layout listener computes no bottom
     * offset before that.
     */
    public boolean keyboardEverShown;
    /**
     * The cursor image, decoded on first use and then reused; onDestroy recycles it and sets the
     * field to null.
     */
    public Bitmap mouseBitmap;
    /**
     * Set by requestOrientation so that switchScreenOrientation does not re-run the auto
     * orientation logic; it is cleared only when applyAutoOrientation finds system auto-rotate
     * enabled.
     */
    public boolean orientationPending;

    /**
     * Armed for 8 seconds by onDisconnected. If no successful connect result has arrived by then,
     * the controller handles the failure; a successful connect and onDestroy remove it.
     */
    public final Runnable disconnectCheck = new Runnable() {
        @Override
        public void run() {
            if (!connected) {
                controller.onConnectFailed();
            }
        }
    };
    /**
     * Every change to the input field is sent to the remote at once. sendEditText then empties the
     * field, which fires this watcher again with empty text that sendEditText ignores.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            sendEditText(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    // endregion

    // region Views
    public MyLoadingView loadingView;
    public FrameLayout menuLayout;
    public MenuRecyclerView menuRecyclerView;
    public ConnectStateView connectStateView;

    public View keyboardTopMenu;
    public ConstraintLayout closeSoftInputTabLayout;

    public EditText inputEditText;
    public RadioButton softInputTab;
    public RadioButton diyKeyTab;
    public RadioButton virtualKeyTab;
    public View systemSoftInputTabView;

    public View diyKeyTabView;
    public View virtualKeyboardTabView;
    public DiyKeyView diyKeyView;
    public VirtualKeyView virtualKeyView;
    public RayStreamView streamView;
    public TextView tipText;
    /**
     * Registered in onCreate on the system auto-rotate setting, so toggling auto-rotate re-applies
     * the orientation rules; onDestroy unregisters it.
     */
    public ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.e(logTag, "ACCELEROMETER_ROTATION change");
            resetAutoOrientation();
        }
    };
    /**
     * Created in initViews with this activity. It handles connect failures, the exit dialog,
     * closing with a message and the connected and stopped notifications.
     */
    public DesktopController controller;
    public SessionHelper sessionHelper;
    public NoProDialog dialogHelper;
    public QualityView qualityPopup;
    /**
     * Selected input panel: 1 is the custom key panel, 2 is the virtual keyboard, and any other
     * value, including the default -1, means the system IME. It is saved under keyboardIndexKey in
     * onDestroy and read back in onCreate.
     */
    public int inputMode = -1;
    /**
     * Opens the shortcut key settings screen. On return the result callback syncs the shortcut
     * store and reopens soft input.
     */
    public ActivityResultLauncher<Intent> shortcutLauncher;
    // endregion

    // region Lifecycle Callbacks
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // From here to the early return, only global offset resets and the connect-info check run,
        // so a recreated activity without a session finishes before touching any view.
        super.onCreate(savedInstanceState);

        resetScreenOffsets();
        // When GlobalConfig.connectInfo is null, this sets killRecovered and calls finish(); every
        // later field stays null.
        checkSystemKillRecover();
        if (killRecovered) {
            return;
        }

        DesktopUtils.register(this);

        Logger.e(logTag, "onCreate " + this + " process id " + android.os.Process.myPid());

        // Sets GlobalConfig.portraitRequested when the activity starts in portrait on a non-mobile
        // platform.
        applyDefaultLandscape();

        // Orientation at start: multi-window or a mobile platform gets portrait. Otherwise, with
        // system auto-rotate off, a saved orientation is used if one was recorded, else landscape.
        // With auto-rotate on nothing is forced here. Example: auto-rotate off, isSaveLandscape
        // true and isLandscape false give portrait.
        if (isInMultiWindowMode() || DesktopUtils.isMobilePlatform()) {
            setOrientation(false);
        } else if (!isAccelerometerRotation()) {
            boolean isSaveLandscape = SettingsStore.getBoolean("isSaveLandscape", false);
            if (isSaveLandscape) {
                boolean isLandscape = SettingsStore.getBoolean("isLandscape", true);
                setOrientation(isLandscape);
            } else {
                setOrientation(true);
            }
        }

        Window window = getWindow();
        // Keeps the display awake for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The binding must exist before initViews, which reads almost every view through it.
        binding = ActivityDesktopBinding.inflate(getLayoutInflater());
        binding.setActivity(this);
        setContentView(binding.getRoot());

        initViews();

        // Restores the saved touch/pointer mode, falling back to the current global value.
        updateTouchType();
        inputMode = SettingsStore.getInt(DesktopSettings.keyboardIndexKey, -1);

        NativeBridge.desktopActive = true;

        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();

        contentResolver = getContentResolver();
        Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // Passing true for notifyForDescendants also reports changes to URIs below the auto-rotate
        // setting.
        contentResolver.registerContentObserver(uri, true, rotationObserver);

        KeySchemeStore.init(this);
        // registerForActivityResult has to be called before the activity reaches STARTED, so the
        // launcher is set up here in onCreate.
        registerActivityResultLauncher();
        // Back asks for confirmation through the controller's exit dialog instead of finishing
        // directly.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Logger.e(logTag, "onBackPressed");
                controller.showExitDialog();
            }
        });
        // The observer is bound to this activity's lifecycle, so it stops delivering after
        // destruction.
        registerDesktopObserver();
    }

    @Override
    public void onDestroy() {
        // The shortcut sync, stop call and statistics report run only for a session that really
        // started.
        if (!killRecovered) {
            ShortcutStore.sync();
            FlutterAndNativeHelper.INSTANCE.evraliaStop();

            reportStatistics();
        }
        super.onDestroy();

        // Each cleanup step below can throw if setup was partial; the first exception is logged
        // and skips the remaining steps in the block.
        try {
            if (contentResolver != null) {
                contentResolver.unregisterContentObserver(rotationObserver);
            }

            Logger.e(logTag, "----desktop onDestroy----" + statistics);

            // Persists the chosen input panel and the cursor scale; the float scale is stored as
            // an int by the cast.
            SettingsStore.putInt(DesktopSettings.keyboardIndexKey, inputMode);
            SettingsStore.putInt(DesktopSettings.mouseScaleKey, (int) GlobalConfig.mouseScale);

            virtualKeyView.release();
            ModifierKeys.releaseAll();

            if (streamView != null) {
                // The pending disconnect check is removed before the stream view it was posted to
                // is destroyed.
                streamView.removeCallbacks(disconnectCheck);
                streamView.destroy();
            }
            // Clears the native clipboard callback so the remote's clipboard data no longer
            // reaches this activity.
            NativeBridge.setClipboardCallback(null);

            if (inputEditText != null) {
                inputEditText.removeTextChangedListener(textWatcher);
            }

            // Drops every pending handler task, such as the delayed clipboard sync and delayed
            // sends.
            handler.removeCallbacksAndMessages(null);
            // Pairs with the EventBus registration at the start of initViews.
            EventBus.getDefault().unregister(this);

            clearSoftInput();
            menuRecyclerView.dismissMenu();

            if (controller != null) {
                controller.release();
            }

            if (mouseBitmap != null) {
                mouseBitmap.recycle();
                mouseBitmap = null;
            }

            // Clears the static virtual mouse instance that onGetMessage and setPointerMode check
            // for null.
            VirtualMouseView.instance = null;
        } catch (Exception e) {
            Logger.e(logTag, e.toString());
        }

        // Runs outside the try block, so edit-key mode is cleared even when the cleanup above
        // throws.
        GlobalConfig.editKeyMode = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.e(
                logTag,
                "onResume" + getResources().getConfiguration().getLocales().get(0).getDisplayLanguage());

        // The clipboard is read 1200 ms after resume, on the main thread. On recent Android
        // versions a clipboard read returns nothing until the window has input focus.
        handler.postDelayed(this::syncClipboard, 1200L);
        // Re-applies immersive mode, since the bars can return while the activity is in the
        // background.
        ImmersiveHelper.apply(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the stream view first, and the default handling runs only when the stream
        // does not consume them. Without a stream view or event, the method returns false.
        if (event != null) {
            if (streamView != null) {
                return streamView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event != null) {
            if (streamView != null) {
                return streamView.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
            }
        }
        return false;
    }

    /**
     * Returns without doing anything once the stream view is gone; otherwise applyAutoOrientation
     * runs 100 ms later on the stream view's queue.
     */
    public void resetAutoOrientation() {
        Logger.e(logTag, "reSetAutoOrientation");
        if (streamView == null) {
            return;
        }
        streamView.postDelayed(this::applyAutoOrientation, 100L);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Config changes are handled only while a stream exists. Mobile platforms and edit-key
        // mode just re-lay out the overlays and dismiss the quality popup. Otherwise
        // handleConfigChange records the new orientation and resizes the stream, and the keyboard
        // panels are closed.
        if (streamView != null) {
            if (DesktopUtils.isMobilePlatform() || GlobalConfig.editKeyMode) {
                Logger.e(logTag, "onConfigurationChanged ");
                connectStateView.refreshLayout();
                binding.mobileMenu.refreshLayout();

                if (qualityPopup != null && qualityPopup.isShowing()) {
                    qualityPopup.dismiss();
                }
            } else {
                handleConfigChange(newConfig);

                if (closeSoftInputTabLayout != null) {
                    hideKeyboardPanels();
                }
            }
        }
    }

    /**
     * Called by EventBus on the main thread for each posted ProxyEvent; event.code selects the
     * branch, and intValue or data carry its argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ProxyEvent event) {
        switch (event.code) {
            // Shows the virtual mouse, but only in touch mode.
            case -855639382:
                if (GlobalConfig.touchMode) {
                    binding.includeScreenView.screenToolLayout.setVirtualMouse(true);
                }
                break;
            case -855639380:
                if (VirtualMouseView.getInstance() != null) {
                    VirtualMouseView.getInstance().reset();
                }
                break;
            // Prevents the next reconnect from switching back into touch mode.
            case -855639379:
                RuntimeConfig.restoreTouchMode = false;
                break;
            // Closes the session without a message after a 2 second delay.
            case -855639345:
                if (streamView != null) {
                    streamView.postDelayed(this::closeWithoutMessage, 2000L);
                }
                break;
            case -855639340:
                // intValue 1 maps to true; any other value maps to false.
                menuRecyclerView.onPrivateModeResponse(event.intValue == 1);
                break;
            // data is expected to be a String. The stream is torn down first in both cases. An
            // empty or null message posts the event that the finish() case below handles;
            // otherwise the controller closes with the message.
            case -855639316: {
                String message = (String) event.data;
                if (streamView != null) {
                    streamView.removeCallbacks(disconnectCheck);
                    streamView.destroy();
                    streamView = null;
                }
                if (TextUtils.isEmpty(message)) {
                    Logger.e(logTag, "收到关闭连接通知，消息为空时直接退出");
                    EventSender.send(-855638065);
                    return;
                }
                controller.close(message);
                break;
            }
            // Switches to the custom cursor image, scaled by GlobalConfig.mouseScale.
            case -855638102:
                if (streamView != null) {
                    mouseMode = true;
                    updateMouseImage();
                }
                break;
            case -855638097:
                // Hands the cursor back to the stream view.
                if (streamView != null) {
                    streamView.resetHideMouseOnTouch();
                    mouseMode = false;
                }
                break;
            // Screen switch: intValue is the new screen index and is stored in both RuntimeConfig
            // and lastScreenIndex. The decoder is re-initialised with 0, 0, the screen flags are
            // sent with their length, and touch resumes 500 ms later.
            case -855638081: {
                if (menuRecyclerView != null) {
                    menuRecyclerView.dismissMenu();
                }
                lastScreenIndex = RuntimeConfig.screenIndex = event.intValue;
                if (streamView != null) {
                    streamView.initMediaCodec(0, 0);
                }
                byte[] options = RuntimeConfig.screenFlags;
                NativeBridge.updateStreamConfig(options, options.length);
                if (streamView != null) {
                    streamView.postDelayed(this::refreshStreamAfterQualityChange, 500L);
                }
                break;
            }
            case -855638065:
                finish();
                break;
            // Stops and destroys the stream; the controller is told the stream stopped even when
            // stopping throws.
            case -855638049:
                try {
                    if (streamView != null) {
                        streamView.stopStream();
                        streamView.destroy();
                        streamView = null;
                    }
                } catch (Exception e) {
                    Logger.e(logTag, e.toString());
                }
                controller.onStreamStopped();
                break;
            case -285212711:
                // Passes true whenever the requested orientation is anything other than fixed
                // landscape, including unspecified.
                if (streamView != null) {
                    streamView.setLandscape(
                            activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            default:
                break;
        }
    }
    // endregion

    // region Stream Setup
    public final void initViews() {
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        connectStateView = binding.includeScreenView.connectStateLayout;
        connectStateView.setConnectData(statistics);
        tipText = findViewById(ViewIds.layout_desktop_vk_key_tv);

        binding.includeScreenView.menu.setSlideToBorder(true);
        // The floating menu's background alpha is 250 while it is dragged and 130 after it is
        // dropped. menuLayout is assigned just below, before any drag can start.
        binding.includeScreenView.menu.setFloatCallback(
                new CustomFloatView.FloatCallback() {
                    @Override
                    public void onDragEnd() {
                        Logger.e(logTag, "end drag");
                        menuLayout.getBackground().setAlpha(130);
                    }

                    @Override
                    public void onDragStart() {
                        Logger.e(logTag, "start drag");
                        menuLayout.getBackground().setAlpha(250);
                    }
                });

        menuLayout = binding.includeScreenView.menu;
        menuLayout.getBackground().setAlpha(250);
        keyboardTopMenu = findViewById(ViewIds.keyboard_top_menu);

        streamView = findViewById(ViewIds.rayStreamView);
        // The loading overlay stays up until a successful connect result dismisses it; its cancel
        // button finishes the activity.
        loadingView = new MyLoadingView(this);
        binding.loadingContainer.addView(loadingView);

        // The controller and session helper both keep this activity; the session helper also keeps
        // the shared handler.
        controller = new DesktopController(this);
        sessionHelper = new SessionHelper(this, handler);

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        loadingView.attach(binding.loadingContainer);
        loadingView.findViewById(ViewIds.evralia_myload_cancel_tv).setOnClickListener(this::onCancelLoading);
        binding.screenToolView.setOnCloseClickListener(v -> setScreenToolVisible(false));

        // Frame counters are updated in place inside this callback, while view changes go to the
        // main thread through handler.post or runOnUiThread.
        streamView.setVideoStatusCallback(new VideoDecoder.VideoStatusListener() {
            @Override
            public void onFramesDecoded(int codec, int size) {
                // Any batch with decoded frames hides the cover over the stream; repeating GONE on
                // later batches changes nothing.
                if (size > 0) {
                    handler.post(this::hideStreamForeground);
                }

                statistics.setTotalDecodedFrameCount(statistics.getTotalDecodedFrameCount() + size);
            }

            @Override
            public void onFpsChanged(int fps, int p) {
                runOnUiThread(() -> showFps(fps));
            }

            @Override
            public void onFrameReceived(int devicesID) {
                statistics.setTotalVideoFrameCount(statistics.getTotalVideoFrameCount() + 1);
            }

            private void hideStreamForeground() {
                binding.streamViewForeground.setVisibility(View.GONE);
            }

            private void showFps(int fps) {
                String text = fps + "FPS";
                connectStateView.setFrameData(text);
            }
        });

        // The server address comes from the launching intent; the port defaults to 10000 and a
        // missing IP is passed on as null.
        String serverIp = getIntent().getStringExtra("serverIp");
        int serverPort = getIntent().getIntExtra("serverPort", 10000);
        streamView.start(activity, serverIp, serverPort, AppConfig.audioEnabled);
        streamView.setUseUnifyMouse(true);
        // The touch hook only closes overlays and returns false, so the stream still handles every
        // touch.
        streamView.setOnTouchEventListener(this::onStreamTouch);

        streamView.setRayStreamConnectListener(new StreamConnectListener() {
            @Override
            public void onConnecting() {
            }

            @Override
            public void onDisconnected() {
                // A disconnect counts only after the first connection, while connected and with
                // connectStep at 0. Example: a drop during the first connect attempt leaves
                // disconnectNum unchanged.
                if (!firstLaunch && connected && connectStep == 0) {
                    statistics.setDisconnectNum((statistics.getDisconnectNum() + 1));
                }

                connectStep = 0;
                connected = false;
                // The interruption is reported 1200 ms later. Removing the old disconnect check
                // before posting a new one keeps a single 8 second deadline pending, counted from
                // the latest disconnect.
                handler.postDelayed(
                        FlutterAndNativeHelper.INSTANCE::reportConnectionInterruptedError, 1200);
                if (streamView != null) {
                    streamView.removeCallbacks(disconnectCheck);
                    streamView.postDelayed(disconnectCheck, 8000L);
                }
            }

            @Override
            public void onConnectResult(boolean success, int code) {
                // The result may arrive off the main thread, so it is handled through
                // runOnUiThread because it touches views.
                runOnUiThread(()-> handleConnectResult(success));
            }

            private void handleConnectResult(boolean isSuccess){
                // On success the keyboard panels are hidden and the loading overlay dismissed, and
                // onConnectionStateChanged runs the first-connect or reconnect steps. Without a
                // mouse mode on a desktop platform, the stream's cursor handling is reset.
                if (isSuccess) {
                    connected = true;
                    binding.keyboardTopMenu.keyboardTopMenuLayout.setVisibility(View.GONE);
                    binding.keyboardTopMenu.virtualKeyView.setVisibility(View.GONE);

                    if (loadingView != null) {
                        loadingView.dismiss();
                        onConnectionStateChanged();
                    }

                    if (!mouseMode && !DesktopUtils.isMobilePlatform()) {
                        streamView.resetHideMouseOnTouch();
                    }

                    connectStep = 0;
                } else {
                    controller.onConnectFailed();
                }

                // The saved input lock is re-applied after both success and failure.
                DesktopUtils.setInputLocked(GlobalConfig.inputLocked);
            }
        });

        NativeBridge.setClipboardCallback(new ClipboardCallback() {
            @Override
            public void onImageReceived(Bitmap bmp) {
                // Every clipboard handler returns at once when receiving the remote clipboard is
                // disabled.
                if (!AppConfig.allowReceiveClipboard) {
                    Logger.e(logTag, "禁止接收对端（受控）的剪切板数据");
                    return;
                }

                // The image is written to a file off the main thread.
                BackgroundExecutor.getInstance().execute(() -> saveBitmap(bmp));
            }

            @Override
            public void onUrlReceived(byte[] data, int len) {
                if (!AppConfig.allowReceiveClipboard) {
                    Logger.e(logTag, "禁止接收对端（受控）的剪切板数据");
                    return;
                }
                // Only the first len bytes are used and decoded with the platform default charset.
                // normalizeScheme lowercases the scheme, and the cleared component and selector
                // leave the VIEW/BROWSABLE intent to be resolved by intent filters. A failure,
                // such as having no app to open it, is only logged.
                if (len == 0) {
                    return;
                }
                try {
                    byte[] dst = new byte[len];
                    System.arraycopy(data, 0, dst, 0, len);
                    String url = new String(dst);
                    Log.i("---", "接收到信息 url：" + url);
                    Uri uri = Uri.parse(url).normalizeScheme();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.e(logTag, e.toString());
                }
            }

            @Override
            public void onDataReceived(byte[] data, int len) {
            }

            @Override
            public void onTextReceived(String clipboardContent) {
                if (!AppConfig.allowReceiveClipboard) {
                    Logger.e(logTag, "禁止接收对端（受控）的剪切板数据");
                    return;
                }

                // Empty text is ignored; any other text replaces the local primary clip as plain
                // text.
                if (TextUtils.isEmpty(clipboardContent)) {
                    return;
                }

                try {
                    ClipData clipData = ClipData.newPlainText("Label", clipboardContent);
                    ClipboardManager clipboardManager =
                            (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(clipData);
                } catch (Exception e) {
                    Logger.e(logTag, e.toString());
                }
            }

            private void saveBitmap(Bitmap bitmap) {
                // The file lands in the app's external files directory, named by
                // TimeUtils.timestamp() with a .jpg suffix.
                String filePath =
                        getExternalFilesDir(null) + File.separator + TimeUtils.timestamp() + ".jpg";
                if (BitmapUtils.save(activity, bitmap, filePath)) {
                    Logger.e(logTag, "save success");
                }
            }
        });

        setupGlobalLayoutListener();

        // Mobile platforms get the floating mobile menu.
        if (DesktopUtils.isMobilePlatform()) {
            binding.mobileMenu.setVisibility(View.VISIBLE);
            binding.mobileMenu.setCenterIcon(Drawables.tool_menu);
        }

        // The Android bottom menu is hidden when the remote platform is iOS.
        if (GlobalConfig.platform == PlatformType.IOS) {
            binding.androidBottomMenuLayout.setVisibility(View.GONE);
        }

        // menuRecyclerView is set only here. clearSoftInput dereferences it, so soft-input methods
        // are only usable after initViews.
        menuRecyclerView = binding.menuView;
        // initSoftInputViews looks up views inside keyboardTopMenu, which was assigned earlier in
        // this method.
        initSoftInputViews();
        registerModifierKeyObservers();
    }

    public void setScreenToolTouchable(boolean isTouchable) {
        // Touchability always goes to the screen tool together with the current multi-touch flag.
        binding.includeScreenView.screenToolLayout.setTouchable(isTouchable, multiTouchMode);
    }

    // region Menu
    private void applyMenuTransparency() {
        // Posted 200 ms after an orientation switch to re-lay out the screen tool and return the
        // menu background to alpha 250.
        binding.includeScreenView.screenToolLayout.refreshLayout();
        menuLayout.getBackground().setAlpha(250);
    }

    public final void resetScreenOffsets() {
        GlobalConfig.screenOffsetX = 0;
        GlobalConfig.screenOffsetY = 0;
    }

    public final boolean isAccelerometerRotation() {
        // The system auto-rotate setting counts as on only when it equals 1; a missing setting
        // reads as 0.
        return Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0)
                == 1;
    }

    /**
     * Only the first clip item's text is considered. New text is recorded at once and sent 500 ms
     * later. Example: the clipboard holds "abc" and nothing was sent yet, so "abc" is recorded and
     * sent; a later call with "abc" still there sends nothing.
     */
    public final void syncClipboard() {
        if (!AppConfig.allowSendClipboard) {
            Logger.e(logTag, "禁止发送剪切板数据到受控");
            return;
        }

        try {
            if (clipboardManager != null) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    CharSequence charSequence = clipData.getItemAt(0).getText();
                    if (charSequence != null && !TextUtils.isEmpty(charSequence)) {
                        String clipboardContent = charSequence.toString();
                        if (TextUtils.isEmpty(lastClipboardText)
                                || !lastClipboardText.equals(clipboardContent)) {
                            lastClipboardText = clipboardContent;
                            handler.postDelayed(() -> sendClipboard(clipboardContent), 500L);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(logTag, e.toString());
        }
    }

    public final void setupGlobalLayoutListener() {
        // KeyboardStateListener reports keyboard visibility to onKeyboardVisibilityChanged; this
        // override also works out how far the stream must move up for the bar above the keyboard.
        binding
                .root
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new KeyboardStateListener(
                                binding.root,
                                this::onKeyboardVisibilityChanged) {
                            @Override
                            public void onGlobalLayout() {
                                super.onGlobalLayout();
                                if (!keyboardEverShown) {
                                    return;
                                }
                                int[] location = new int[2];
                                int yOffset = 0;
                                // The offset is the distance from the top of keyboardTopLayout on
                                // screen to the bottom of the root, and it is 0 when that layout
                                // is not visible.
                                if (binding.keyboardTopLayout.getVisibility() == View.VISIBLE) {
                                    binding.keyboardTopLayout.getLocationOnScreen(location);
                                    yOffset = getRootHeight() - location[1];
                                }
                                int yHeight = 0;
                                // The branch runs unless the virtual keyboard is INVISIBLE, so
                                // both VISIBLE and GONE take it. An offset exactly equal to the
                                // shortcut bar height plus 40 dp is treated as 0. Example: root
                                // 1000, bar top at 880, so offset 120; a bar of 80 px plus a 40 px
                                // gap makes it 0.
                                if (!(binding.keyboardTopMenu.virtualKeyView.getVisibility() == View.INVISIBLE)) {
                                    yHeight = binding.customShortcutsBar.getHeight();
                                    int gapHeight = ResourceStrings.dpToPx(40);
                                    if (yOffset == yHeight + gapHeight) {
                                        yOffset = 0;
                                    }
                                    if (bottomOffsetY != yOffset) {
                                        Logger.i(
                                                "GlobalLayoutListener",
                                                "setBottomMoveUpOffsetY ",
                                                yOffset,
                                                "mBottomOffsetY ",
                                                bottomOffsetY,
                                                yHeight,
                                                gapHeight);
                                        streamView.setBottomMoveUpOffsetY(yOffset);
                                        bottomOffsetY = yOffset;
                                    }
                                }
                            }
                        });
        // Touches on the screen tool layout are routed to the stream's touch event view.
        binding.includeScreenView.screenToolLayout.setTouchEventView(streamView.getTouchEventView());
    }

    public final void applyDefaultLandscape() {
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portraitRequested is set only when the current configuration is portrait and the
            // platform is not mobile.
            if (!DesktopUtils.isMobilePlatform()) {
                GlobalConfig.portraitRequested = true;
            }
        }
    }

    public final void registerDesktopObserver() {
        AppConfig.menuRefresh.observe(
                this,
                value -> onMenuFlagChanged(value));
    }

    /**
     * Releases any held virtual and modifier keys, hides every panel and the IME, and clears all
     * tab flags so the next show call cannot return early.
     */
    public void hideKeyboardPanels() {
        NativeBridge.virtualKeyboardActive = false;

        virtualKeyView.release();
        ModifierKeys.releaseAll();

        keyboardTopMenu.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        diyKeyView.setVisibility(View.GONE);

        if (keyboardShowing) {
            switchSoftInput(false);
        }

        systemTabActive = false;
        diyTabActive = false;
        virtualTabActive = false;
    }

    public void showMenuGuideAuto() {
        showMenuGuide(isLandscape());
    }

    public int getRootWidth() {
        return binding.getRoot().getWidth();
    }

    public int getRootHeight() {
        return binding.getRoot().getHeight();
    }

    /**
     * The result code is only logged; any result syncs the shortcut store and reopens soft input.
     */
    public final void registerActivityResultLauncher() {
        shortcutLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> {
                            Logger.i(logTag, "onActivityResult  = ", result.getResultCode());
                            ShortcutStore.sync();
                            toggleSoftInput();
                        });
    }

    // endregion

    // region Stream Actions
    public void switchToTouchMode() {
        Logger.e(logTag, "onTouchModeClick");
        // Both the runtime and the global touch flags are set; input is also unlocked and the
        // settings recorded.
        RuntimeConfig.touchMode = true;
        GlobalConfig.touchMode = true;
        FlutterAndNativeHelper.INSTANCE.functionReport(ReportCodes.touchMode);
        setScreenToolTouchable(true);
        DesktopUtils.recordUserSettings();

        GlobalConfig.inputLocked = false;
        DesktopUtils.setInputLocked(false);
    }

    public void setPointerMode() {
        Logger.e(logTag, "setPointerMode");
        RuntimeConfig.touchMode = false;
        GlobalConfig.touchMode = false;
        FlutterAndNativeHelper.INSTANCE.functionReport(ReportCodes.pointerMode);

        // Pointer mode hides the virtual mouse. In mouse mode it re-posts the event whose handler
        // re-applies the custom cursor image.
        if (VirtualMouseView.getInstance() != null) {
            VirtualMouseView.getInstance().setVisible(false);
        }

        setScreenToolTouchable(true);
        streamView.resetHideMouseOnTouch();
        if (mouseMode) {
            EventSender.send(-855638102);
        }
        DesktopUtils.recordUserSettings();
    }

    public final void refreshStreamOnOrientation() {
        // Unlike the two methods below, this does not check the stream view for null.
        streamView.resumeTouch();
    }

    public final void refreshStreamAfterQualityChange() {
        if (streamView != null) {
            streamView.resumeTouch();
        }
    }

    public final void closeWithoutMessage() {
        controller.close(null);
    }

    public final void refreshStreamView() {
        if (streamView != null) {
            streamView.resumeTouch();
        }
    }

    public void enterMultiTouchMode() {
        // Multi-touch closes the menu and shortcut bar, shows the overlay and puts the stream into
        // mouse mode; exitMultiTouchMode reverses this and re-runs the orientation rules that
        // forced landscape.
        multiTouchMode = true;
        menuRecyclerView.dismissMenu();
        binding.multiTouchView.setVisibility(View.VISIBLE);
        streamView.setMouseMode(true);
        setScreenToolTouchable(true);
        setShortcutBarVisible(false);
    }

    public void exitMultiTouchMode() {
        multiTouchMode = false;
        binding.multiTouchView.setVisibility(View.GONE);
        streamView.setMouseMode(false);
        setScreenToolTouchable(true);
        resetAutoOrientation();
    }

    public void postStreamRefresh() {
        // Restores the cursor on the stream view's queue after the current pass.
        streamView.post(this::restoreMouseImage);
        DesktopUtils.recordUserSettings();
    }

    // mode 0 is landscape, mode 1 is portrait
    public void switchScreenOrientation(int mode) {
        // Mode 0 gives a landscape stream and 1 a portrait one; other values run only the shared
        // steps below. Mobile platforms return before any change.
        Logger.e(logTag, "switchScreenOrientation");
        if (DesktopUtils.isMobilePlatform()) return;

        if (mode == 0) {
            GlobalConfig.streamLandscape = true;
            streamView.resetScreenSize(true, 0);
            GlobalConfig.streamPortrait = false;
            handler.postDelayed(this::applyMenuTransparency, 200);
        } else if (1 == mode) {
            GlobalConfig.streamLandscape = false;
            streamView.resetScreenSize(false, 1);
            GlobalConfig.streamPortrait = true;
            handler.postDelayed(this::applyMenuTransparency, 200);
        }

        if (menuRecyclerView != null) {
            menuRecyclerView.dismissMenu();
        }

        binding.mobileMainMenuLayout.setVisibility(View.GONE);
        // Touch input resumes 500 ms after the stream is resized.
        streamView.postDelayed(this::refreshStreamOnOrientation, 500);

        // Auto orientation is skipped while a requested orientation is pending.
        if (!orientationPending) {
            resetAutoOrientation();
        }
    }

    public final void applyAutoOrientation() {
        // Decision order: mobile or multi-window gives portrait; edit-key or multi-touch mode
        // gives landscape; auto-rotate on frees the orientation and clears the pending flag;
        // auto-rotate off forces landscape only before the first connection. Example: auto-rotate
        // off after the first connection leaves the orientation unchanged.
        if (DesktopUtils.isMobilePlatform() || isInMultiWindowMode()) {
            setOrientation(false);
        } else if (GlobalConfig.editKeyMode || multiTouchMode) {
            setOrientation(true);
        } else {
            Logger.i(logTag, "set auto orientation", isAccelerometerRotation());
            if (isAccelerometerRotation()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                orientationPending = false;
            } else if (firstLaunch) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    public void setScreenToolVisible(boolean isVisible) {
        binding.screenToolView.updateVisibility(isVisible, isLandscape());
    }

    public boolean isLandscape() {
        int orientation = getResources().getConfiguration().orientation;
        return Configuration.ORIENTATION_LANDSCAPE == orientation;
    }

    public void resetScreenToolAlpha() {
        binding.includeScreenView.screenToolLayout.resetAlpha();
        binding.customShortcutsBar.setAlpha(AppConfig.screenToolsBackgroundAlpha);
    }

    public final void setOrientation(boolean isLandscape) {
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void enterEditKeyMode() {
        // Order matters: setPointerMode makes the screen tool touchable, and the next call turns
        // that off again. The stream is then forced to landscape, and the edit root is set up in a
        // later main-thread pass.
        GlobalConfig.editKeyMode = true;
        GlobalConfig.editKeyActive = true;
        DesktopUtils.setInputLocked(true);
        setPointerMode();
        setScreenToolTouchable(false);
        setShortcutBarVisible(false);
        GlobalConfig.portraitRequested = false;
        switchScreenOrientation(0);
        handler.post(this::setupEditKeyRoot);
    }

    public final void updateTouchType() {
        // The saved touch mode is read with the current global value as default, then written back
        // through recordUserSettings.
        boolean isTouchType = SettingsStore.getBoolean(DesktopSettings.isTouchKey, GlobalConfig.touchMode);
        Logger.e(logTag, "old isTouchType " + GlobalConfig.touchMode + " new isTouchType " + isTouchType);
        GlobalConfig.touchMode = isTouchType;
        DesktopUtils.recordUserSettings();
    }

    public void onConnectionStateChanged() {
        // Runs after each successful connect. The whole body is in one try, so an exception skips
        // the remaining steps, including the cancellation of the disconnect check.
        try {
            clearSoftInput();
            // First connection: remember the screen index and whether it is 0, resume touch one
            // second later and tell the status view.
            if (firstLaunch) {
                firstLaunch = false;
                lastScreenIndex = RuntimeConfig.screenIndex;
                startedOnFirstScreen = lastScreenIndex == 0;
                handler.postDelayed(this::refreshStreamView, 1000L);
                connectStateView.onFirstConnected();
            } else {
                if (sessionHelper != null) {
                    sessionHelper.onReconnected();
                }
                // On reconnect, a remembered screen that differs from the current one is restored
                // when more than one screen flag exists. Example: first connected on screen 1, the
                // reconnect reports 0 and two flags exist, so the index goes back to 1 and the
                // screen-switch event is posted.
                resetAutoOrientation();
                if (lastScreenIndex != -1
                        && RuntimeConfig.screenIndex != lastScreenIndex
                        && RuntimeConfig.screenFlags.length > 1) {
                    if (!startedOnFirstScreen) {
                        RuntimeConfig.screenIndex = lastScreenIndex;
                        EventSender.sendWithValue(-855638081, lastScreenIndex);
                    } else {
                        RuntimeConfig.screenIndex = lastScreenIndex;
                    }
                } else {
                    lastScreenIndex = RuntimeConfig.screenIndex;
                }
                // Touch mode is re-entered only when it is still on and no event has cleared
                // restoreTouchMode.
                if (RuntimeConfig.restoreTouchMode && GlobalConfig.touchMode) {
                    switchToTouchMode();
                }
            }
            syncClipboard();
            streamView.removeCallbacks(disconnectCheck);
            if (controller != null) {
                controller.onConnected();
            }
            connectStateView.onConnected();
        } catch (Exception e) {
            Logger.e(logTag, e.toString());
        }
    }

    public final void switchSoftInput(boolean isShow) {
        Logger.e(logTag, "switchSoft " + isShow + " mIsShowKeyBoard " + keyboardShowing);
        // Does nothing when the requested state matches the current flag; the flag changes before
        // the IME call.
        if (keyboardShowing == isShow) {
            return;
        }
        keyboardShowing = isShow;
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing targets the input field; hiding uses the root window's token.
        if (isShow) {
            imm.showSoftInput(inputEditText, 0);
        } else {
            imm.hideSoftInputFromWindow(binding.getRoot().getWindowToken(), 0);
        }
    }

    public final void checkSystemKillRecover() {
        if (GlobalConfig.connectInfo == null) {
            killRecovered = true;
            Logger.e(logTag, "isSystemKillRecover == true");
            finish();
        }
    }

    public final void onKeyboardVisibilityChanged(
            boolean isShow, int keyboardHeight, int contentBottomPadding, int screenHeight) {
        keyboardShowing = isShow;
        // keyboardEverShown turns true on the first show and stays true.
        if (!keyboardEverShown && isShow) {
            keyboardEverShown = true;
        }
        // The navigation bar is hidden again on each keyboard change.
        ImmersionBar.with(activity)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();

        // In system IME mode, hiding the keyboard also hides the panel above it.
        if (!isShow && inputMode == -1) {
            keyboardTopMenu.setVisibility(View.GONE);
        }

        Logger.e(
                logTag,
                "keyboard isShow "
                        + isShow
                        + " keyboardHeight "
                        + keyboardHeight
                        + " screenHeight "
                        + screenHeight);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) binding.keyboardTopLayout.getLayoutParams();

        // While shown, the bar sits above the keyboard by the root height minus the listener's
        // screenHeight, and at 0 otherwise. Example: root 1080 and screenHeight 700 give a 380 px
        // margin.
        int bottomMargin = isShow ? getRootHeight() - screenHeight : 0;
        params.bottomMargin = bottomMargin;
        binding.keyboardTopLayout.setLayoutParams(params);
        Logger.i(
                logTag,
                "keyboard isShow ",
                isShow,
                " keyboardHeight ",
                keyboardHeight,
                " screenHeight ",
                screenHeight);
    }

    public void requestOrientation(int orientation) {
        // The pending flag stays set until applyAutoOrientation sees auto-rotate enabled.
        orientationPending = true;
        switchScreenOrientation(orientation);
    }

    public ScreenToolLayout getScreenToolLayout() {
        return binding.includeScreenView.screenToolLayout;
    }

    public void showTip(String tipContent) {
        tipText.setVisibility(View.GONE);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(tipContent);
    }

    public void hideTip() {
        tipText.setVisibility(View.GONE);
    }

    public void showMenuGuide(boolean isLandscape) {
        // Toggles the menu: dismisses it when visible, otherwise shows it with the guide views for
        // the given orientation.
        if (menuRecyclerView.isMenuVisible()) {
            menuRecyclerView.dismissMenu();
        } else {
            menuRecyclerView.showMenu(
                    isLandscape,
                    binding.menuGuideLayoutParent,
                    binding.menuGuideLayout,
                    binding.menuGuideGotIt,
                    binding.guideIcon);
        }
    }

    public void toggleSoftInput() {
        // Does nothing while the panel is already open; in touch mode the virtual mouse is shown
        // as well.
        if (keyboardTopMenu.getVisibility() == View.VISIBLE) {
            return;
        }
        if (GlobalConfig.touchMode) {
            binding.includeScreenView.screenToolLayout.setVirtualMouse(true);
        }
        showSoftInput();
    }

    public void setShortcutBarVisible(boolean isVisible) {
        // Showing also makes the container visible; hiding leaves the container as it is.
        if (isVisible) {
            binding.keyboardTopLayout.setVisibility(View.VISIBLE);
        }
        binding.customShortcutsBar.updateVisibility(isVisible, isLandscape());
    }

    public final void registerModifierKeyObservers() {
        // Any change to the win, shift, alt, ctrl or fn state collapses the open key tools,
        // whatever the new value is.
        ModifierKeys.winState.observe(
                this,
                status -> {
                    onWinKeyChanged(status);
                });
        ModifierKeys.shiftState.observe(
                this,
                status -> {
                    onShiftKeyChanged(status);
                });
        ModifierKeys.altState.observe(
                this,
                status -> {
                    onAltKeyChanged(status);
                });
        ModifierKeys.ctrlState.observe(
                this,
                status -> {
                    onCtrlKeyChanged(status);
                });
        ModifierKeys.fnState.observe(
                this,
                status -> {
                    onFnKeyChanged(status);
                });
    }

    public final void initSoftInputViews() {
        // This local binding shadows the keyboardTopMenu field. Views with binding fields come
        // from it, the rest are found inside the field's view with findViewById.
        LayoutBottommenuSoftkeyboardBinding keyboardTopMenu = binding.keyboardTopMenu;
        virtualKeyView = keyboardTopMenu.virtualKeyView;
        inputEditText = keyboardTopMenu.editText;
        softInputTab = keyboardTopMenu.softInputTab;
        diyKeyTab = this.keyboardTopMenu.findViewById(ViewIds.diy_key_tab);
        virtualKeyTab = this.keyboardTopMenu.findViewById(ViewIds.virtual_tab);
        systemSoftInputTabView = this.keyboardTopMenu.findViewById(ViewIds.evralia_desktop_system_softinput_tab_view);
        diyKeyTabView = this.keyboardTopMenu.findViewById(ViewIds.evralia_desktop_diykey_tab_view);
        virtualKeyboardTabView = this.keyboardTopMenu.findViewById(ViewIds.evralia_desktop_virtual_keyboard_tab_view);
        diyKeyView = this.keyboardTopMenu.findViewById(ViewIds.evralia_desktop_diykey_rv);
        closeSoftInputTabLayout = this.keyboardTopMenu.findViewById(ViewIds.evralia_desktop_close_softinput_tab_cos);

        inputEditText.setOnKeyListener(
                (view, keyCode, event) -> {
                    // Delete presses go to the remote as key events, with 3 sent on ACTION_DOWN
                    // and 4 on ACTION_UP. They are consumed so the local field is left as it is;
                    // other keys fall through.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        int keyAction = event.getAction();
                        if (keyAction == KeyEvent.ACTION_DOWN) {
                            NativeBridge.sendKeyEvent(
                                    KeyCodeMapper.toRemoteKey(KeyEvent.KEYCODE_DEL), (byte) 3, (byte) 0);
                            return true;
                        } else if (keyAction == KeyEvent.ACTION_UP) {
                            NativeBridge.sendKeyEvent(
                                    KeyCodeMapper.toRemoteKey(KeyEvent.KEYCODE_DEL), (byte) 4, (byte) 0);
                            return true;
                        }
                    }
                    return false;
                });

        // Horizontal scrolling is turned off on ROMs that RomUtils reports as lacking support.
        if (!RomUtils.isHorizontalScrollSupported()) {
            inputEditText.setHorizontallyScrolling(false);
        }

        inputEditText.setOnEditorActionListener(this::onEditorAction);
    }

    public void openShortcutSettings() {
        // Panels are closed before launching; the launcher's result reopens soft input.
        hideKeyboardPanels();
        shortcutLauncher.launch(new Intent(this, ShortcutKeySettingsActivity.class));
    }

    public final void updateMouseImage() {
        // The cursor is decoded once and scaled on each call by GlobalConfig.mouseScale. If
        // scaling runs out of memory, the unscaled image is used, and a recycled image is never
        // handed to the stream.
        if (mouseBitmap == null) {
            mouseBitmap =
                    BitmapFactory.decodeResource(getResources(), Drawables.evralia_desktop_stopmouse_icon);
        }
        Bitmap bitmap = mouseBitmap;

        try {
            bitmap = BitmapUtils.scale(bitmap, GlobalConfig.mouseScale, false);
        } catch (OutOfMemoryError e) {
            Logger.e(logTag, e.toString());
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            streamView.setMouseImage(bitmap);
        }
    }

    public final void restoreMouseImage() {
        // Mouse mode re-applies the custom cursor; otherwise the stream's own cursor is turned
        // back on.
        if (mouseMode) {
            updateMouseImage();
        } else {
            streamView.enableMouseCursor();
        }
    }

    public final void setupEditKeyRoot() {
        // The edit overlay works on the stream's touch event view, which switches to edit mode
        // until the exit callback switches it back.
        binding.editKeyRoot.init(this, streamView.getTouchEventView());
        binding.editKeyRoot.setVisibility(View.VISIBLE);
        streamView.getTouchEventView().setEditMode(true);
        binding.editKeyRoot.setOnClick(
                new EditKeyListener() {
                    @Override
                    public void onToolShow() {
                        setScreenToolTouchable(true);
                    }

                    @Override
                    public void onClickSettings() {
                        Logger.e(logTag, "onClickSettings");
                        setScreenToolTouchable(false);
                        binding.gameSetting.setShow(true);
                    }

                    @Override
                    public void onShowKeyboard() {
                        binding.editKeyRoot.dismissPopups();
                        showSoftInput();
                    }

                    @Override
                    public void onClickExit() {
                        Logger.e(logTag, "onClickExit");
                        GlobalConfig.editKeyMode = false;
                        GlobalConfig.editKeyActive = false;
                        DesktopUtils.setInputLocked(GlobalConfig.inputLocked);
                        streamView.getTouchEventView().setEditMode(false);
                        binding.editKeyRoot.setVisibility(View.GONE);
                        streamView.getTouchEventView().setKeys(new ArrayList<>(), false);
                        setScreenToolTouchable(true);
                        resetAutoOrientation();
                    }

                    @Override
                    public void onEditSchemePage() {
                        Logger.e(logTag, "onEditSchemePage");
                        setScreenToolTouchable(false);
                    }

                    @Override
                    public void onToolHide() {
                        setScreenToolTouchable(false);
                    }
                });
    }

    public final void showSoftInput() {
        Logger.e(logTag, "showSoftInput " + inputMode);
        // Clearing first removes the watcher and hides any open panel, and resetting the tab flags
        // makes the selected show method below run in full.
        clearSoftInput();

        systemTabActive = false;
        diyTabActive = false;
        virtualTabActive = false;

        binding.keyboardTopLayout.setVisibility(View.VISIBLE);
        keyboardTopMenu.setVisibility(View.VISIBLE);

        // The watcher is added before the field is emptied; the empty text that results is not
        // sent.
        inputEditText.addTextChangedListener(textWatcher);
        inputEditText.setText("");
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();

        // inputMode picks the panel: 1 custom keys, 2 virtual keyboard, anything else the system
        // IME.
        if (inputMode == 1) {
            showDiyKeyInput();
        } else if (inputMode == 2) {
            showVirtualInput();
        } else {
            showSystemInput();
        }
    }

    public void showDiyKeyInput() {
        if (diyTabActive) {
            return;
        }

        // Switching to the custom key panel releases virtual and modifier keys and turns the
        // native virtual-keyboard flag off.
        virtualKeyView.release();
        NativeBridge.virtualKeyboardActive = false;
        inputMode = 1;
        ModifierKeys.releaseAll();

        systemTabActive = false;
        virtualTabActive = false;
        diyTabActive = true;

        // If the IME is up, the tab UI appears 50 ms later, after switchSoftInput(false) below has
        // asked the IME to hide; otherwise it appears at once.
        if (keyboardShowing) {
            handler.postDelayed(this::showDiyKeyTab, 50);
        } else {
            showDiyKeyTab();
        }

        switchSoftInput(false);
    }

    public void showSystemInput() {
        if (systemTabActive) {
            return;
        }

        virtualKeyView.release();
        // Selecting the system IME stores -1 as the input mode, marks its tab checked and
        // highlighted, hides both other panels and shows the IME.
        inputMode = -1;
        ModifierKeys.releaseAll();
        NativeBridge.virtualKeyboardActive = false;

        systemTabActive = true;
        virtualTabActive = false;
        diyTabActive = false;

        softInputTab.setChecked(true);
        diyKeyTab.setChecked(false);
        virtualKeyTab.setChecked(false);

        tipText.setVisibility(View.GONE);
        softInputTab.setTextColor(ResourceStrings.getColor(ColorResources.color_445FFF_40c259));
        systemSoftInputTabView.setVisibility(View.VISIBLE);
        diyKeyTab.setTextColor(ResourceStrings.getColor(ColorResources.evralia_desktop_softinput_506572));
        virtualKeyTab.setTextColor(ResourceStrings.getColor(ColorResources.evralia_desktop_softinput_506572));

        diyKeyView.setVisibility(View.GONE);
        virtualKeyView.setVisibility(View.GONE);
        diyKeyTabView.setVisibility(View.GONE);
        virtualKeyboardTabView.setVisibility(View.GONE);

        switchSoftInput(true);
    }

    public void showVirtualInput() {
        if (virtualTabActive) {
            return;
        }

        ModifierKeys.releaseAll();
        // The virtual keyboard keeps its own state here; only modifiers are released and the
        // native flag is turned on.
        NativeBridge.virtualKeyboardActive = true;
        inputMode = 2;

        systemTabActive = false;
        diyTabActive = false;
        virtualTabActive = true;

        if (keyboardShowing) {
            handler.postDelayed(this::showVirtualKeyTab, 50);
        } else {
            showVirtualKeyTab();
        }

        switchSoftInput(false);
    }

    public void showDiyKeyTab() {
        // Checks and highlights the custom-key tab, greys the other two, and then shows the panel
        // for the current orientation.
        diyKeyTab.setChecked(true);
        virtualKeyTab.setChecked(false);
        softInputTab.setChecked(false);

        diyKeyTab.setTextColor(ResourceStrings.getColor(ColorResources.color_445FFF_40c259));
        diyKeyTabView.setVisibility(View.VISIBLE);

        diyKeyView.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);

        virtualKeyView.setVisibility(View.GONE);
        virtualKeyboardTabView.setVisibility(View.GONE);
        softInputTab.setTextColor(ResourceStrings.getColor(ColorResources.evralia_desktop_softinput_506572));
        systemSoftInputTabView.setVisibility(View.GONE);
        virtualKeyTab.setTextColor(ResourceStrings.getColor(ColorResources.evralia_desktop_softinput_506572));

        diyKeyView.show(isLandscape(), this);
    }

    public final void showVirtualKeyTab() {
        // Mirrors showDiyKeyTab for the virtual keyboard tab.
        diyKeyTab.setChecked(false);
        softInputTab.setChecked(false);
        virtualKeyTab.setChecked(true);

        diyKeyTab.setTextColor(ResourceStrings.getColor(ColorResources.evralia_desktop_softinput_506572));
        virtualKeyTab.setTextColor(ResourceStrings.getColor(ColorResources.color_445FFF_40c259));
        softInputTab.setTextColor(ResourceStrings.getColor(ColorResources.evralia_desktop_softinput_506572));
        systemSoftInputTabView.setVisibility(View.GONE);

        diyKeyTabView.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);

        virtualKeyboardTabView.setVisibility(View.VISIBLE);
        virtualKeyView.show(isLandscape());

        diyKeyView.setVisibility(View.GONE);
    }

    public final void clearSoftInput() {
        // The panel and IME are hidden only when the panel is visible. The field is emptied before
        // the watcher is removed, so the watcher sees that change as empty text.
        menuRecyclerView.dismissMenu();
        if (keyboardTopMenu != null && keyboardTopMenu.getVisibility() == View.VISIBLE) {
            keyboardTopMenu.setVisibility(View.GONE);
            switchSoftInput(false);
        }

        if (inputEditText != null) {
            inputEditText.setText("");
            inputEditText.clearFocus();
            inputEditText.removeTextChangedListener(textWatcher);
        }
    }

    // endregion

    // region Menu Handlers

    public void showHelperDialog(
            int titleRes,
            int messageRes,
            NoProDialog.Listener listener,
            boolean showFreeTrial) {
        // One dialog is created lazily and reused for later calls.
        if (dialogHelper == null) {
            dialogHelper = new NoProDialog(this);
        }
        dialogHelper.show(titleRes, messageRes, showFreeTrial, listener);
    }

    public final void sendClipboard(String content) {
        // getBytes uses the platform default charset; the log records the length in characters,
        // not bytes.
        byte[] data = content.getBytes();
        Logger.e(logTag, "发送剪切板数据=" + content.length());
        NativeBridge.sendClipboard(data, data.length);
    }

    public final void sendEditText(CharSequence s) {
        try {
            // Non-empty text is sent as bytes and the field is emptied. Example: typing "é" sends
            // 2 bytes in UTF-8, then the clear re-enters this method with empty text, which sends
            // nothing.
            if (s != null && s.length() > 0) {
                byte[] data = s.toString().getBytes();
                NativeBridge.sendText(data.length, data);
                inputEditText.setText("");
            }
        } catch (Exception e) {
            Logger.log(logTag, "editTextChange error" + e);
        }
    }

    public final void onWinKeyChanged(Boolean pressed) {
        // The pressed value is ignored here; any modifier change collapses the key tools.
        hideKeyboardTools();
    }

    public final void onShiftKeyChanged(Boolean pressed) {
        hideKeyboardTools();
    }

    public final void onAltKeyChanged(Boolean pressed) {
        hideKeyboardTools();
    }

    public final void onCtrlKeyChanged(Boolean pressed) {
        hideKeyboardTools();
    }

    public final void onFnKeyChanged(Boolean pressed) {
        hideKeyboardTools();
    }

    public final void onMenuFlagChanged(Boolean isClear) {
        // The value is ignored; every emission clears the menu state.
        menuRecyclerView.clearMenuState();
    }

    private void hideKeyboardTools() {
        // Each of the three tools is collapsed only if it is currently visible.
        if (binding.customShortcutsBar.getVisibility() == View.VISIBLE) {
            binding.customShortcutsBar.collapse();
        }
        if (binding.keyboardTopMenu.evraliaDesktopDiykeyRv.getVisibility() == View.VISIBLE) {
            binding.keyboardTopMenu.evraliaDesktopDiykeyRv.collapse();
        }
        if (binding.keyboardTopMenu.virtualKeyView.getVisibility() == View.VISIBLE) {
            binding.keyboardTopMenu.virtualKeyView.collapse();
        }
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try {
            // On ROMs that RomUtils flags, Done is treated like a plain Enter.
            if (RomUtils.isDoneAsEnter() && actionId == EditorInfo.IME_ACTION_DONE) {
                actionId = EditorInfo.IME_NULL;
            }

            // An IME action without a key event sends a whole Enter press, 3 then 4. With a key
            // event, ACTION_DOWN sends 3 and ACTION_UP sends 4. Example: a hardware Enter produces
            // two calls, one per action. Anything else returns false for default handling.
            if (event == null && (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_NULL)) {
                NativeBridge.sendKeyEvent(KeyCodeMapper.toRemoteKey(KeyEvent.KEYCODE_ENTER), (byte) 3, (byte) 0);
                NativeBridge.sendKeyEvent(KeyCodeMapper.toRemoteKey(KeyEvent.KEYCODE_ENTER), (byte) 4, (byte) 0);
                return true;
            }

            if ((actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    || actionId == EditorInfo.IME_NULL)
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                NativeBridge.sendKeyEvent(KeyCodeMapper.toRemoteKey(KeyEvent.KEYCODE_ENTER), (byte) 3, (byte) 0);
                return true;
            } else if ((actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    || actionId == EditorInfo.IME_NULL)
                    && event.getAction() == KeyEvent.ACTION_UP) {
                NativeBridge.sendKeyEvent(KeyCodeMapper.toRemoteKey(KeyEvent.KEYCODE_ENTER), (byte) 4, (byte) 0);
                return true;
            }
        } catch (Exception e) {
            Logger.e(logTag, e.toString());
        }
        return false;
    }

    public final void reportStatistics() {
        // Reports the eight statistics fields, keyed by name, through FlutterAndNativeHelper.
        HashMap<Object, Object> params = new HashMap<>();
        params.put("deviceCode", statistics.getDeviceCode());
        params.put("totalVideoFrameCount", statistics.getTotalVideoFrameCount());
        params.put("totalDecodedFrameCount", statistics.getTotalDecodedFrameCount());
        params.put("averageLatency", statistics.getAverageLatency());
        params.put("maxLatency", statistics.getMaxLatency());
        params.put("minLatency", statistics.getMinLatency());
        params.put("runningTime", statistics.getRunningTime());
        params.put("disconnectNum", statistics.getDisconnectNum());
        FlutterAndNativeHelper.INSTANCE.recordConnectionStatisticsSettings(params);
    }

    public final void onCancelLoading(View view) {
        finish();
    }

    public final boolean onStreamTouch(MotionEvent motionEvent) {
        // A finger lift anywhere on the stream closes the network info, the menu, the edit popups
        // and the mobile main menu.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (connectStateView.networkInfoShowing) {
                connectStateView.collapseNetworkInfo();
            }

            if (menuRecyclerView.isMenuVisible()) {
                menuRecyclerView.dismissMenu();
            }

            binding.editKeyRoot.dismissPopups();

            binding.mobileMainMenuLayout.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.mobile_stop_link_iv) {
            controller.showExitDialog();
        } else if (id == ViewIds.android_mobile_bottom_menu_layout) {
            // Toggles the Android menu and its check mark together.
            boolean isOpen = binding.androidMenuLayout.getVisibility() == View.VISIBLE;
            isOpen = !isOpen;

            binding.androidMenuLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            binding.androidBottomMenuCheckIv.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        } else if (id == ViewIds.mobile_menu) {
            if (binding.mobileMainMenuLayout.getVisibility() == View.VISIBLE) {
                binding.mobileMainMenuLayout.setVisibility(View.GONE);
            } else {
                binding.mobileMainMenuLayout.setVisibility(View.VISIBLE);
            }
        } else if (id == ViewIds.mobile_quality_layout) {
            // A new popup is created for each click. The highlight is applied in a later
            // main-thread pass, and dismissal restores the icon.
            qualityPopup = new QualityView(this);
            qualityPopup.show(view);
            handler.post(this::onQualityMenuShow);
            qualityPopup.setOnDismissListener(this::onQualityMenuDismiss);
        } else if (id == ViewIds.mobile_network_iv) {
            // The check icon's visibility records whether network info is currently shown.
            if (binding.mobileNetworkCheckIv.getVisibility() == View.VISIBLE) {
                binding.mobileNetworkCheckIv.setVisibility(View.GONE);
                connectStateView.hideNetworkInfo();
            } else {
                binding.mobileNetworkCheckIv.setVisibility(View.VISIBLE);
                connectStateView.showNetworkInfo();
            }
        } else if (id == ViewIds.android_controlledtask_menu_iv) {
            // Each remote Android button sends a key down followed by a key up.
            NativeBridge.sendAndroidKey(KeyEvent.KEYCODE_APP_SWITCH, (byte) KeyEvent.ACTION_DOWN, 0);
            NativeBridge.sendAndroidKey(KeyEvent.KEYCODE_APP_SWITCH, (byte) KeyEvent.ACTION_UP, 0);
        } else if (id == ViewIds.android_controlled_home_iv) {
            NativeBridge.sendAndroidKey(KeyEvent.KEYCODE_HOME, (byte) KeyEvent.ACTION_DOWN, 0);
            NativeBridge.sendAndroidKey(KeyEvent.KEYCODE_HOME, (byte) KeyEvent.ACTION_UP, 0);
        } else if (id == ViewIds.android_controlled_back_iv) {
            NativeBridge.sendAndroidKey(KeyEvent.KEYCODE_BACK, (byte) KeyEvent.ACTION_DOWN, 0);
            NativeBridge.sendAndroidKey(KeyEvent.KEYCODE_BACK, (byte) KeyEvent.ACTION_UP, 0);
        }
    }


    public final void onQualityMenuShow() {
        ImmersiveHelper.apply(activity);
        binding.mobileQualityIv.setImageResource(Drawables.icon_menu_quality_highlight);
    }

    public final void onQualityMenuDismiss() {
        // The dismiss listener removes itself before restoring the normal icon.
        qualityPopup.setOnDismissListener(null);
        binding.mobileQualityIv.setImageResource(Drawables.icon_menu_quality);
    }

    public final void handleConfigChange(Configuration newConfig) {
        Logger.e(logTag, "onConfigChangeOrientation");
        // Landscape marks an orientation as saved. In multi-window the activity requests portrait,
        // streams in portrait and saves portrait; otherwise landscape is saved and streamed.
        // Example: rotating to landscape at full screen saves isLandscape true, which onCreate
        // uses next time when auto-rotate is off.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            SettingsStore.putBoolean("isSaveLandscape", true);
            if (isInMultiWindowMode()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                GlobalConfig.portraitRequested = true;
                switchScreenOrientation(1);
                SettingsStore.putBoolean("isLandscape", false);
            } else {
                SettingsStore.putBoolean("isLandscape", true);
                GlobalConfig.portraitRequested = false;
                switchScreenOrientation(0);
            }
            return;
        }

        // Portrait is saved and streamed; any other orientation value changes nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            SettingsStore.putBoolean("isLandscape", false);
            SettingsStore.putBoolean("isSaveLandscape", true);
            GlobalConfig.portraitRequested = true;
            switchScreenOrientation(1);
        }
    }
    // endregion
}
