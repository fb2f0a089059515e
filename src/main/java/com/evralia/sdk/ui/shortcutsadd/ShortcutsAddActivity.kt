/*
 * Lets the user build a shortcut and save it through ShortcutStore for the platform whose ordinal
 * arrives in the intent. There are two modes: one combines several grid keys plus free-typed text,
 * and the other picks one predefined operation. The typeKey switch writes keyTypeLiveData, and its
 * observer rebuilds the grid through refreshKeyList. selectedList is the shared state. Grid
 * clicks, the text watcher on the adapter's input cell and taps on the selected-items strip all
 * edit it, and refreshSelection copies it to the strip and to the confirm button's pressed state.
 * Confirm then saves either the joined combination or the single pick.
 */
package com.evralia.sdk.ui.shortcutsadd

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalbero.sdk.cn.config.PlatformType
import com.evralia.sdk.activity.BaseActivity
import com.evralia.sdk.bean.ShortcutsBean
import com.evralia.sdk.databinding.ActivityShortcutsAddBinding
import app.adapter.DiyKeyCustomizeAdapter
import decoration.SpaceItemDecoration
import display.DensityUtils
import app.ui.clearItemDecorations
import app.ui.loadDrawable
import app.ui.viewBindingDelegate
import keyboard.KeyboardStateListener
import keyboard.KeyboardUtils
import logging.Logger
import flutter.plugin.Drawables
import flutter.plugin.Layouts
import flutter.plugin.PermissionStrings
import flutter.plugin.ViewIds
import app.keys.ShortcutStore
import app.keys.ToastUtil

class ShortcutsAddActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set by the keyboard listener; onClick reads it so the background tap hides the keyboard only
     * while it is up.
     */
    private var isKeyboardShown: Boolean = false

    private val bindingDelegate = viewBindingDelegate(Layouts.activity_shortcuts_add)
    private val mBinding: ActivityShortcutsAddBinding by bindingDelegate
    private val selectedAdapter = SelectedShortcutsAdapter(Layouts.item_add_shortcuts_selected)
    private val viewModel: ShortcutsAddViewModel by viewModels()

    private lateinit var mKeyAdapter: DiyKeyCustomizeAdapter

    private var keyText = ""
    private val selectedList = mutableListOf<ShortcutsBean>() // 已选择的shortcutsKey
    /**
     * Mirrors the grid's items in adapter order, so a click position indexes it directly; refilled
     * on every mode change.
     */
    private val keyList = mutableListOf<ShortcutsBean>()

    /**
     * True only for PlatformType.WIN; it picks the Windows or Mac key sets and the span layout.
     */
    private var winType = true
    private var serverType = PlatformType.WIN


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // A missing extra falls back to the WIN ordinal.
        val index = intent.getIntExtra("currentServerType", PlatformType.WIN.ordinal)

        winType = PlatformType.WIN == PlatformType.entries[index]
        serverType = PlatformType.entries[index]
        mBinding.activity = this
        mBinding.viewModel = viewModel
        mBinding.lifecycleOwner = this
        setupViews()
    }

    private fun setupViews() {
        // Checked means combination mode. A switch in either direction also clears the name field
        // and the whole selection.
        mBinding.typeKey.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                mBinding.typeKey.setBackgroundResource(Drawables.bg_switch_server_type)
                mBinding.typeOperation.background = null
            } else {
                mBinding.typeKey.background = null
                mBinding.typeOperation.setBackgroundResource(Drawables.bg_switch_server_type)
            }
            viewModel.keyTypeLiveData.value = isChecked
            mBinding.nameEditText.setText("")
            clearSelection()
        }
        // Every change of mode refills the grid, which also empties selectedList again.
        viewModel.keyTypeLiveData.observe(this) {
            refreshKeyList()
        }
        initKeyAdapter()
        initSelectedList()

        mBinding.confirm.isPressed = false
        registerKeyboardListener()
    }

    private fun initKeyAdapter() {
        mKeyAdapter = DiyKeyCustomizeAdapter()
        mBinding.keyRecyclerView.adapter = mKeyAdapter
        // The adapter calls this when it binds its input cell, so the watcher follows whatever
        // view currently holds the text.
        mKeyAdapter.onInputBound = { bindKeyInput() }
        mKeyAdapter.setOnItemClickListener { view: View, position: Int ->
            if (viewModel.keyTypeLiveData.value == true) {
                toggleMultiSelect(position)
            } else {
                selectSingle(position)
            }
        }
        // A null mode value counts as operation mode, because the checks compare with true.
        refreshKeyList()
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        // A lone space is blanked and the method returns. The blanking fires this watcher again
        // with empty text, which then drops any typed entry.
        override fun afterTextChanged(editable: Editable?) {
            val keyCustomizeText = mKeyAdapter.keySettingView?.text.toString()
            if (keyCustomizeText == " ") {
                mKeyAdapter.keySettingView?.setText("")
                return
            }
            keyText = keyCustomizeText.trim()
            if (keyText.isEmpty()) {
                mKeyAdapter.keySettingView?.background = this@ShortcutsAddActivity.loadDrawable(Drawables.bg_white_r4)
            } else {
                mKeyAdapter.keySettingView?.background = this@ShortcutsAddActivity.loadDrawable(Drawables.evralia_desktop_customize_item_r4)
            }

            // Each change removes the old typed entry before adding a new one, so typing F then F1
            // leaves a single entry F1 at the end of the list.
            if (keyText.isEmpty()) {
                selectedList.removeAll { it.isFromInput }
            } else {
                selectedList.removeAll { it.isFromInput }
                selectedList.add(ShortcutsBean(keyText, isFromInput = true))
            }
            refreshSelection()
        }
    }

    private fun bindKeyInput() { // called when the adapter binds the input cell
        // Removing before adding keeps a rebound view from getting the watcher twice.
        mKeyAdapter.keySettingView?.removeTextChangedListener(textWatcher)
        mKeyAdapter.keySettingView?.addTextChangedListener(textWatcher)
        mKeyAdapter.keySettingView?.setOnClickListener { view: View? ->
            enableScrollFocus()
        }
    }

    private fun registerKeyboardListener() {
        val viewTreeObserver = mBinding.root.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(KeyboardStateListener(mBinding.root) { isShow: Boolean, keyboardHeight: Int, height: Int, screenHeight: Int ->
            isKeyboardShown = isShow
            // Dropping focus when the keyboard closes keeps the cursor from staying in the input
            // cell.
            if (!isShow) {
                mKeyAdapter.keySettingView?.clearFocus()
            }
            Logger.e("GlobalLayoutListener", "keyboard isShow " + isShow + " keyboardHeight " + keyboardHeight + " screenHeight " + screenHeight)
        })
    }

    private fun initSelectedList() {
        mBinding.selectedList.adapter = selectedAdapter
        mBinding.selectedList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        refreshSelection()
        // Positions match selectedList because the strip is given that same list. Clearing a typed
        // entry's text also removes it through the watcher, and the removeAll then covers grid
        // keys.
        selectedAdapter.setOnItemClickListener { view: View, position: Int ->
            val selected = selectedList[position]
            if (selected.isFromInput) {
                keyText = ""
                mKeyAdapter.keySettingView?.setText(keyText)
            } else {
                mKeyAdapter.removeSelected(selected)
            }
            selectedList.removeAll { it == selected }
            refreshSelection()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // A tap on the background layout dismisses an open keyboard.
            ViewIds.customize_layout_fram -> {
                if (isKeyboardShown) {
                    KeyboardUtils.hideKeyboard(activity, view)
                }
            }

            // Returns RESULT_OK without saving anything.
            ViewIds.customize_back_iv -> {
                setResult(RESULT_OK)
                finish()
            }

            ViewIds.confirm -> {
                if (viewModel.keyTypeLiveData.value == true) {
                    saveCustomKey()
                } else {
                    saveSelectedKey()
                }
            }
        }
    }

    private fun enableScrollFocus() {
        // Runs when the input cell is tapped. If three or more entries are already selected, it
        // shows the limit toast and leaves focus unchanged. Otherwise the scroll view may take
        // focus before its children.
        if(selectedList.size > 2) {
            ToastUtil.showToast(PermissionStrings.evralia_desktop_uptokey_combinations_toast)
            return
        }
        mBinding.scrollView.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        mBinding.scrollView.isFocusable = true
        mBinding.scrollView.isFocusableInTouchMode = true
    }

    private fun getShortcutsText(item: ShortcutsBean): String {
        return item.shortcuts
    }

    private fun toggleMultiSelect(position: Int) {
        // The last adapter position is ignored in combination mode, so clicking it never changes
        // the selection.
        if (position == mKeyAdapter.itemCount - 1) {
            return
        }
        val key = keyList[position]
        if (selectedList.contains(key)) {
            selectedList.remove(key)
            mKeyAdapter.removeSelected(key)
        } else {
            // When the limit is reached, the key is neither added to the list nor marked in the
            // adapter.
            if (checkSelectionLimit()) return
            selectedList.add(key)
            mKeyAdapter.addSelected(position)
        }
        refreshSelection()
    }

    /**
     * Single pick: clicking the chosen item clears it, and clicking another replaces the old pick.
     * The confirm state is set here directly rather than through refreshSelection.
     */
    private fun selectSingle(position: Int) {
        val item = keyList[position]
        val selected = selectedList.contains(item)
        if (selected) {
            selectedList.remove(item)
            mKeyAdapter.removeSelected(item)
            mBinding.confirm.isPressed = false
        } else {
            if (selectedList.isNotEmpty()) {
                mKeyAdapter.removeSelected(selectedList[0])
                selectedList.clear()
            }

            mBinding.confirm.isPressed = true
            selectedList.add(item)
            mKeyAdapter.addSelected(position)
        }
    }

    private fun saveCustomKey() {
        val customName = mBinding.nameEditText.text.toString().trim()
        if (selectedList.isEmpty()) return
        // Joins in list order; for example Ctrl, Alt and typed K give Ctrl+Alt+K.
        val shortcutsKey = selectedList.joinToString("+") { getShortcutsText(it) }
        Logger.e("WindowsCustomizeTag", "onSaveCustomKey shortcutsKey:$shortcutsKey")
        // The trimmed name may be empty, and it is saved as is.
        ShortcutStore.saveKey(ShortcutsBean(shortcutsKey, customName), serverType)
        setResult(RESULT_OK)
        finish()
    }

    private fun saveSelectedKey() {
        if (selectedList.isEmpty()) return
        val target = selectedList[0]
        val keys = ShortcutStore.getKeys(serverType)
        // Only stored entries of type 1 count as duplicates, and only when their shortcuts text
        // matches exactly.
        for (item in keys) {
            if (item.type == 1 && item.shortcuts == target.shortcuts) {
                ToastUtil.showToast(PermissionStrings.current_shortcuts_already_in_list)
                return
            }
        }
        // An empty field falls back to the picked item's own name; unlike saveCustomKey, this name
        // is not trimmed.
        val customName = mBinding.nameEditText.text.toString().ifEmpty { target.name }
        ShortcutStore.saveKey(ShortcutsBean(target.shortcuts, customName, type = 1), serverType)
        setResult(RESULT_OK)
        finish()
    }

    private fun refreshSelection() {
        selectedAdapter.setItems(selectedList)
        // The pressed look marks confirm as usable whenever anything is selected.
        mBinding.confirm.isPressed = !selectedList.isEmpty()
    }

    private fun checkSelectionLimit(): Boolean {
        // Typed text counts toward the limit of three, so with text entered only two grid keys
        // fit.
        if (selectedList.size >= 3) {
            ToastUtil.showText(getString(PermissionStrings.evralia_desktop_uptokey_combinations_toast))
            return true
        }
        return false
    }

    /**
     * The adapter is updated before the list is cleared, because it needs each item to unmark it.
     */
    private fun clearSelection() {
        for (item in selectedList) {
            mKeyAdapter.removeSelected(item)
        }
        selectedList.clear()
        keyText = ""
        refreshSelection()
        mKeyAdapter.keySettingView?.setBackgroundResource(Drawables.bg_white_r4)
        mKeyAdapter.keySettingView?.setText(keyText)
        mKeyAdapter.keySettingView?.clearFocus()
    }

    private fun refreshKeyList() {
        val space = DensityUtils.dpToPx(this, 8f)
        // Old decorations are removed first so spacing does not stack on each mode switch.
        mBinding.keyRecyclerView.clearItemDecorations()
        keyList.clear()
        val layoutManager: GridLayoutManager
        if(viewModel.keyTypeLiveData.value == true) {
            if (winType) {
                ShortcutStore.fillWinFunctionKeys(keyList)
            } else {
                ShortcutStore.fillMacFunctionKeys(keyList)
            }
            mBinding.keyRecyclerView.addItemDecoration(SpaceItemDecoration(5, space, space))
            layoutManager = GridLayoutManager(activity, 5)
            // On Windows the fifth-from-last item spans 2 columns and the last spans all 5. On Mac
            // the last spans 3. With 20 Windows items, position 15 takes two columns and position
            // 19 a full row.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (winType && position == mKeyAdapter.itemCount - 5) {
                        2
                    } else if (!winType && position == mKeyAdapter.itemCount - 1) {
                        3
                    } else if (winType && position == mKeyAdapter.itemCount - 1) {
                        5
                    } else 1
                }
            }
        } else {
            if (winType) {
                ShortcutStore.fillWinKeys(keyList)
            } else {
                ShortcutStore.fillMacKeys(keyList)
            }
            mBinding.keyRecyclerView.addItemDecoration(SpaceItemDecoration(4, space, space))
            layoutManager = GridLayoutManager(activity, 4)
        }
        mBinding.keyRecyclerView.layoutManager = layoutManager
        // The adapter gets the emptied selection before the new items, so no stale marks carry
        // over.
        selectedList.clear()
        mKeyAdapter.setSelectedItems(selectedList)
        mKeyAdapter.setItems(keyList)
    }
}
