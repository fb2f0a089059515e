package com.evralia.sdk.bean;

/**
 * One host system command of the shortcuts popup: its title and icon.
 */
public class ShortcutsData {
    public int mTitleId;
    public int mIconId;

    public ShortcutsData(int titleId, int iconId) {
        this.mTitleId = titleId;
        this.mIconId = iconId;
    }
}
