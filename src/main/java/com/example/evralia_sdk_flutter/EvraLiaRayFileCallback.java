/*
 * Turns the transfer listener's events into named Flutter events: each method builds a map and
 * sends it through FlutterMessenger. Download and upload share the progress and result methods,
 * and bDown chooses which event name is sent.
 */
package com.example.evralia_sdk_flutter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;

import app.flutter.FlutterMessenger;

public class EvraLiaRayFileCallback implements EvraLiaRayFile.EvraliaRayFileListener {
    private final String TAG = "EvraLiaRayFileCallback";
    @Override
    public void onLoadProgressChangedCallback(long taskHander,int id, String fileName, boolean bDown, long requestComplete, long failedCount, long requestTotal, long speedTotal, long speed, boolean bResume, long currentPos) {
        Map rtnDataMap = new HashMap<>();

        rtnDataMap.put("success_count", requestComplete);//成功下载数
        rtnDataMap.put("failed_count", failedCount);//失败下载数
        rtnDataMap.put("file_max", requestTotal);//要下载总数
        rtnDataMap.put("size_pos", speedTotal);//当前下载文件大小
        rtnDataMap.put("size_max", speed);//要下载文件总大小
        rtnDataMap.put("is_find_end", bResume);
        rtnDataMap.put("speed", currentPos);//每秒下载的字节数

        rtnDataMap.put("name", fileName);//下载的文件名称
        rtnDataMap.put("id", id);//任务id

        FlutterMessenger.getInstance().sendEvent(bDown ? "rayFileDownloadProgressChanged" : "rayFileUploadProgressChanged", rtnDataMap);
    }

    @Override
    public void onLoadResultCallback(long taskHander,int id, String fileName, boolean bDown, int errorCode) {
        Logger.e(TAG, "--- onLoadResultCallback --- ");

        Map rtnDataMap = new HashMap<>();

        boolean success = errorCode == 0;// 0 表示成功

        rtnDataMap.put("success", success);
        rtnDataMap.put("errorCode", errorCode);
        rtnDataMap.put("name", fileName);//下载的文件名称
        rtnDataMap.put("id", id);//任务id
        FlutterMessenger.getInstance().sendEvent(bDown ? "rayFileDownloadResult" : "rayFileUploadResult", rtnDataMap);
    }

    @Override
    public void connectResult(boolean success) {
        Logger.e(TAG, "--- connectResult --- ");

        Map rtnDataMap = new HashMap<>();

        rtnDataMap.put("success", success);

        FlutterMessenger.getInstance().sendEvent("rayFileConnectResult", rtnDataMap);
    }

    @Override
    public void onUserDisconnectCallback() {
        Logger.e(TAG, "--- onUserDisconnectCallback --- ");
        Map rtnDataMap = new HashMap<>();
        // The event carries an empty map because this callback has no data.
        FlutterMessenger.getInstance().sendEvent("onUserDisconnectCallback", rtnDataMap);
    }

    @Override
    public void onListResult(String path, int errorCode, EvraLiaRayFileBean[] fileList) {
        // The array is copied into a list and serialized with fastjson, so fileList reaches
        // Flutter as one JSON string rather than a list of maps, with each bean's serialized
        // properties as the JSON fields.
        List list = new ArrayList<>(Arrays.asList(fileList));

        String listJson = JSON.toJSONString(list);

        Logger.e(TAG,"onListResult path="+path+" errorCode="+errorCode+" json="+listJson);

        Map rtnDataMap = new HashMap<>();

        // success is true only for errorCode 0, the same test as in onLoadResultCallback.
        rtnDataMap.put("success", errorCode == 0);
        rtnDataMap.put("errorCode", errorCode);
        rtnDataMap.put("path", path);
        rtnDataMap.put("fileList", listJson);

        FlutterMessenger.getInstance().sendEvent("rayFileOnListResult", rtnDataMap);
    }
}
