package com.evralia.sdk.bean

/**
 * One entry of the session's action menu. While checked (its popup is open) the highlight icon is
 * shown if it has one. Entries compare by identity.
 */
class MenuItemData(val mTitleId: Int, var mIconId: Int, val mHighlightIconId: Int, val mId: Int) {
    constructor(mTitleId: Int, mIconId: Int, mId: Int) : this(mTitleId, mIconId, 0, mId)

    var isChecked = false
        private set

    fun setCheck(check: Boolean) {
        isChecked = check
    }
}
