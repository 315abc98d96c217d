/*
 * Forwards each AppLovin MAX paid-revenue event to PremiumHelper analytics, after
 * ApplovinRevenueHelper converts the MaxAd into a revenue bundle.
 */
package com.telriro.ads.rewarded.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.telriro.ads.utils.ApplovinRevenueHelper
import com.telriro.premiumhelper.PremiumHelper

internal object ApplovinRevenueListener : MaxAdRevenueListener {

  override fun onAdRevenuePaid(ad: MaxAd) {
    PremiumHelper.getInstance()
      .analytics.logAdRevenue(ApplovinRevenueHelper.createRevenueBundle(ad))
  }
}
