/*
 * Drives file browsing, upload and download through native methods of the evraliaAll library, and
 * passes their results to one EvraliaRayFileListener. downloadMethod and uploadMethod each start a
 * worker thread that cancels any running transfer with the same task id, starts the native
 * transfer and records the returned handle in the shared connectMap. Cancelling, speed limits and
 * destroy read that map while holding this object's lock. When a transfer reports its result, its
 * entry is cancelled and removed 100 ms later on a separate thread.
 */
package com.example.evralia_sdk_flutter;

import android.os.SystemClock;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import logging.Logger;

public class EvraLiaRayFile {
    final String TAG = "EvraLiaRayFile";
    public boolean isOpenRayFilePage = false;

    private EvraliaRayFileListener evraliaRayFileListener;
    public String mSdnId = "";
    public int rayFilePort, capturePort;

    public native void init(String sdnRealIP, boolean isRealSdn);

    public native void initLocalInfo(String sdnId, String localIp, String localEtherName);

    public native void intLocalProxyPort(int rayFilePort, int capturePort, int videoZip);

    public native void connect(int sdnId, int connectId, int sdnKey);

    public native void destroyServer();


    public native void disconnect();

    public native int initServer();

    public native void reconnect();

    public native void list(String filePath);

    private native long download(int id, String fileName, String filePath, String downloadPath);

    private native long upload(int id, String fileName, String filePath, String uploadPath);

    private native void setMaxSpeed(int maxSpeed);

    private native void setClientMaxSpeed(long connectId, int maxSpeed);

    private native void destroy(long connectId);

    public long captureHandle;
    /**
     * Static, so it is shared by every instance. It maps a task id to the handle returned by
     * download or upload. It is concurrent because worker threads read it outside the lock; they
     * put entries under the lock, so cancelAllTask never clears a handle it has not destroyed.
     */
    public static final Map<Integer, Long> connectMap = new ConcurrentHashMap<>();

    static {
        // Runs once when the class loads, before any native method here can be called; if the
        // library cannot be loaded, initializing the class fails.
        System.loadLibrary("evraliaAll");
    }


    /**
     * Only one listener is held; a new one replaces the old, and with null every forwarded event
     * is dropped after its log line.
     */
    public void setEvraliaRayFileListener(EvraliaRayFileListener evraliaRayFileListener) {
        this.evraliaRayFileListener = evraliaRayFileListener;
    }

    public interface EvraliaRayFileListener {
        void onLoadProgressChangedCallback(long taskHander,int id, String fileName, boolean bDown, long requestComplete, long failedCount, long requestTotal, long speedTotal, long speed, boolean bResume, long currentPos);

        void onLoadResultCallback(long taskHander,int id, String fileName, boolean bDown, int errorCode);

        void connectResult(boolean success);

        void onUserDisconnectCallback();

        void onListResult(String path, int errorCode, EvraLiaRayFileBean[] fileList);

    }


    public void init() {
        init("127.0.0.1", true);
    }

    /**
     * Static wrappers let the private native download and upload be called with an explicit
     * instance; the returned long is the handle that connectMap keeps and that destroy and
     * setClientMaxSpeed later take.
     */
    public static long startDownload(EvraLiaRayFile evraLiaRayFile, int id, String fileName, String filePath, String downloadPath) {
        return evraLiaRayFile.download(id, fileName, filePath, downloadPath);
    }

    public static long startUpload(EvraLiaRayFile evraLiaRayFile, int id, String fileName, String filePath, String downloadPath) {
        return evraLiaRayFile.upload(id, fileName, filePath, downloadPath);
    }


    /**
     * Forwards the connection outcome; without a listener the event is only logged.
     */
    private void onConnectedCallback(boolean result) {
        Logger.e(TAG, " onConnectedCallback result=" + result);

        if (evraliaRayFileListener != null) {
            evraliaRayFileListener.connectResult(result);
        }
    }

    private void onListCallback(String path, int errorCode, EvraLiaRayFileBean[] fileList) {
        Logger.e(TAG, " onListCallback path=" + path + ", errorCode=" + errorCode + ", fileList=" + Arrays.asList(fileList));

        if (evraliaRayFileListener != null) {
            evraliaRayFileListener.onListResult(path, errorCode, fileList);
        }
    }

    /**
     * Progress is passed on without logging, unlike the other events.
     */
    private void onLoadProgressChangedCallback(long taskHander, int id, String fileName, boolean bDown, long requestComplete, long failedCount, long requestTotal, long speedTotal, long speed, boolean bResume, long currentPos) {
        if (evraliaRayFileListener != null) {
            evraliaRayFileListener.onLoadProgressChangedCallback( taskHander, id, fileName, bDown, requestComplete, failedCount, requestTotal, speedTotal, speed, bResume, currentPos);
        }
    }

    private void onLoadResultCallback( long taskHander,int id, String fileName, boolean bDown, int errorCode) {
        Logger.e(TAG, " onLoadResultCallback name=" + fileName + ", isDownload=" + bDown + ", errorCode=" + errorCode+" connectId="+taskHander+" id="+id);

        if (evraliaRayFileListener != null) {
            evraliaRayFileListener.onLoadResultCallback( taskHander, id, fileName, bDown, errorCode);
        }

        // Cancelling runs on its own thread after 100 ms, so this callback returns before destroy
        // is called on the handle; cancelTask then removes the id from connectMap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(100);

                cancelTask(id);
            }
        }).start();
    }

    private void onUserDisconnectCallback() {
        Logger.e(TAG, " onUserDisconnectCallback ");

        if (evraliaRayFileListener != null) {
            evraliaRayFileListener.onUserDisconnectCallback();
        }
    }

    /**
     * Destroys each recorded handle, skipping ids whose handle is null, then empties the whole map
     * in one step.
     */
    public synchronized void cancelAllTask() {
        for (Integer id : connectMap.keySet()) {

            Long connectId = connectMap.get(id);

            if (connectId == null) {
                continue;
            }

            Logger.e(TAG, " cancelAllTask id=" + id+" connectId="+connectId);

            destroy(connectId);
        }

        connectMap.clear();
        Logger.e(TAG, " -----cancelAllTask end----- ");
    }

    /**
     * An id of -1 means every task. For any other id the handle, if present, is destroyed and the
     * entry removed; an unknown id only logs, and the remove changes nothing.
     */
    public synchronized void cancelTask(int id) {
        if (id == -1) {
            cancelAllTask();
            return;
        }
        Long connectId = connectMap.get(id);
        Logger.e(TAG, " cancelTask connectId="+connectId+" id="+id);
        if (connectId != null) {
            destroy(connectId);
        }

        Logger.e(TAG, " cancelTask remove id="+id);
        connectMap.remove(id);
    }


    /**
     * Transfers are destroyed through their handles first, and only then is the native connection
     * closed with disconnect.
     */
    public synchronized void destroy() {
        Logger.e(TAG, " -----destroy----- ");

        cancelAllTask();
        disconnect();
    }

    /**
     * Returns at once and does the work on a new thread. For example, calling this twice with id 5
     * destroys the first transfer's handle before the second starts, and connectMap then holds
     * only the second handle.
     */
    public void downloadMethod(final int id, final String fileName, final String filePath, final String downloadPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Long connectId;
                if (connectMap.containsKey(id)) {
                    cancelTask(id);
                }


                // The native call runs without the lock, so cancelTask and setAllMaxSpeed can run
                // on other threads while the transfer starts.
                connectId = startDownload(EvraLiaRayFile.this, id, fileName, filePath, downloadPath);

                Logger.e(TAG, " downloadMethod connectId="+connectId+" id="+id);

                synchronized (EvraLiaRayFile.this) { connectMap.put(id, connectId); }
            }
        }).start();
    }

    /**
     * Same flow as downloadMethod, but it starts the native upload instead of download.
     */
    public void uploadMethod(final int id, final String fileName, final String filePath, final String uploadPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Long connectId;
                if (connectMap.containsKey(id)) {
                    cancelTask(id);
                }

                connectId = startUpload(EvraLiaRayFile.this, id, fileName, filePath, uploadPath);

                Logger.e(TAG, " uploadMethod connectId="+connectId+" id="+id);

                synchronized (EvraLiaRayFile.this) { connectMap.put(id, connectId); }
            }
        }).start();
    }


    /**
     * Sets the general limit with setMaxSpeed, then applies the same value to each handle already
     * in connectMap; the loop does not reach transfers started after it.
     */
    public synchronized void setAllMaxSpeed(int maxSpeed) {
        setMaxSpeed(maxSpeed);

        for (Integer id : connectMap.keySet()) {
            Long connectId = connectMap.get(id);

            if (connectId == null) {
                continue;
            }

            Logger.e(TAG, " setAllMaxSpeed id=" + id+" connectId="+connectId+" maxSpeed="+maxSpeed);
            setClientMaxSpeed(connectId, maxSpeed);
        }
    }
}
