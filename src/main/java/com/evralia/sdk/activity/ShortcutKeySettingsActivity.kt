/*
 * Lists the shortcuts stored for the current host platform and opens the add screen for a new one.
 * The list is reloaded from ShortcutStore each time that screen returns. GlobalConfig.platform is
 * read when the list is first built, at every reload and at launch, where its ordinal travels as
 * the currentServerType extra.
 */
package com.evralia.sdk.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ShortcutNameAdapter
import app.keys.DesktopSettings
import app.keys.ShortcutStore
import com.evralia.sdk.R
import com.evralia.sdk.ui.shortcutsadd.ShortcutsAddActivity
import com.zalbero.sdk.cn.config.GlobalConfig

/**
 * The saved shortcuts of the host OS and the way to add one. Always returns RESULT_OK.
 */
class ShortcutKeySettingsActivity : BaseActivity() {
    private lateinit var adapter: ShortcutNameAdapter

    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, as the
     * result API requires. The callback ignores the result code, so backing out of the add screen
     * also reloads the list. adapter is already set by then, because a launch can only come from a
     * click wired in onCreate.
     */
    private val addLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        adapter.setItems(ShortcutStore.getKeys(GlobalConfig.platform))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shortcut_key_settings)
        // Set before anything else in onCreate, so the result is already in place whichever way
        // the screen closes, including the back button's finish.
        setResult(RESULT_OK)
        findViewById<TextView>(R.id.keys_settings_title).text = DesktopSettings.hotkeySettingsTitle
        // The stored keys are copied into a new list typed as Any before the adapter gets them.
        adapter = ShortcutNameAdapter(R.layout.layout_desktop_shortcutkey_item, ArrayList<Any>(ShortcutStore.getKeys(GlobalConfig.platform)))
        val list = findViewById<RecyclerView>(R.id.keys_settings_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        findViewById<View>(R.id.keys_settings_back).setOnClickListener { finish() }
        findViewById<View>(R.id.keys_settings_add).setOnClickListener {
            addLauncher.launch(
                Intent(this, ShortcutsAddActivity::class.java)
                    .putExtra("currentServerType", GlobalConfig.platform.ordinal)
            )
        }
    }
}
