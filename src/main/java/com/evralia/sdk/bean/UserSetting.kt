package com.evralia.sdk.bean

import com.google.gson.Gson

/** Connection settings the user chose; JSON keys are the ones Dart stores. */
class UserSetting {
    var selectedBitrate: Int = 0
    /** 0 = touch, 1 = pointer. */
    var interactionMode: Int = 0
    var selectedFramerate: Int = 0
    /** Cursor scale index 1..5 (1x, 1.5x, 2x, 3x, 5x). */
    var cursorScale: Float = 0f
    var customizedBitrate: Int = 0
    var mouseSpeed: Float = 0f
    var pointerToolData: ArrayList<Int> = ArrayList()
    var touchToolData: ArrayList<Int> = ArrayList()
    var isUserEditScreenTool: Boolean = false
    var screenToosBackgroundAlpha: Float = 0f
    var currentConnectMode: ConnectMode = ConnectMode(0)
    var is3DCursorMode: Boolean = false
    var is3DCursorModeInGameKeyboard: Boolean = false

    val jsonString: String
        get() = Gson().toJson(this)
}
