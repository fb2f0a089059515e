/*
 * Relays stream lifecycle events from the native side into a RayStreamView. It updates the view's
 * streamStopped flag, forwards each event to the view's connect listener when one is set, and
 * stops the stream on disconnect. A successful connection starts three separate jobs: recording
 * and frame-rate/transport setup on a background executor, a display adjustment one second later
 * on non-phone platforms, and cursor, virtual-mouse and touch setup on the UI thread. Decoded
 * frames are posted to the UI thread, where the cursor controller and the touch view receive them.
 */
package com.zalbero.sdk.cn.view;

import android.graphics.Bitmap;

import com.zalbero.sdk.cn.config.GlobalConfig;
import com.zalbero.sdk.cn.config.PlatformType;
import com.zalbero.sdk.cn.config.RuntimeConfig;

import qc.CursorController;

import logging.Logger;

import ud.BackgroundExecutor;

import bridge.NativeBridge;
import vb.StreamEventListener;

public class ConnectionCallback implements StreamEventListener {
    public final RayStreamView view;

    public ConnectionCallback(RayStreamView view) { this.view = view; }

    @Override
    public void onPrepared() {
        if (view.connectListener != null) view.connectListener.onPrepared();
    }

    @Override
    public void onDisconnected(String message, int code) {
        // Cleared so the flag only marks a reconnect in progress; the view's delayed start-data
        // task returns early while it is true.
        view.streamStopped = false;
        // 通知界面断连
        if (view.connectListener != null) view.connectListener.onConnectResult(false, code);
        view.stopStream();
    }

    @Override
    public void onReconnecting() {
        // While true, the view's start-data task does nothing, so data is not restarted in the
        // middle of a reconnect; onConnected clears it.
        view.streamStopped = true;
        Logger.info(view.tag, "========== reConnectioning ===========");
        if (view.connectListener != null) view.connectListener.onReconnecting();
    }

    @Override
    public void onConnected() {
        view.streamStopped = false;
        Logger.info(view.tag, "connectionSuccess");
        BackgroundExecutor.getInstance().execute(() -> {
            if (GlobalConfig.recordOnConnect) {
                NativeBridge.startRecord();
            }
            if (GlobalConfig.syncOnConnect) {
                NativeBridge.setFrameRate(GlobalConfig.frameRate, 0, 60);
                NativeBridge.setTransport(GlobalConfig.transportParam, GlobalConfig.transportMode);
            }
        });
        view.postDelayed(() -> {
            if (GlobalConfig.platform != PlatformType.ANDROID && GlobalConfig.platform != PlatformType.IOS){
                view.getTouchEventView().adjustDisplay();
            }
        }, 1000);
        view.post(() -> {
            // Makes the next key-down read Num, Caps and Scroll Lock from its event and hand them
            // to the native bridge.
            view.mLockStatesPending = true;
            boolean mouseConnected = view.useMouse();
            if (GlobalConfig.cursorHideMode) {
                // 重置上次光标隐藏
                CursorController.setCursorHidden(false);
                // In cursor-hide mode the virtual mouse is shown only when no physical mouse was
                // found, unless lockVirtualMouse forces it on.
                if (!RuntimeConfig.lockVirtualMouse) {
                    view.getTouchEventView().setVirtualMouseEnabled(!mouseConnected);
                } else {
                    view.getTouchEventView().setVirtualMouseEnabled(true);
                }
            } else {
                if (mouseConnected) {
                    RuntimeConfig.showMouse = true;
                }
                CursorController.showCursor();
            }
            view.getTouchEventView().onConnected();
            // Touch input is enabled only from here, after connection; the view's surfaceChanged
            // also checks this flag before its own one-time connect handling.
            view.getTouchEventView().touchAllowed = true;//连接成功后，允许触屏
            if (view.connectListener != null) view.connectListener.onConnectResult(true, 0);
        });
    }

    @Override
    public void onVideoFrame(Bitmap frame, int viewWidth, int viewHeight, boolean forceRestart, boolean isMuted, boolean isScreenMirror) {
        view.post(() -> {
            CursorController.onFrame(forceRestart);
            view.getTouchEventView()
                    .showFrame(frame, viewWidth, viewHeight, forceRestart, isMuted, isScreenMirror);
        });
    }
}
