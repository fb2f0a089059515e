package app.keys

/**
 * Every key shares the evralia_desktop_ prefix. The keys are vars, not constants, so any caller
 * can reassign one at runtime.
 */
object DesktopSettings {
    var closeScreenKey = "evralia_desktop_closescreen"//关闭屏幕键
    var restartKey = "evralia_desktop_restart"//重启电脑键
    var stopRemoteKey = "evralia_desktop_stopremote"//停止远程键
    var cadKey = "evralia_desktop_cad"//键盘Ctrl+Alt+Delete
    var workManagerKey = "evralia_desktop_workmanager"//任务管理器键
    var stopLinkKey = "evralia_desktop_stoplink"//停止连接键
    @JvmField
    var keyboardIndexKey = "evralia_desktop_keyboard_index"//键盘界面下标索引
    @JvmField
    var isTouchKey = "evralia_desktop_istouch"
    @JvmField
    var mouseScaleKey = "evralia_desktop_mouse_scalevalue"// 鼠标倍率
    var bitValueKey = "evralia_desktop_bit_value"// 编码码率
    var bitValueDiyKey = "evralia_desktop_bit_value_isdiy"// 编码码率 是否为自定义
    @JvmField
    var soundStateKey = "evralia_desktop_sound_state"// 声音开关状态
    var customizeValueKey = "evralia_desktop_customize_value"// 自定义码率

    /**
     * Mutable shared state with no synchronization. Every reader sees whatever value was written
     * last.
     */
    var enabled = true
    @JvmField
    var switchOn = false
    var label: String = ""
    @JvmField
    var connecting: Boolean = false
    @JvmField
    var hotkeySettingsTitle = "Hotkey Settings"
    var isProUser = false
    private var privacyModeSupported = false

    fun setPrivacyModeSupported(v: Boolean) {
        privacyModeSupported = v
    }

    fun isPrivacyModeSupported(): Boolean = privacyModeSupported

    fun setAppName(name: String) {
        label = name
    }
}
