// Stand-in for the premium library's activity helper in its top-level form (same as ActivityUtilsKt.b).
@file:JvmName("ActivityUtilsFns")
package com.telriro.premiumhelper.util

import android.app.Activity

fun b(activity: Activity, unused: Any? = null, mask: Int = 0) = ActivityUtilsKt.b(activity, unused, mask)
