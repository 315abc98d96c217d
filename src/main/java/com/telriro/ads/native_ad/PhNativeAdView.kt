/*
 * Bundles an inflated native ad view with its field-ID binder and an optional loading decorator.
 */
package com.telriro.ads.native_ad

import android.view.View

class PhNativeAdView(
    val view: View,
    val viewBinder: PhNativeAdViewBinder,
    val loadingDecorator: NativeAdLoadingDecorator?
)
