/*
 * Hosts a streamed video session. It inflates a layout holding a surface, a GL surface, a touch
 * overlay and a watermark. It ties the surface lifecycle to a hardware video decoder and the
 * native bridge, and it forwards keys, gamepads and mouse devices to that bridge. start builds the
 * connection settings on a background executor, waits for the surface to exist, then creates the
 * decoder and connects; ConnectionCallback receives the resulting events. Size and orientation
 * changes pass through onVideoParamsChanged, setLandscape and resetScreenSize into
 * resizeChildViews, which fits the stream into the root view and stores the scale and offset in
 * RuntimeConfig. destroy releases the native side, decoder, devices and camera.
 */
package com.zalbero.sdk.cn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.module.qjdesktop.nvstream.jni.QdpBigger;
import com.zalbero.sdk.cn.config.GlobalConfig;
import com.zalbero.sdk.cn.config.PlatformType;
import com.zalbero.sdk.cn.config.RuntimeConfig;
import com.zalbero.sdk.cn.view.event.BaseEventListenerView;
import com.zalbero.sdk.cn.view.event.TouchEventHandler;
import com.zalbero.sdk.cn.view.event.TouchEventView;
import com.zalbero.sdk.cn.view.opengl.MyGlSurfaceView;
import com.zalbero.sdk.cn.view.watermark.WaterMarkView;
import com.rayvision.core.views.custom.BaseView;

import java.util.Arrays;
import java.util.List;

import pc.GamepadInfo;
import pc.GamepadRegistry;

import qc.CursorController;

import rc.GamepadSendCallback;

import sc.CustomStreamListener;
import stream.StreamConnectListener;

import logging.Logger;

import ud.BackgroundExecutor;

import vb.CameraEventListener;
import bridge.NativeBridge;
import vb.NativeCleanup;
import vb.StreamEventListener;

import vc.TouchBridge;

import tc.DecoderPreferences;
import tc.DecoderSupport;
import tc.VideoDecodeListener;
import video.VideoDecoder;

import lc.KeyBean;
import lc.StreamSettings;

import sdk.stream.config.ScreenConfig;

import nc.CameraSession;
import nc.TvDetector;

import app.input.KeyCodeMapper;
import app.input.KeyModifiers;

import flutter.plugin.Layouts;
import flutter.plugin.ViewIds;

public class RayStreamView extends BaseView {
    /**
     * Static and shared by every instance; it binds to the looper of the thread that first loads
     * the class. It is handed to the touch bridge, and destroy removes all of its pending
     * callbacks and messages.
     */
    public static Handler mainHandler = new Handler();
    public final String tag = "[RayStreamView]";
    public final boolean logEnabled = false;


    public TouchBridge touchBridge;
    public SurfaceHolder surfaceHolder;
    public SurfaceView streamView;
    public MyGlSurfaceView glSurfaceView;
    /**
     * Parsed from GlobalConfig.controlsJson in start; resizeChildViews passes it to the touch view
     * as its controls.
     */
    public List serverList;
    public TouchEventView touchEventView;
    public Activity activity;
    public InputManager inputManager;
    public GamepadRegistry gamepadManager;
    public StreamSettings streamSettings;
    public StreamConnectListener connectListener;
    public VideoDecoder.VideoStatusListener videoStatusListener;
    public VideoDecoder videoDecoder;
    public CameraSession cameraSession;
    public ViewGroup rootView, surfaceContainer;
    /**
     * Starts at the global video resolution, which onVideoParamsChanged compares a reported size
     * with; it stores a different one here.
     */
    public int inputWidth = GlobalConfig.videoWidth, inputHeight = GlobalConfig.videoHeight;//初始化传入视频分辨率宽高

    /**
     * Size the surface container is laid out at. resizeChildViews replaces it with the fitted size
     * and, when doubleScale is on, then replaces that with the size divided by the scale value.
     */
    public int mShowStreamWidth = GlobalConfig.videoWidth, mShowStreamHeight = GlobalConfig.videoHeight;//界面更新后的宽高（包含正/倍缩放）
    /**
     * Root view size that the stream is fitted into. Zero means unknown, and the layout listeners
     * then read the measured root view; setLandscape zeroes both values to force this.
     */
    public int mRootViewWidth, mRootViewHeight;//父视图宽高
    /**
     * True while a resizeChildViews layout pass is pending. resetScreenSize retries every 100 ms
     * instead of starting a second resize during that time.
     */
    public volatile boolean resizing = false;
    /**
     * Written by the surface callback on the UI thread and polled by the background connect loop
     * in start.
     */
    public volatile boolean surfaceReady;
    public boolean streamStopped;
    public volatile boolean destroyed;
    public volatile boolean mLockStatesPending = true;//用于每次连接新流时刷新键盘锁定状态

    /**
     * Id of the physical mouse found by useMouse or by the device listener, or -1 when none is
     * known; only removal of this id clears mouse state.
     */
    public int mouseDeviceId = -1;

    public WaterMarkView waterMarkView;

    /**
     * Posted 500 ms after the one-time connect handling in surfaceChanged, to show the cursor
     * again.
     */
    public final Runnable resetCursorTask = new Runnable() {
        @Override
        public void run() {
            CursorController.setCursorHidden(false);
        }
    };

    /**
     * Tracks physical mice that are plugged in or removed. Adding one turns off the virtual mouse
     * unless it is locked on, and shows the mouse image unless gamepad mouse mode controls it.
     * Removing the remembered device reverses both changes.
     */
    public final InputManager.InputDeviceListener inputDeviceListener = new InputManager.InputDeviceListener() {
        @Override
        public void onInputDeviceAdded(int deviceId) {
            Logger.info(tag, "gamepad-onInputDeviceAdded deviceId=" + deviceId);
            InputDevice device = InputDevice.getDevice(deviceId);
            if (device != null) Logger.info(tag, "gamepad-onInputDeviceAdded device.getName= " + device.getName() + "isVirtual " + device.isVirtual());
            // Virtual devices are skipped, so only real hardware counts as a connected mouse.
            if (device != null && !device.isVirtual() && isMouseDevice(device)) {
                Logger.info(tag, "连接鼠标 deviceId=" + deviceId);
                GlobalConfig.mouseConnected = true;
                mouseDeviceId = deviceId;
                if (!RuntimeConfig.lockVirtualMouse) {
                    touchEventView.setVirtualMouseEnabled(false);
                }

                if (!GlobalConfig.gamepadMouse) {
                    touchEventView.setShowMouseImage(true);
                }
            }
        }

        @Override
        public void onInputDeviceChanged(int deviceId) {
            Logger.verbose(tag, "gamepad-onInputDeviceChanged");
        }

        @Override
        public void onInputDeviceRemoved(int deviceId) {
            Logger.verbose(tag, "gamepad-onInputDeviceRemoved deviceId=" + deviceId);
            // Removing any other device, such as a gamepad or keyboard, leaves mouse state
            // unchanged.
            if (mouseDeviceId != deviceId) {
                return;
            }
            Logger.info(tag, "鼠标断开 deviceId=" + deviceId);
            GlobalConfig.mouseConnected = false;
            if (!RuntimeConfig.lockVirtualMouse) {
                touchEventView.setVirtualMouseEnabled(true);
            }
            mouseDeviceId = -1;
            if(!GlobalConfig.gamepadMouse){
                touchEventView.setShowMouseImage(false);
            }
        }
    };
    /**
     * True until surfaceChanged first runs the cursor-hide connect handling; nothing in this class
     * sets it back, so that handling runs at most once per view.
     */
    public boolean pendingConnect = true;
    /**
     * Registered with the native bridge together with each decoder that initMediaCodec creates.
     */
    public final StreamEventListener connectionCallback = new ConnectionCallback(this);
    public final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        // Restarts the data flow after a surface is recreated, either by sending the configured
        // video data or by calling native startData; it does nothing while a reconnect is in
        // progress.
        private final Runnable startDataTask = new Runnable() {
            @Override
            public void run() {
                if (streamStopped) return;
                Logger.verbose(tag, " =======  startData ======= ");
                if (GlobalConfig.useVideoData) {
                    sendVideoDataTo(true);
                } else {
                    NativeBridge.startData();
                }
            }
        };

        // True from surfaceDestroyed until the next surfaceChanged. It separates a surface that
        // returns after destruction from the first surface, which the decoder receives through
        // initMediaCodec instead.
        private boolean destroyedBefore;

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            Logger.debug(tag, " =======  surfaceCreated ======= ");
            surfaceHolder = holder;
        }


        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.info(tag, " =======  surfaceChanged ======= width=" + width + " height=" + height);
            surfaceHolder = holder;
            if (GlobalConfig.hardwareDecode) {
                // Only a surface recreated after a destruction needs the existing decoder pointed
                // at it again; the first surfaceChanged skips this block.
                if (videoDecoder != null && destroyedBefore) {
                    Logger.info(tag, " =======  surfaceChanged  reset ======= ");
                    boolean crash = false;
                    try {
                        videoDecoder.setRenderTarget(holder);
                    } catch (IllegalStateException e) {
                        Logger.error(tag, "setRenderTarget", e);
                        // Gracefully handle this exception by recreating the decoder
                        crash = true;
                    }

                    // If the decoder rejected the new surface, the bridge is cleaned up with false
                    // (destroy and stopStream pass true). A new decoder is then built with size
                    // 0x0, which makes initMediaCodec reuse the old decoder's size, bitrate and
                    // frame rate.
                    if (crash) {
                        NativeBridge.cleanupBridge(false);
                        initMediaCodec(0, 0);
                        if (videoDecoder != null) {
                            videoDecoder.setup();
                            videoDecoder.start();
                        }
                    }
                    mLockStatesPending = true;

                    // Removing the task before posting leaves only one pending start, so several
                    // quick surface changes start data once, 500 ms after the last change.
                    touchEventView.removeCallbacks(startDataTask);
                    touchEventView.postDelayed(startDataTask, 500);
                }
            }
            // touchAllowed becomes true only in onConnected, so this runs for a surface change
            // after connection, and pendingConnect limits it to once.
            if (GlobalConfig.cursorHideMode && touchEventView.touchAllowed && pendingConnect) {
                Logger.verbose(tag, " =======  surfaceChanged  connectStart ======= ");
                pendingConnect = false;
                touchEventView.onConnected();
                touchEventView.postDelayed(resetCursorTask, 500);
            }
            // Cleared last, so both blocks above see the value that surfaceDestroyed set.
            destroyedBefore = false;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
            // Mirrors startDataTask: either a zero-filled array of the video data's length is sent
            // in place of the real bytes, or native stopData is called.
            if (GlobalConfig.useVideoData) {
                sendVideoDataTo(false);
            } else {
                NativeBridge.stopData();
            }
            Logger.debug(tag, " =======  surfaceDestroyed ======= ");
            if (videoDecoder != null) {
                // Detaches the decoder from the dead surface; surfaceChanged attaches it again
                // because destroyedBefore is set below.
                videoDecoder.setRenderTarget(null);
                mLockStatesPending = true;
            }
            destroyedBefore = true;
        }
    };
    /**
     * 刷新界面大小
     *
     * @param distinctValue  布局刷新后对比视图宽高是否有变化
     * @param sizeAlreadySet 显示宽高是否已由调用方设置（否则取视频分辨率）
     */
    public final synchronized void resizeChildViews(boolean distinctValue, boolean sizeAlreadySet) {
        // Set before the listener is registered and cleared at the end of the layout pass, so
        // resetScreenSize waits while the pass is pending. The synchronized lock covers only the
        // registration, because the work runs later on the UI thread.
        resizing = true;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One-shot: removing itself first stops later layout passes from resizing again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Logger.info(tag, "--- resizeChildViews  start ---" + Thread.currentThread().getName());
                // Falls back to the measured root size only when a side is still unknown;
                // resetScreenSize and LayoutWatcher normally set both sides before this runs.
                if (mRootViewWidth == 0 || mRootViewHeight == 0) {
                    mRootViewWidth = rootView.getMeasuredWidth();
                    mRootViewHeight = rootView.getMeasuredHeight();
                }
                //非手机平台或显示宽高未设置时，显示分辨率取视频分辨率
                if ((GlobalConfig.platform == PlatformType.ANDROID || GlobalConfig.platform == PlatformType.IOS) && sizeAlreadySet) {

                } else {
                    mShowStreamWidth = inputWidth;
                    mShowStreamHeight = inputHeight;
                }

                // The touch view is given the unfitted stream size, before the aspect fitting
                // below changes mShowStreamWidth and mShowStreamHeight.
                touchEventView.setVideoSize(mShowStreamWidth, mShowStreamHeight);
                int showWidth = mRootViewWidth;
                int showHeight = mRootViewHeight;
                //计算窗口宽高（16：9 或 其余比例）
                float scaleWindow = (float) showWidth / (float) showHeight;


                //计算图片宽高（16：9 或 其余比例）
                float scaleImage = mShowStreamWidth / (mShowStreamHeight * 1.0f);

                // A nonzero difference between the window and stream aspect ratios, with
                // keepAspectRatio on, selects a fitted layout; otherwise the stream is stretched
                // to the whole root view.
                float scaleDiff = Math.abs(scaleWindow - scaleImage);
                Logger.info(tag, "屏幕与图片比例差： " + scaleDiff);

                Logger.info(tag, "rootview width=" + showWidth + "  height=" + showHeight);
                Logger.info(tag, "初始 inputWidth=" + inputWidth + "  inputHeight=" + inputHeight);
                Logger.info(tag, "初始 mShowStreamWidth=" + mShowStreamWidth + "  mShowStreamHeight=" + mShowStreamHeight);

                int mOffsetX = 0;//图片宽度比例改变后的画廊偏移量
                int mOffsetY = 0;//图片高度比例改变后的画廊偏移量
                // The factors needed to fill the root's width and its height; scaling by the
                // smaller one fits the stream inside, and scaling by the larger one covers the
                // root.
                float widthS = showWidth / (mShowStreamWidth * 1.0f);
                float heightS = showHeight / (mShowStreamHeight * 1.0f);
                Logger.info(tag, "wS=" + widthS + "  hS=" + heightS);

                if (scaleDiff != 0 && GlobalConfig.keepAspectRatio) {
                    if (GlobalConfig.doubleScale) {
                        if ((GlobalConfig.platform == PlatformType.ANDROID || GlobalConfig.platform == PlatformType.IOS) || !RuntimeConfig.evraLia) {
                            // doubleScale covers the root by using the larger factor and centres
                            // the result, which gives a negative offset. Example: root 2400x1080
                            // and stream 1920x1080 give widthS 1.25 and heightS 1.0, so the height
                            // becomes 1080*1.25 = 1350 and mOffsetY becomes (1080-1350)/2 = -135.
                            if (widthS < heightS) {
                                float scaledWidth = mShowStreamWidth * heightS;
                                mOffsetX = (int) ((showWidth - scaledWidth) / 2.0f);
                                mShowStreamWidth = (int) scaledWidth;
                                mShowStreamHeight = showHeight;
                            } else {
                                float scaledHeight = mShowStreamHeight * widthS;
                                mOffsetY = (int) ((showHeight - scaledHeight) / 2.0f);
                                mShowStreamWidth = showWidth;
                                mShowStreamHeight = (int) scaledHeight;
                            }
                        } else {
                            //锐连拉伸模式
                            if (widthS < heightS) {
                                // Uses the same covering scale without a centring offset; this
                                // branch is taken on non-phone platforms when
                                // RuntimeConfig.evraLia is set.
                                mShowStreamWidth = (int) (mShowStreamWidth * heightS);
                                mShowStreamHeight = showHeight;
                            } else {
                                mShowStreamWidth = showWidth;
                                mShowStreamHeight = (int) (mShowStreamHeight * widthS);
                            }
                        }
                    } else {
                        // Without doubleScale the smaller factor is used, leaving bars on one
                        // axis. Example: root 1080x2400 and stream 1920x1080 give widthS 0.5625,
                        // so the height becomes 607 (from 607.5) and mOffsetY becomes
                        // (int)((2400-607.5)/2) = 896.
                        if (widthS < heightS) {
                            float scaledHeight = mShowStreamHeight * widthS;
                            mOffsetY = (int) ((showHeight - scaledHeight) / 2.0f);
                            mShowStreamWidth = showWidth;
                            mShowStreamHeight = (int) scaledHeight;
                        } else {
                            float scaledWidth = mShowStreamWidth * heightS;
                            mOffsetX = (int) ((showWidth - scaledWidth) / 2.0f);
                            mShowStreamWidth = (int) scaledWidth;
                            mShowStreamHeight = showHeight;
                        }
                    }
                    Logger.info(tag, "等比变化后 mShowStreamWidth=" + mShowStreamWidth + "  mShowStreamHeight=" + mShowStreamHeight);
                    Logger.info(tag, "mOffsetX=" + mOffsetX + "  mOffsetY=" + mOffsetY);
                } else {
                    mShowStreamWidth = showWidth;
                    mShowStreamHeight = showHeight;
                    Logger.info(tag, "比例一致，取当前画布分辨率 mShowStreamWidth=" + mShowStreamWidth + "  mShowStreamHeight=" + mShowStreamHeight);
                }
                Logger.info(tag, "当前画布分辨率111 mShowStreamWidth=" + mShowStreamWidth + "  mShowStreamHeight=" + mShowStreamHeight);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) surfaceContainer.getLayoutParams();
                // When fullStretch and doubleScale are both on, the oversized surface is pinned to
                // the top-left corner instead of centred.
                if (GlobalConfig.fullStretch && GlobalConfig.doubleScale) {
                    mOffsetX = 0;
                    mOffsetY = 0;
                }
                params.topMargin = mOffsetY;
                params.leftMargin = mOffsetX;
                params.width = mShowStreamWidth;
                params.height = mShowStreamHeight;
                surfaceContainer.setLayoutParams(params);
                Logger.info(tag, "初始化 rlSurfaceView setLayoutParams topMargin=" + params.topMargin +
                        "  bottomMargin=" + params.bottomMargin + "  leftMargin=" + params.leftMargin
                        + "  rightMargin=" + params.rightMargin
                        + " width=" + mShowStreamWidth + " height=" + mShowStreamHeight);

                // The scale value is the laid-out size divided by the root size on the side that
                // fills, and the size and offset are then converted back to unscaled root
                // coordinates. Example: with the 2400x1350 result, 2400/1350 is not above
                // 2400/1080, so the value is 1350/1080 = 1.25. The size then becomes 1920x1080 and
                // the offset (240, 0).
                if (GlobalConfig.doubleScale) {
                    if (mShowStreamWidth / (mShowStreamHeight * 1.0f) > scaleWindow) {
                        RuntimeConfig.doubleScaleValue = mShowStreamWidth / (showWidth * 1.0f);
                    } else {
                        RuntimeConfig.doubleScaleValue = mShowStreamHeight / (showHeight * 1.0f);
                    }
                    // 取反转换
                    mShowStreamWidth = Math.round(params.width / RuntimeConfig.doubleScaleValue);
                    mShowStreamHeight = Math.round(params.height / RuntimeConfig.doubleScaleValue);
                    mOffsetX = (showWidth - mShowStreamWidth) / 2;
                    mOffsetY = (showHeight - mShowStreamHeight) / 2;
                    Point doubleScaleOffset = RuntimeConfig.doubleScaleOffset;
                    doubleScaleOffset.x = mOffsetX;
                    doubleScaleOffset.y = mOffsetY;
                } else {
                    // The margins were set from mOffsetX and mOffsetY just above, so in this
                    // branch the stored offset comes out as (0, 0).
                    RuntimeConfig.doubleScaleValue = 1.0f;
                    Point doubleScaleOffset = RuntimeConfig.doubleScaleOffset;
                    doubleScaleOffset.x = -params.leftMargin + mOffsetX;
                    doubleScaleOffset.y = -params.topMargin + mOffsetY;
                }
                Logger.info(tag, "doubleScaleViewScaleValue=" + RuntimeConfig.doubleScaleValue);
                Logger.verbose(tag, "初始化" + "  doubleScaleViewScaleOffset x=" + RuntimeConfig.doubleScaleOffset.x + "  y=" + RuntimeConfig.doubleScaleOffset.y);
                Logger.info(tag, "1倍时画布分辨率 mShowStreamWidth=" + mShowStreamWidth + "  mShowStreamHeight=" + mShowStreamHeight);

                if (videoDecoder != null) {
                    // Points the decoder at the current holder again after the container's layout
                    // params change.
                    videoDecoder.setRenderTarget(surfaceHolder);
                }

                // With doubleScale the touch area gets the unscaled size and centring offset;
                // without it, the touch area gets the laid-out size and margins.
                touchEventView.updateTouchArea(mShowStreamWidth, mShowStreamHeight, mOffsetX, mOffsetY);//更新触屏变化信息
                touchEventView.hideTouchInfo();
                //手机控件初始化
                if (serverList != null && touchEventView.getNowList().isEmpty() && !serverList.isEmpty()) {
                    touchEventView.setControls(serverList, true);
                }
                //切换分辨率手机控件切换
                if (distinctValue && serverList != null && !serverList.isEmpty()) {
                    touchEventView.setControls(serverList, touchEventView.cursorLocked);
                }
                touchEventView.setRootSize(mRootViewWidth, mRootViewHeight);
                Logger.info(tag, "--- resizeChildViews  end ---");
                resizing = false;
            }
        });
    }

    public RayStreamView(Context context) {
        super(context);
    }

    public RayStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RayStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Compares a reported size with the global video size, counting a configured height of 1088 as
     * equal to a reported height of 1080. It reads only static config, and onVideoParamsChanged
     * uses it to skip a relayout when the size has not changed.
     */
    public static boolean isSameSize(int width, int height) {
        if (GlobalConfig.videoWidth == width) {
            int currentHeight = GlobalConfig.videoHeight;
            if (currentHeight == 1088 && height == 1080 || currentHeight == height) {
                return true;
            }
        }
        return false;
    }


    /**
     * Switches between two sets of global flags. Mouse mode turns off power saving, auto
     * reconnect, double scaling, full stretch and absolute mouse, then forces a landscape layout.
     * The other mode turns those flags on and does not relayout.
     */
    public void setMouseMode(boolean isMouse) {
        if (isMouse) {
            GlobalConfig.mouseMode = true;
            RuntimeConfig.powerSaving = false;
            RuntimeConfig.autoReconnect = false;
            GlobalConfig.doubleScale = false;
            GlobalConfig.fullStretch = false;
            GlobalConfig.renderEnabled = true;
            RuntimeConfig.absoluteMouse = false;
            resetScreenSize(true, 0);
        } else {
            GlobalConfig.renderEnabled = true;
            GlobalConfig.mouseMode = false;
            RuntimeConfig.powerSaving = true;
            RuntimeConfig.autoReconnect = true;
            GlobalConfig.doubleScale = true;
            GlobalConfig.fullStretch = true;
            RuntimeConfig.absoluteMouse = true;
        }
    }

    public void releaseCamera() {
        // Setting the field to null lets openCamera's delayed task create a new session; when no
        // session exists, the call does nothing.
        if (cameraSession != null) {
            Logger.info(tag, "关闭摄像头");
            cameraSession.close();
            cameraSession = null;
        }
    }

    public final void startConnect() {
        // When hardware decoding is on, the decoder is created first, so setRenderer has
        // registered it before connectServer runs. streamSettings must already exist; start
        // creates it before calling this method.
        initMediaCodec(GlobalConfig.videoWidth, GlobalConfig.videoHeight);
        streamSettings.width = GlobalConfig.videoWidth;
        streamSettings.height = GlobalConfig.videoHeight;
        streamSettings.fps = GlobalConfig.frameRate;
        streamSettings.bitrate = GlobalConfig.bitrate;
        streamSettings.isEvraLia = RuntimeConfig.evraLia;
        streamSettings.internalData = RuntimeConfig.internalData;
        Logger.info(tag, "开始连接远程 connectServer width:" + streamSettings.width + ", height:" + streamSettings.height);
        NativeBridge.connectServer(streamSettings);
    }

    public void destroy() {
        // Teardown order: clear handler callbacks, release the touch view and native bridge, clear
        // gamepads, reset session globals, stop the decoder off the UI thread, unregister the
        // device listener, then release the cursor, camera and bridge. The destroyed flag is set
        // last, which stops pending camera opens and the connect loop in start.
        QdpBigger.isConnect = false;
        streamStopped = false;
        mainHandler.removeCallbacksAndMessages(null);
        GamepadRegistry.setListener(null);
        Logger.info(tag, "destroy start");
        Logger.info(tag, "jni release");
        touchEventView.release();
        NativeBridge.release();
        GamepadRegistry.activeCount = 0;
        // In multi-gamepad mode each pad that was added is removed from the bridge one by one;
        // otherwise a single count of zero is sent.
        if (GlobalConfig.multiGamepad) {
            GamepadRegistry.addedIds.forEach(gamepadId -> NativeBridge.removeGamepad(gamepadId, null, -1));
            GamepadRegistry.addedIds.clear();
            GamepadRegistry.deviceIds.clear();
        } else {
            NativeBridge.setGamepadCount(GamepadRegistry.activeCount);
        }
        gamepadManager.release();
        GlobalConfig.gamepadActive = false;
        RuntimeConfig.screenIndex = 0;
        GlobalConfig.controlsJson = "";
        // The decoder is stopped and released on the background executor; the task reads
        // videoDecoder when it runs, not when it is queued.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (videoDecoder != null) {
                    Logger.info(tag, "decoderRenderer destroy");
                    videoDecoder.stop();
                    videoDecoder.release();
                }
            }
        });
        inputManager.unregisterInputDeviceListener(inputDeviceListener);
        Logger.info(tag, "MouseUtil destroy");
        CursorController.release();
        releaseCamera();
        Logger.info(tag, "cleanupBridge destroy");
        NativeBridge.cleanupBridge(true);
        SurfaceHolder holder = surfaceHolder;
        if (holder != null) {
            // Unhooks the surface callback so later surface events do not restart data or touch
            // the released decoder.
            holder.removeCallback(surfaceCallback);
        }
        NativeCleanup.release();
        touchEventView.release();
        destroyed = true;
        Logger.info(tag, "destroy end");
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Finds the child views in the inflated layout and hands the surface container to the
        // touch view, which sizes against it.
        LayoutInflater.from(context).inflate(Layouts.view_ray_stream, this);
        rootView = findViewById(ViewIds.rlRayRootView);
        surfaceContainer = findViewById(ViewIds.rlSurfaceView);
        streamView = findViewById(ViewIds.surfaceView);
        glSurfaceView = findViewById(ViewIds.glSurfaceView);
        touchEventView = findViewById(ViewIds.touchEventView);
        touchEventView.setStreamView(surfaceContainer);

        waterMarkView = findViewById(ViewIds.watermarkView);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Only fills the size when both sides are zero, so a size already set by a resize
                // is kept.
                if (mRootViewWidth == 0 && mRootViewHeight == 0) {
                    mRootViewWidth = rootView.getMeasuredWidth();
                    mRootViewHeight = rootView.getMeasuredHeight();
                }
                // The surface callback is attached after the root size is recorded, so surface
                // handling starts with a known root size.
                streamView.getHolder().addCallback(surfaceCallback);
            }
        });
        NativeBridge.setCameraEventListener(new CameraEventListener() {
            // Each camera request is compared with this value so a repeat request is dropped;
            // onStop, which the posted task also calls, resets it to -1.
            private int lastCameraType = -1;

            @Override
            public void onStart() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
                releaseCamera();
                lastCameraType = -1;
            }

            @Override
            public void onDeviceOrientation(int orientation, int width, int height) {
                touchEventView.onDeviceOrientation(orientation, width, height);
            }

            @Override
            public void onScreenOrientationChanged(boolean isHorScreen) {
                Logger.info(tag, "横竖屏切换：isHorScreen=" + isHorScreen);
                setLandscape(isHorScreen);
            }

            /**
             * cameraType:
             * 0 关闭摄像头
             * 1 后置摄像头
             * 2 前置摄像头
             */
            @Override
            public void onOpenCamera(final int cameraType, final int width, final int height) {
                Logger.info(tag, "打开摄像头：lastCameraType=" + lastCameraType + " cameraType=" + cameraType);
                if (lastCameraType == cameraType) {
                    return;
                }
                lastCameraType = cameraType;
                // The switch runs on the UI thread and releases the current camera first. Type 0
                // only closes the camera; when cameraEnabled is set, type 1 opens the back camera
                // and any other nonzero type opens the front one.
                post(new Runnable() {
                    @Override
                    public void run() {
                        onStop();
                        Logger.info(tag, "打开摄像头：cameraType=" + cameraType);
                        if (cameraType == 0) {
                            return;
                        }
                        if (GlobalConfig.cameraEnabled) {
                            openCamera(cameraType == 1, width, height);
                        }
                    }
                });
            }

        });
        // Used by start to register the device listener and by destroy to unregister it.
        inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        gamepadManager = new GamepadRegistry();
        gamepadManager.init(context);
        // 初始化触控模块
        touchBridge = new TouchBridge();
        touchBridge.init(mainHandler, touchEventView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        InputDevice device = event.getDevice();
        Logger.verbose(tag, "gamepad-onKeyDown=" + event.getKeyCode() + ",deviceId=" + device.getId());
        // The first key after each connect or surface reset copies the lock states; onConnected,
        // surfaceChanged and surfaceDestroyed set mLockStatesPending to true again.
        if (mLockStatesPending) {
            mLockStatesPending = false;
            NativeBridge.numLock = event.isNumLockOn();
            NativeBridge.capsLock = event.isCapsLockOn();
            NativeBridge.scrollLock = event.isScrollLockOn();
        }
        Logger.verbose(tag, "onKeyDown numIsLock=" + NativeBridge.numLock + " capsIsLock=" + NativeBridge.capsLock + " scrollIsLock=" + NativeBridge.scrollLock);
        // Keys that handleKeyDown does not consume fall through to the default view handling.
        if (handleKeyDown(event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        InputDevice device = event.getDevice();
        Logger.verbose(tag, "onKeyUp=" + event.getKeyCode() + ",deviceId=" + device.getId());
        if (handleKeyUp(event)) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Stops, disconnects and fully cleans up the native bridge, in that order; ConnectionCallback
     * calls this on disconnect.
     */
    public void stopStream() {
        NativeBridge.stop();
        NativeBridge.disconnect();
        NativeBridge.cleanupBridge(true);
    }

    public boolean handleKeyDown(KeyEvent event) {
        // Routing order: virtual navigation keys, a mouse back button, the Android platform,
        // gamepads, then keyboard translation. The final return consumes every key except back, so
        // the host still receives back.
        Logger.verbose(tag, "gamepad-handleKeyDown=" + event.getKeyCode());
        // Pass-through virtual navigation keys
        if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != 0) {
            return false;
        }

        // The back key from a mouse is sent as a mouse button press, and gamepad state is reset to
        // zero active pads.
        if ((event.getSource() == InputDevice.SOURCE_MOUSE || event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE) && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            NativeBridge.sendMouseButton((byte) 0x07, (byte) 0x03);//鼠标回退按键触发
            NativeBridge.setGamepadCount(0);

            GamepadRegistry.activeCount = 0;
            GlobalConfig.gamepadActive = false;
            return true;
        }

        // On the Android platform every key except volume and back is sent as a raw Android key
        // with its meta state; those three stay local.
        if (GlobalConfig.platform == PlatformType.ANDROID) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return false;
            } else {
                NativeBridge.sendAndroidKey(event.getKeyCode(), (byte) 0, event.getMetaState());
                return true;
            }
        }

        // 游戏手柄映射
        boolean handled = false;
        if (GamepadRegistry.isGamepad(event.getDevice())) {
            GlobalConfig.gamepadActive = true;
            String identifier = GamepadRegistry.getIdentifier(event.getDevice());
            // Multi-gamepad mode registers a known pad with the bridge when it presses a key and
            // is not yet added. addedIds grows only when the async result reports success, so a
            // failed add is tried again on the next press.
            if (GlobalConfig.multiGamepad) {
                GamepadInfo gamepadInfo = GamepadRegistry.gamepads.get(identifier);
                if (gamepadInfo != null) {
                    if (!GamepadRegistry.addedIds.contains(gamepadInfo.getId())) {
                        NativeBridge.addGamepad(gamepadInfo.getId(), new GamepadSendCallback() {
                            @Override
                            public void onResult(long gamepadId, boolean success) {
                                Logger.infoValues(tag, "sendGamePadEventByGamepadId-handleKeyDown-add gamepadId=", gamepadId + ",success=" + success);
                                if (success) GamepadRegistry.addedIds.add(gamepadId);
                            }
                        }, 1000);
                    }
                }
            } else {
                // Single-gamepad mode sends the pad count whenever the stored active count is not
                // exactly 1.
                if (GamepadRegistry.activeCount != 1) {
                    NativeBridge.setGamepadCount(GamepadRegistry.gamepads.size());
                }
            }

            // The mode button is consumed without being sent.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_MODE) {
                return true;
            }

            GamepadRegistry.activeCount = GamepadRegistry.gamepads.size();
            handled = GamepadRegistry.handleKeyDown(event, false);
        }

        // A key that no gamepad handled is treated as keyboard input, so any active gamepad count
        // is withdrawn before the key is sent.
        if (!handled) {
            if (GamepadRegistry.activeCount != 0) {
                NativeBridge.setGamepadCount(0);
            }
            GlobalConfig.gamepadActive = false;
            GamepadRegistry.activeCount = 0;

            if (TvDetector.isTv(activity)) {
                event.getKeyCode();
            }

            if (TvDetector.isTv(activity)) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_P) {
                    Logger.info(tag, "TV关闭");
                }
            }

            // When CursorController.keyboardEnabled is false, keyboard keys are not forwarded and
            // go back to the system.
            if (!CursorController.keyboardEnabled) {
                return false;
            }

            byte modifier = KeyModifiers.getModifiers(event);
            Logger.verbose(tag, "handleKeyDown" + "  translate=" + (short) event.getKeyCode() + "   modifier=" + modifier);
            Logger.verbose(tag, "handleKeyDown" + "  isCapsLockOn=" + event.isCapsLockOn() + "   isNumLockOn=" + event.isNumLockOn() + " isScrollLockOn=" + event.isScrollLockOn());
            // A translation of 0 means the key has no mapping and is left to the system.
            short newKeyCode = KeyCodeMapper.translate(event.getKeyCode());
            if (newKeyCode == 0) {
                return false;
            }
            NativeBridge.sendKeyEvent(newKeyCode, (byte) 0x03, modifier, (short) event.getKeyCode());
        }
        return event.getKeyCode() != KeyEvent.KEYCODE_BACK;
    }

    public boolean handleKeyUp(KeyEvent event) {
        // Mirrors handleKeyDown for key releases. Unlike key-down, it does not change gamepad
        // counts and does not check keyboardEnabled.
        Logger.verbose(tag, "handleKeyUp=" + event.getKeyCode());
        // Pass-through virtual navigation keys
        if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != 0) {
            return false;
        }

        if ((event.getSource() == InputDevice.SOURCE_MOUSE || event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE) && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            NativeBridge.sendMouseButton((byte) 0x08, (byte) 0x03);//鼠标回退按键触发
            return true;
        }

        if (GlobalConfig.platform == PlatformType.ANDROID) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return false;
            } else {
                NativeBridge.sendAndroidKey(event.getKeyCode(), (byte) 1, event.getMetaState());
                return true;
            }
        }

        boolean handled = false;
        Logger.verbose(tag, "handleKeyUp2=" + event.getKeyCode());
        if (GamepadRegistry.isGamepad(event.getDevice())) {
            GlobalConfig.gamepadActive = true;
            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_MODE) {
                return true;
            }
            handled = GamepadRegistry.handleKeyUp(event, false);
        }

        if (!handled) {
            short newKeyCode = KeyCodeMapper.translate(event.getKeyCode());
            if (newKeyCode == 0) {
                return false;
            }
            byte modifier = KeyModifiers.getModifiers(event);
            Logger.verbose(tag, "handleKeyUp" + "  translate=" + newKeyCode + "   modifier=" + modifier);
            NativeBridge.sendKeyEvent(newKeyCode, (byte) 0x04, modifier, (short) event.getKeyCode());
            if (TvDetector.isTv(activity)) {
                event.getKeyCode();
            }
        }
        return event.getKeyCode() != KeyEvent.KEYCODE_BACK;
    }

    public final void initMediaCodec(int videoWidth, int videoHeight) {
        // Replaces the decoder. An existing one is stopped, released and unhooked, and its size,
        // bitrate and frame rate are kept. A width or height of 0 means the previous size is
        // reused. A new decoder is built only when hardware decoding is on.
        Logger.info(tag, "========== initMediaCodec1 vedioWidth=" + videoWidth + "  vedioHeight=" + videoHeight);
        DecoderPreferences preferences = DecoderPreferences.load(getContext());
        DecoderSupport.init(getContext(), preferences.decoderName);
        boolean isDecoderExists = false;
        int previousWidth = 0;
        int previousHeight = 0;
        int surfaceBitrate = 0;
        int surfaceFramerate = 0;
        if (videoDecoder != null) {
            isDecoderExists = true;
            videoDecoder.stop();
            videoDecoder.release();
            videoDecoder.setFrameListener(null);
            previousWidth = videoDecoder.getVideoWidth();
            previousHeight = videoDecoder.getVideoHeight();
            surfaceBitrate = videoDecoder.getBitrate();
            surfaceFramerate = videoDecoder.getFrameRate();
        }

        if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = previousWidth;
            videoHeight = previousHeight;
        }
        if (GlobalConfig.hardwareDecode) {
            // 硬件渲染
            videoDecoder = new VideoDecoder(videoHeight);
            videoDecoder.setRenderTarget(surfaceHolder);
            videoDecoder.setStatusListener(videoStatusListener);//设置视频状态回调
            // Size changes reported by the decoder are passed to onVideoParamsChanged, which can
            // trigger a relayout.
            videoDecoder.setFrameListener(new VideoDecoder.FrameListener() {
                @Override
                public void onSizeChanged(int inputWidth, int inputHeight, int useWidth, int usingHeight) {
                    // 通知视频分辨率变化
                    onVideoParamsChanged(inputWidth, inputHeight, useWidth, usingHeight);
                }
            });
            NativeBridge.setRenderer(videoDecoder, connectionCallback);
            // Only a replacement decoder is reconfigured with the previous bitrate and frame rate;
            // a first decoder is not reconfigured here.
            if (isDecoderExists) {
                videoDecoder.reconfigure(surfaceBitrate, videoWidth, videoHeight, surfaceFramerate);
            }

        }
    }

    public final boolean isMouseDevice(InputDevice device) {
        // A device counts as a mouse if its lowercased name contains "mouse", contains none of the
        // excluded words, and the device reports a mouse source. A name containing "capacmouse"
        // with a mouse source qualifies even with excluded words. Example: "bt mouse keyboard" is
        // rejected because it contains "keyboard".
        String name = device.getName().toLowerCase();
        boolean mouse = device.supportsSource(InputDevice.SOURCE_MOUSE);
        boolean mouseRelative = device.supportsSource(InputDevice.SOURCE_MOUSE_RELATIVE);

        Logger.info(tag, "--- isMouse --- + name:" + name + " supportMouse= " + mouse + " supportMouseRelative =" + mouseRelative);

        boolean isMouse = name.contains("mouse") && !name.contains("keyboard") && !name.contains("pen") && !name.contains("finger") && !name.contains("band") && !name.contains("watch") && !name.contains("touchpad") && (mouse || mouseRelative);
        if (name.contains("capacmouse") && (mouse || mouseRelative)) {
            isMouse = true;
        }

        Logger.infoValues(tag, "是否是鼠标：", isMouse);
        return isMouse;
    }


    public boolean isCursorLocked() {
        return touchEventView.cursorLocked;
    }

    public synchronized void onVideoParamsChanged(int inputWidth, int inputHeight, int outputWidth, int outputHeight) {
        // If the output size matches the current one, the decoder is only pointed at the surface
        // again. Otherwise the new sizes are stored globally and locally. Phones, or
        // forceOrientation, then pick orientation from the output's shape, while other platforms
        // resize at once at the new input size. Example: an output of 1920x1080 on Android calls
        // setLandscape(true).
        Logger.infoValues(tag, "onChangeVedioParams 视频宽高：：" + " inputWidth=", inputWidth, "  inputHeight=", inputHeight, " outputWidth=", outputWidth, " outputHeight=", outputHeight);
        if (isSameSize(outputWidth, outputHeight)) {
            if (videoDecoder != null) {
                videoDecoder.setRenderTarget(streamView.getHolder());
            }
            Logger.infoValues(tag, "width and height is same", GlobalConfig.videoWidth);
            return;
        }
        GlobalConfig.videoWidth = outputWidth;
        GlobalConfig.videoHeight = outputHeight;

        GlobalConfig.inputWidth = inputWidth;
        GlobalConfig.inputHeight = inputHeight;
        //初始化窗口宽高
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        if (GlobalConfig.platform == PlatformType.ANDROID || GlobalConfig.platform == PlatformType.IOS || GlobalConfig.forceOrientation) {
            Logger.info(tag, "========== 横竖屏切换配置 =====");
            setLandscape(outputWidth > outputHeight);
        } else {
            Logger.info(tag, "========== 初始化布局  =====");
            mShowStreamWidth = this.inputWidth;
            mShowStreamHeight = this.inputHeight;
            resizeChildViews(false, false);
        }
        Logger.info(tag, "========== onChangeVedioParams end =====");
    }

    /**
     * Opens after 500 ms on the UI thread. If a session exists by then, or the view has been
     * destroyed, nothing is opened.
     */
    public void openCamera(final boolean isBack, final int width, final int height) {
        // Any current session is released at once; the 500 ms delay applies only to opening the
        // new one.
        releaseCamera();
        RayStreamView.this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraSession != null || destroyed) {
                    return;
                }
                cameraSession = new CameraSession();
                cameraSession.open(isBack, width, height);
            }
        }, 500);
    }

    public Rect getCurrentMouseEdge() {
        return touchEventView.getCurrentMouseEdge();
    }

    public Point getCurrentMousePoint() {
        return touchEventView.getCurrentMousePoint();
    }

    public SurfaceView getStreamView() {
        return streamView;
    }

    public TouchEventView getTouchEventView() {
        return touchEventView;
    }

    public void resetHideMouseOnTouch() {
        Logger.info(tag, "resetHideMouseOnTouchType");
        touchEventView.resetHideMouseOnTouchType();
    }

    public void enableMouseCursor() {
        touchEventView.enableMouse();
    }

    public synchronized void setLandscape(boolean isLand) {
        // Zeroing the root size makes resizeChildViews or LayoutWatcher measure the root again.
        // The values 0 and 1 are Android's requested-orientation constants for landscape and
        // portrait.
        mRootViewWidth = 0;
        mRootViewHeight = 0;
        resetScreenSize(isLand, isLand ? 0 : 1);
    }

    public synchronized void resetScreenSize(final boolean isLandscapeValue, final int rotateValue) {
        // Does nothing after destroy, or before start's background task has set activity.
        if (destroyed || activity == null) {
            Logger.info(tag, "--- resetScreenSize  view已销毁 ---");
        } else {
            Logger.info(tag, "--- resetScreenSize  start ---");
            // A pending resize postpones this call by 100 ms, repeating until the pending pass
            // clears resizing.
            if (resizing) {
                Logger.info(tag, "--- 当前正在重绘，稍后再试 ---");
                // 当前正在重绘，稍后再试
                RayStreamView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetScreenSize(isLandscapeValue, rotateValue);
                    }
                }, 100);
                return;
            }
            int mWidth = inputWidth;
            int mHeight = inputHeight;
            int rootViewWidth = mRootViewWidth;
            int rootViewHeight = mRootViewHeight;
            boolean distinctValue = false;
            if (isLandscapeValue) {
                // Requesting a new orientation sets distinctValue, which makes resizeChildViews
                // install the controls again.
                if (activity.getRequestedOrientation() != rotateValue) {
                    activity.setRequestedOrientation(rotateValue);
                    distinctValue = true;
                }
                // On phones the layout happens at once, with stream and root sides swapped to
                // match the orientation. Example: an input of 1080x1920 in landscape gives a show
                // size of 1920x1080.
                if (GlobalConfig.platform == PlatformType.ANDROID || GlobalConfig.platform == PlatformType.IOS) {
                    mShowStreamWidth = Math.max(mWidth, mHeight);
                    mShowStreamHeight = Math.min(mWidth, mHeight);
                    mRootViewWidth = Math.max(rootViewWidth, rootViewHeight);
                    mRootViewHeight = Math.min(rootViewWidth, rootViewHeight);
                    Logger.info(tag, "isHorScreen=" + isLandscapeValue);
                    Logger.info(tag, "mRootViewWidth=" + mRootViewWidth + "  mRootViewHeight=" + mRootViewHeight);
                    resizeChildViews(distinctValue, true);
                    Logger.info(tag, "--- resetScreenSize  end ---");
                    return;
                }
            } else {
                if (activity.getRequestedOrientation() != rotateValue) {
                    activity.setRequestedOrientation(rotateValue);
                    distinctValue = true;
                }
                if (GlobalConfig.platform == PlatformType.ANDROID || GlobalConfig.platform == PlatformType.IOS) {
                    mShowStreamWidth = Math.min(mWidth, mHeight);
                    mShowStreamHeight = Math.max(mWidth, mHeight);
                    mRootViewWidth = Math.min(rootViewWidth, rootViewHeight);
                    mRootViewHeight = Math.max(rootViewWidth, rootViewHeight);
                    Logger.info(tag, "isHorScreen=" + isLandscapeValue);
                    Logger.info(tag, "mRootViewWidth=" + mRootViewWidth + "  mRootViewHeight=" + mRootViewHeight);
                    resizeChildViews(distinctValue, true);
                    Logger.info(tag, "--- resetScreenSize  end ---");
                    return;
                }

            }
            // Non-phone platforms wait for the next layout pass, where LayoutWatcher records the
            // measured root size before resizing.
            getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWatcher(this, isLandscapeValue, distinctValue, rotateValue));
        }
    }

    public void resumeTouch() {
        touchEventView.resumeTouch();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEventView.setTouchEnabled(enabled);
    }


    public void start(final Activity activity, final String server, final int serverPort, final Boolean audioEnabled) {

        //获取手机旋转角度
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        RuntimeConfig.rotation = rotation;

        waterMarkView.show();
        inputManager.registerInputDeviceListener(inputDeviceListener, null);


        // 获取手机名称
        String phoneName = Settings.Global.getString(activity.getContentResolver(), Settings.Global.DEVICE_NAME);
        Logger.info("手机信息", "手机名称=" + phoneName);
        // 获取手机型号
        String phoneModel = android.os.Build.MODEL;
        Logger.info("手机信息", "手机型号=" + phoneModel);
        // 获取手机品牌
        String phoneBrand = android.os.Build.BRAND;
        Logger.info("手机信息", "手机品牌=" + phoneBrand);
        // 获取厂商名
        String phoneManufacturer = android.os.Build.MANUFACTURER;
        Logger.info("手机信息", "厂商名=" + phoneManufacturer);
        // 获取产品名
        String phoneProduct = android.os.Build.PRODUCT;
        Logger.info("手机信息", "产品名=" + phoneProduct);
        // 获取主板名
        String phoneBoard = android.os.Build.BOARD;
        Logger.info("手机信息", "主板名=" + phoneBoard);
        // 获取序列号
        String phoneSerial = android.os.Build.SERIAL;
        Logger.info("手机信息", "序列号=" + phoneSerial);
        // 获取手机Android 版本
        String phoneVersionRelease = android.os.Build.VERSION.RELEASE;
        Logger.info("手机信息", "手机Android 版本=" + phoneVersionRelease);
        // 获取SDK版本号
        int phoneSdk = android.os.Build.VERSION.SDK_INT;
        Logger.info("手机信息", "SDK版本号=" + phoneSdk);
        // 获取CPU架构
        String phoneCpuArch = System.getProperty("os.arch");
        Logger.info("手机信息", "CPU架构=" + phoneCpuArch);

        Logger.info("rotation", "rotation=" + rotation);


        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // activity is set on the background thread; resetScreenSize returns early until
                // this has run.
                RayStreamView.this.activity = activity;
                touchEventView.setWindow(activity.getWindow());
                mShowStreamWidth = GlobalConfig.videoWidth;
                mShowStreamHeight = GlobalConfig.videoHeight;
                if (GlobalConfig.platform == PlatformType.ANDROID || GlobalConfig.platform == PlatformType.IOS) {
                    RuntimeConfig.autoReconnect = false;
                }
                try {
                    // If parsing fails, serverList keeps its previous value (null on the first
                    // start), and resizeChildViews then installs no controls.
                    serverList = com.alibaba.fastjson.JSON.parseArray(GlobalConfig.controlsJson, KeyBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                CursorController.init(activity, touchEventView.getBottomView());

                // 组装连接Server所需信息
                streamSettings = new StreamSettings();
                // Requests two audio channels when audio is enabled, otherwise none.
                streamSettings.audioCount = (audioEnabled ? 2 : 0);

                String address = server;
                int port = serverPort;

                // cloudType picks the route. 0 connects through the configured gateway address and
                // port. 1 connects directly and clears the auth random, so authentication mode
                // becomes 0. 2 keeps the given server but marks the gateway as enabled. Any other
                // value leaves gatewayEnabled unchanged.
                switch (GlobalConfig.cloudType) {
                    case 0:
                        GlobalConfig.gatewayEnabled = true;
                        address = GlobalConfig.gatewayIp;
                        port = GlobalConfig.gatewayPort;
                        break;
                    case 1:
                        GlobalConfig.gatewayEnabled = false;
                        GlobalConfig.authRandom = "";
                        break;
                    case 2:
                        GlobalConfig.gatewayEnabled = true;
                        break;
                }

                streamSettings.server_adress = address;
                streamSettings.server_port = port;
                if (TextUtils.isEmpty(GlobalConfig.authRandom)) {
                    streamSettings.authenticate_mode = 0;
                    streamSettings.authenticate_data1 = "";
                } else {
                    streamSettings.authenticate_mode = GlobalConfig.authMode;
                    streamSettings.authenticate_data1 = GlobalConfig.authRandom;
                }
                streamSettings.authenticate_data2 = GlobalConfig.authScript;
                // For a direct connection the server address and port are copied into the gateway
                // fields, so the gateway settings below always carry an address.
                if(!GlobalConfig.gatewayEnabled){
                    GlobalConfig.gatewayIp = streamSettings.server_adress;
                    GlobalConfig.gatewayPort = streamSettings.server_port;
                }
                streamSettings.gateway_tcp = GlobalConfig.gatewayIp;
                streamSettings.gateway_tcp_port = GlobalConfig.gatewayPort;

                Logger.info(tag, "enableGateWay:" + GlobalConfig.gatewayEnabled);
                // Only whether an auth random exists is logged; the value itself is masked.
                Logger.info(tag, "authRandom:" + (TextUtils.isEmpty(GlobalConfig.authRandom) ? "" : "******"));
                Logger.info(tag, "getServer:" + streamSettings.server_adress);
                Logger.info(tag, "getServerPort:" + streamSettings.server_port);
                Logger.info(tag, "gatewayIp:" + GlobalConfig.gatewayIp);
                Logger.info(tag, "gateWayPort:" + GlobalConfig.gatewayPort);
                // Polls every 30 ms until surfaceCreated runs, so the decoder gets a holder before
                // connecting. A view destroyed before its surface came never connects.
                while (!surfaceReady) {
                    if (destroyed) return;
                    SystemClock.sleep(30);
                }
                // Runs on the background thread only after surfaceCreated has stored a holder for
                // the decoder.
                startConnect();
            }
        });

    }

    public void setUseUnifyMouse(boolean useUnifyMouse) {
        touchEventView.setUseUnifyMouse(useUnifyMouse);
    }


    public void setOnTouchEventListener(BaseEventListenerView.TouchEventListener listener) {
        touchEventView.setOnTouchEventListener(listener);
    }

    public void setTouchEventCallbackListener(TouchEventHandler.TouchEventCallback callback) {
        touchEventView.setTouchCallbackListener(callback);
    }


    public void setGamepadControllerMouse(boolean controllerMouse) {
        // Gamepad mouse mode enables the cursor and shows the mouse image. While gamepadMouse is
        // set, the device listener no longer changes the image when a mouse is plugged in or
        // removed.
        if (controllerMouse) {
            GlobalConfig.gamepadMouseEnabled = true;
            GlobalConfig.gamepadMouse = true;
            if (touchEventView != null) {

                touchEventView.enableMouse();

                touchEventView.setShowMouseImage(true);
            }
        } else {
            GlobalConfig.gamepadMouseEnabled = false;
            GlobalConfig.gamepadMouse = false;
            if (touchEventView != null) {
                touchEventView.setShowMouseImage(false);
            }
        }
    }

    public void setRayStreamCustomListener(CustomStreamListener customListener) {
    }

    /**
     * 设置视频状态监听
     */
    public void setVideoStatusCallback(VideoDecoder.VideoStatusListener callback) {
        this.videoStatusListener = callback;
    }

    /**
     * 设置连接流结果监听
     */
    public void setRayStreamConnectListener(StreamConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * 切换屏幕
     */
    public void switchScreen() {
        Logger.info(tag, "========== switchScreen ========");
        // An index outside the configured screens does nothing; destroy resets the index to 0.
        if (RuntimeConfig.screenIndex >= RuntimeConfig.screens.size()) {
            return;
        }
        ScreenConfig screenConfig = RuntimeConfig.screens.get(RuntimeConfig.screenIndex);
        onVideoParamsChanged(screenConfig.inputWidth, screenConfig.inputHeight, screenConfig.outputWidth, screenConfig.outputHeight);
    }

    public final void sendVideoDataTo(boolean start) {
        // Null or empty video data sends nothing. Start sends the stored bytes; stop sends a
        // zero-filled array of the same length.
        if (RuntimeConfig.videoData == null || RuntimeConfig.videoData.length < 1) return;
        Logger.info(tag, "switchVideoData isStart =" + start + "  " + Arrays.toString(RuntimeConfig.videoData));
        if (start) {
            NativeBridge.sendVideoData(RuntimeConfig.videoData, RuntimeConfig.videoData.length);
        } else {
            NativeBridge.sendVideoData(new byte[RuntimeConfig.videoData.length], RuntimeConfig.videoData.length);
        }
    }

    public final boolean useMouse() {
        Logger.info(tag, "--- useMouse ---");
        // Scans the current input devices and stops at the first physical mouse, storing its id.
        // If none is found it clears the global flag but leaves mouseDeviceId unchanged.
        int[] deviceIds = InputDevice.getDeviceIds();
        for (int i = 0; i < deviceIds.length; i++) {
            InputDevice device = InputDevice.getDevice(deviceIds[i]);
            if (device != null && !device.isVirtual()) {
                if (isMouseDevice(device)) {
                    GlobalConfig.mouseConnected = true;
                    mouseDeviceId = deviceIds[i];
                    return true;
                }
            }
        }
        GlobalConfig.mouseConnected = false;
        return false;
    }

    /**
     * @param y 触屏避免键盘遮挡
     */
    public void setBottomMoveUpOffsetY(int y) {
        touchEventView.setBottomOffsetY(y);
    }

    /**
     * 设置自定义鼠标样式
     */
    public void setMouseImage(Bitmap resource) {
        touchEventView.setCustomMouseBitmap(resource);
    }

    public void setVideoDecodeInterface(VideoDecodeListener videoDecodeInterface) {
    }
}
