/*
 * Switches a native ad container between a running shimmer placeholder and the real ad content,
 * both located by ID inside the root view.
 */
package com.telriro.ads.native_ad

import android.view.View
import android.view.ViewGroup
import com.facebook.shimmer.ShimmerFrameLayout
import com.luck.picture.lib.R

class ShimmerLoadingDecorator(rootView: ViewGroup, sourceView: View) : NativeAdLoadingDecorator(sourceView, rootView) {

    /**
     * Both IDs must exist in rootView, because a null lookup result assigned to these non-null
     * properties fails at construction.
     */
    private val shimmerLayout: ShimmerFrameLayout = rootView.findViewById(R.id.native_ad_shimmer)
    private val contentView: View = rootView.findViewById(R.id.native_ad_content)

    override fun showLoading() {
        rootView.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the content's layout space while the shimmer shows.
        contentView.visibility = View.INVISIBLE
        shimmerLayout.visibility = View.VISIBLE
        shimmerLayout.startShimmer()
    }

    override fun showAd() {
        contentView.visibility = View.VISIBLE
        shimmerLayout.stopShimmer()
        shimmerLayout.visibility = View.GONE
    }
}
