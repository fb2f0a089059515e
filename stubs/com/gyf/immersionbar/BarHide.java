package com.gyf.immersionbar;

/**
 * Stand-in for ImmersionBar's BarHide: which system bar to hide.
 */
public enum BarHide {
    FLAG_HIDE_NAVIGATION_BAR
}
