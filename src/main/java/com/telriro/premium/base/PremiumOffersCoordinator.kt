/*
 * Turns the loaded offer list into the state the premium screen shows. createUiSuccess picks the
 * button text, the price and the discount text from the first two offers, and adds the terms and
 * privacy URLs from configuration. getPriceString formats the regular subscription price.
 * getConfigValues picks which configuration entries supply the description lines. Every choice
 * turns on the same test, showSpecialPrice && !isPurchased: when it holds, one-time purchase
 * prices replace the subscription price.
 */
package com.telriro.premium.base

import android.app.Application
import com.luck.picture.lib.R
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.billing.Offer
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.util.PriceFormatter
import com.telriro.premiumhelper.util.SubscriptionUtils
import com.telriro.premiumhelper.util.SubscriptionUtils.FreeTrialPeriod
import java.text.MessageFormat
import timber.log.Timber

internal class PremiumOffersCoordinator(
    private val application: Application,
    private val priceFormatter: PriceFormatter,
    private val configuration: Configuration
) {

    fun createUiSuccess(
        offers: List<Offer>,
        showSpecialPrice: Boolean,
        isPurchased: Boolean
    ): PhPremiumUiSuccess {
        // An empty offer list fails here, so callers must pass at least one offer. Only the first
        // two offers are ever read.
        val mainOffer = offers.firstOrNull() ?: throw RuntimeException("Main Offer details not found")
        // Branch order matters: the special-price text wins even when the main offer has a trial.
        val ctaText = when {
            showSpecialPrice && !isPurchased -> R.string.ph_get_special_price
            // && binds tighter than ||, so this branch takes a Real offer with non-null d, or any
            // Debug offer. A Failure offer falls through to the generic trial text.
            mainOffer is Offer.Real && mainOffer.d != null || mainOffer is Offer.Debug -> {
                val trialPeriod = when (mainOffer) {
                    is Offer.Debug -> SubscriptionUtils.a(null)
                    is Offer.Failure -> FreeTrialPeriod.NONE
                    is Offer.Real -> SubscriptionUtils.a(mainOffer.d.productId)
                }

                if (trialPeriod != FreeTrialPeriod.NONE) {
                    // A custom text comes first. Without one, the configuration flag picks between
                    // the plain trial text and a text that names the period, for example
                    // SEVEN_DAYS gives the 7-day text.
                    getCustomCta() ?: if (!configuration[BuildConfig.PH_SHOW_TRIAL_ON_CTA]) {
                        R.string.ph_start_trial_cta
                    } else {
                        when (trialPeriod) {
                            FreeTrialPeriod.NONE -> R.string.ph_start_premium_cta
                            FreeTrialPeriod.THREE_DAYS -> R.string.ph_start_3_day_trial_cta
                            FreeTrialPeriod.SEVEN_DAYS -> R.string.ph_start_7_day_trial_cta
                            FreeTrialPeriod.THIRTY_DAYS -> R.string.ph_start_30_day_trial_cta
                        }
                    }
                } else {
                    // No trial period means the premium text, not a trial text.
                    R.string.ph_start_premium_cta
                }
            }
            else -> R.string.ph_start_trial_cta
        }

        val priceFormat = PriceFormatter.PriceFormat.LONG
        val price = when {
            // In special mode the price is the main offer's one-time purchase price. It stays null
            // for Failure, or when the offer has no one-time details.
            showSpecialPrice && !isPurchased -> when (mainOffer) {
                is Offer.Debug -> "$10"
                is Offer.Real -> mainOffer.d.oneTimePurchaseOfferDetails?.formattedPrice
                is Offer.Failure -> null
            }

            else -> getPriceString(mainOffer, priceFormat)
        }

        val offerDiscount = if (showSpecialPrice && !isPurchased) {
            // The discount text comes from the second offer. With a single offer getOrNull gives
            // null, so the discount is null as well.
            when (val secondOffer = offers.getOrNull(1)) {
                is Offer.Debug -> "$10"
                is Offer.Real -> secondOffer.d.oneTimePurchaseOfferDetails?.formattedPrice
                is Offer.Failure, null -> null
            }
        } else {
            null
        }

        // The arguments are positional, so their order must match the PhPremiumUiSuccess
        // constructor.
        return PhPremiumUiSuccess(
            showSpecialPrice,
            isPurchased,
            ctaText,
            price,
            offerDiscount,
            configuration[BuildConfig.PH_TERMS_URL],
            configuration[BuildConfig.PH_PRIVACY_URL]
        )
    }

    // A non-blank trial text resource takes precedence over the configured CTA texts.
    private fun getCustomCta(): Int? =
        if (application.getString(R.string.start_like_pro_text_trial).isNotBlank()) {
            R.string.start_like_pro_text_trial
        } else {
            null
        }

    /**
     * Only the Real branch reads real billing data. Failure, or a missing price, gives an empty
     * string rather than null. SHORT gives the bare price; any other format places the price into
     * the pattern that priceFormatter builds from the offer's data.
     */
    private fun getPriceString(offer: Offer, priceFormat: PriceFormatter.PriceFormat): String {
        Timber.p("PremiumHelper")
        Timber.a("Formatting SKU price for offer: $offer")
        return when (offer) {
            is Offer.Debug -> if (priceFormat == PriceFormatter.PriceFormat.SHORT) {
                "$10"
            } else {
                MessageFormat.format(
                    priceFormatter.a(SubscriptionUtils.b(null), SubscriptionUtils.a(null)),
                    "$10"
                )
            }

            is Offer.Failure -> ""

            is Offer.Real -> {
                // Price of the last pricing phase of the first subscription offer.
                val formattedPrice = offer.d.subscriptionOfferDetails
                    ?.getOrNull(0)
                    ?.pricingPhases
                    ?.pricingPhaseList
                    ?.lastOrNull()
                    ?.formattedPrice
                // The null check comes first, so the pattern is never filled with a missing price.
                when {
                    formattedPrice == null -> ""
                    priceFormat != PriceFormatter.PriceFormat.SHORT -> MessageFormat.format(
                        priceFormatter.a(SubscriptionUtils.b(offer.b), SubscriptionUtils.a(offer.b)),
                        formattedPrice
                    )
                    else -> formattedPrice
                }
            }
        }
    }

     /**
      * Returns configuration values for the chosen keys, in order. Special mode gives two values
      * (N then O); otherwise only K's value is returned, because filterNotNull drops the null
      * second entry.
      */
     fun getConfigValues(showSpecialPrice: Boolean, isPurchased: Boolean): ArrayList<String> {

        val descList = listOf(
            if (showSpecialPrice && !isPurchased) {
                BuildConfig.N
            } else {
                BuildConfig.K
            },
            if (showSpecialPrice && !isPurchased) {
                BuildConfig.O
            } else {
                null
            },
        )

        return descList
            .filterNotNull()
            .map { configuration[it] } as ArrayList<String>
    }

}
