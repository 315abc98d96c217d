/*
 * Hides the ad view itself while loading, keeping its layout space, and shows it once the ad is
 * ready.
 */
package com.telriro.ads.native_ad

import android.view.View

class SimpleLoadingDecorator(private val view: View) : NativeAdLoadingDecorator(view, view) {

    override fun showLoading() {
        view.visibility = View.INVISIBLE
    }

    override fun showAd() {
        view.visibility = View.VISIBLE
    }
}
