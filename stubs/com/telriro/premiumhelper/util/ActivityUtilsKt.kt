// Stand-in for the premium library's activity helper, called at the end of a screen's onCreate.
// The library uses it for its own ad and window bookkeeping; with no ads there is nothing to do.
package com.telriro.premiumhelper.util

import android.app.Activity

object ActivityUtilsKt {
    @JvmStatic
    fun b(activity: Activity, unused: Any? = null, mask: Int = 0) {}
}
