/*
 * Keeps one mutable list of shortcuts per host platform in memory. Each list is loaded on first
 * use from SettingsStore, under KEY_PREFIX plus the platform's enum name. getKeys and saveKey
 * share that cached list, so a saved shortcut also shows in lists already handed out, and sync
 * drops the cache so the next read comes from the store. Each fill method clears the caller's list
 * and puts in the fixed keys of one grid.
 */
package app.keys

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.evralia.sdk.bean.ShortcutsBean
import com.zalbero.sdk.cn.config.PlatformType
import flutter.plugin.PermissionStrings
import storage.SettingsStore

/**
 * The user's shortcuts per host OS, kept in SettingsStore as JSON; and the key grids of the add
 * page. Before anything is saved a host OS has its modifier keys.
 */
object ShortcutStore {
    private const val KEY_PREFIX = "evralia_desktop_shortcuts_"

    private val cache = HashMap<PlatformType, MutableList<ShortcutsBean>>()

    /** Drops what is held in memory, so the next read comes from the store. */
    @JvmStatic
    fun sync() {
        cache.clear()
    }

    @JvmStatic
    fun getKeys(platform: PlatformType): List<ShortcutsBean> = load(platform)

    @JvmStatic
    fun saveKey(bean: ShortcutsBean, platform: PlatformType) {
        // Appends to the cached list, then writes the whole list, so the store holds every entry
        // with the new one last. Nothing is deduplicated, so the same shortcut saved twice is kept
        // twice.
        val keys = load(platform)
        keys.add(bean)
        val json = JSONArray()
        // Writes only shortcuts, name and type, the same three fields that load reads back.
        keys.forEach { json.add(JSONObject().fluentPut("shortcuts", it.shortcuts).fluentPut("name", it.name).fluentPut("type", it.type)) }
        SettingsStore.putString(KEY_PREFIX + platform.name, json.toJSONString())
    }

    private fun load(platform: PlatformType): MutableList<ShortcutsBean> = cache.getOrPut(platform) {
        val json = SettingsStore.getString(KEY_PREFIX + platform.name, null)
        if (json == null) {
            // With nothing stored, the list starts as the platform's modifier keys, one bean per
            // word. This default reaches the store only when saveKey writes the list.
            val names = if (platform == PlatformType.MAC) "Control Shift Option Command Fn" else "Ctrl Shift Alt Win Fn"
            names.split(" ").map { ShortcutsBean(it) }.toMutableList()
        } else {
            JSON.parseArray(json).map {
                val o = it as JSONObject
                // A missing name becomes an empty string, and a missing type reads as 0 through
                // getIntValue.
                ShortcutsBean(o.getString("shortcuts"), o.getString("name") ?: "", o.getIntValue("type"))
            }.toMutableList()
        }
    }

    /** Combination grid (5 columns): the fifth cell from the end spans 2, the "input" cell a row. */
    @JvmStatic
    fun fillWinFunctionKeys(out: MutableList<ShortcutsBean>) {
        // 30 names. The first 25 fill five rows; then Space spans 2, and left, down and right take
        // the rest of row six. input takes row seven, so reordering the names moves the spans onto
        // other keys.
        fill(out, "Esc Tab Capslock Enter Del Ctrl Shift Alt Win Backspace F1 F2 F3 F4 F5 " +
                "F6 F7 F8 F9 F10 F11 F12 Home End top Space left down right input")
    }

    /** Combination grid (5 columns): the "input" cell spans 3. */
    @JvmStatic
    fun fillMacFunctionKeys(out: MutableList<ShortcutsBean>) {
        // 30 names again: 25 fill five rows, and left, right and the three-wide input cell make up
        // the sixth.
        fill(out, "Esc Tab Capslock Return Delete Control Option Command Shift Fn F1 F2 F3 F4 F5 " +
                "F6 F7 F8 F9 F10 F11 F12 Space top down left right input")
    }

    /** Operation grid (4 columns): single keys and named operations. */
    @JvmStatic
    fun fillWinKeys(out: MutableList<ShortcutsBean>) {
        // 12 combinations and 12 single keys make 24 cells, six rows of four, and every entry
        // carries type 1.
        out.clear()
        out.add(ShortcutsBean("Ctrl+C", "Copy", 1))
        out.add(ShortcutsBean("Ctrl+V", "Paste", 1))
        out.add(ShortcutsBean("Ctrl+X", "Cut", 1))
        out.add(ShortcutsBean("Ctrl+Z", "Undo", 1))
        out.add(ShortcutsBean("Ctrl+A", "Select all", 1))
        out.add(ShortcutsBean("Ctrl+S", "Save", 1))
        out.add(ShortcutsBean("Alt+Tab", "Switch window", 1))
        out.add(ShortcutsBean("Alt+F4", "Close window", 1))
        out.add(ShortcutsBean("Win+D", "Show desktop", 1))
        out.add(ShortcutsBean("Win+E", "Explorer", 1))
        out.add(ShortcutsBean("Win+L", ResourceStrings.getString(PermissionStrings.evralia_desktop_diykey_closescreen), 1))
        out.add(ShortcutsBean("Ctrl+Shift+Esc", ResourceStrings.getString(PermissionStrings.evralia_desktop_diykey_workmanager), 1))
        "Esc Tab Capslock Enter Backspace Del Home End top down left right".split(" ")
            .forEach { out.add(ShortcutsBean(it, type = 1)) }
    }

    @JvmStatic
    fun fillMacKeys(out: MutableList<ShortcutsBean>) {
        out.clear()
        out.add(ShortcutsBean("Command+C", "Copy", 1))
        out.add(ShortcutsBean("Command+V", "Paste", 1))
        out.add(ShortcutsBean("Command+X", "Cut", 1))
        out.add(ShortcutsBean("Command+Z", "Undo", 1))
        out.add(ShortcutsBean("Command+A", "Select all", 1))
        out.add(ShortcutsBean("Command+S", "Save", 1))
        out.add(ShortcutsBean("Command+Tab", "Switch app", 1))
        out.add(ShortcutsBean("Command+Q", "Quit app", 1))
        out.add(ShortcutsBean("Command+Space", "Spotlight", 1))
        out.add(ShortcutsBean("Command+Shift+3", "Screenshot", 1))
        out.add(ShortcutsBean("Control+Command+Q", ResourceStrings.getString(PermissionStrings.evralia_desktop_diykey_closescreen), 1))
        out.add(ShortcutsBean("Option+Command+Esc", "Force quit", 1))
        "Esc Tab Capslock Return Delete Home End top down left right Space".split(" ")
            .forEach { out.add(ShortcutsBean(it, type = 1)) }
    }

    /**
     * Clears first, so the list is replaced rather than appended to; each bean is built from one
     * space-separated word.
     */
    private fun fill(out: MutableList<ShortcutsBean>, names: String) {
        out.clear()
        names.split(" ").forEach { out.add(ShortcutsBean(it)) }
    }
}
