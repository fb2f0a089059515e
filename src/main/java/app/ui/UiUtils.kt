/*
 * Shared extension and helper functions for UI code: clearing RecyclerView decorations, loading
 * resources through ResourceStrings, logging, platform checks and small value helpers.
 */
package app.ui

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.keys.ResourceStrings
import logging.Logger
import com.zalbero.sdk.cn.config.GlobalConfig
import com.zalbero.sdk.cn.config.PlatformType

fun RecyclerView.clearItemDecorations(){
    // The range is fixed from the starting count and index is unused. Each pass removes the first
    // decoration, so 3 decorations lead to 3 removals at index 0, leaving none.
    for (index in 0 until itemDecorationCount) {
        this.removeItemDecorationAt(0)
    }
}

fun viewBindingDelegate(layoutId: Int): ViewBindingDelegate {
    return ViewBindingDelegate(layoutId)
}

fun AppCompatActivity.loadDrawable(@DrawableRes resId:Int):Drawable{
    // The activity receiver is unused; lookup goes through ResourceStrings.
    return ResourceStrings.getDrawable(resId)
}

fun loadString(@StringRes resId:Int):String{
    return ResourceStrings.getString(resId)
}

fun Any.simpleNameOf():String{
    return this::class.java.simpleName
}

/**
 * The tag defaults to the runtime class's simple name. Messages are logged at error level.
 */
fun Any.logMessage(tag:String = simpleNameOf(),message:String){
    Logger.e(tag, message)
}

fun Any.isMacPlatform() : Boolean{
    return GlobalConfig.platform == PlatformType.MAC
}

fun <T> LiveData<T>.isTrue():Boolean {
    // Returns false for a null or non-Boolean value.
    return value is Boolean && value == true
}

/**
 * Both branch values are evaluated before the call.
 */
fun select(isTrue: Boolean, ifTrue: Any?, ifFalse: Any?) = if (isTrue) { ifTrue } else { ifFalse }
