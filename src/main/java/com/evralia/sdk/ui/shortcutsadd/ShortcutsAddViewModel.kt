package com.evralia.sdk.ui.shortcutsadd

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ShortcutsAddViewModel : ViewModel() {
    /** true = combination tab (up to 3 keys or typed text), false = operation tab (one key). */
    val keyTypeLiveData = MutableLiveData(true)
}
