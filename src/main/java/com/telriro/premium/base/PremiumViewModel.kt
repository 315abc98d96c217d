/*
 * Base view model for premium screens. It wires PremiumOffersCoordinator into a PremiumVMDelegate,
 * which owns the UI state and the events. Construction builds the delegate from the saved
 * arguments and the chosen layout. init then hands the delegate three callbacks: one for the
 * description values, one that builds the success state from offers, and one that runs after
 * offers load. Subclasses supply the flag, the banner event and the banner handling. The countdown
 * timer is shared with StartTimer, which writes the timer text and clears the timer.
 */
package com.telriro.premium.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.luck.picture.lib.R
import com.telriro.premium.delegate.PremiumArgs
import com.telriro.premium.delegate.PremiumScreenType
import com.telriro.premium.delegate.PremiumStateOwner
import com.telriro.premium.delegate.PremiumVMDelegate
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.util.PaywallType
import com.telriro.premiumhelper.util.PriceFormatter
import com.telriro.premiumhelper.util.theme.UiMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

abstract class PremiumViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application), PremiumStateOwner<PhPremiumUiSuccess> {

    /**
     * Set outside this class. StartTimer.onFinish resets it to null; cancelTimer stops it but
     * keeps the reference.
     */
    internal var timer: StartTimer? = null

    private val offersCoordinator = PremiumOffersCoordinator(
        application,
        PriceFormatter(application),
        PremiumHelper.getInstance().configuration
    )

    /**
     * Calls the overridable isFlagEnabled once, on first read, and caches the result.
     */
    private val lazyFlag = lazy { isFlagEnabled(application) }
    val isFlagEnabled: Boolean get() = lazyFlag.value

    /**
     * Defaults to false, which turns off the alternate layout, the special-price values and the
     * banner path.
     */
    internal open fun isFlagEnabled(application: Application): Boolean = false

    val delegate: PremiumVMDelegate<PhPremiumUiSuccess> = PremiumVMDelegate(
        scope = viewModelScope,
        args = PremiumArgs.from(savedStateHandle),
        defaultPaywallType = PaywallType.DEFAULT,
        variationConfigName = application.resources.getResourceName(layoutRes),
        // Night bits of the UI mode select the dark theme.
        uiMode = if ((application.resources.configuration.uiMode and 0x30) == 32) UiMode.DARK else UiMode.LIGHT
    )

    override val uiState: StateFlow<PremiumUiState<PhPremiumUiSuccess>> = delegate.uiState

    override val uiEvents: Flow<PremiumUiEvent>
        get() = delegate.uiEvents

    override fun cancelTimer() {
        timer?.cancel()
    }

    /**
     * Reads delegate, so delegate must be created before this property.
     */
    val isStartLikePro = delegate.screenType == PremiumScreenType.START_LIKE_PRO

    /**
     * The start-like-pro screen uses the layout named in configuration, resolved with the variant
     * key. It falls back to activity_premium when the name is empty or cannot be resolved. Other
     * screens pick one of two configured layouts based on the flag.
     */
    val layoutRes: Int
        get() = if (isStartLikePro) {
            val configuration = PremiumHelper.getInstance().configuration
            val appConfiguration = configuration.b
            val layout = if (appConfiguration.startLikeProActivityLayout.isEmpty()) {
                null
            } else {
                configuration.d(
                    appConfiguration.startLikeProActivityLayout,
                    BuildConfig.PH_ONBOARDING_LAYOUT_VARIANT
                )
            }
            layout ?: R.layout.activity_premium
        } else {
            if (isFlagEnabled) {
                PremiumHelper.getInstance().configuration.j()
            } else {
                PremiumHelper.getInstance().configuration.i()
            }
        }

    protected open fun handleOffersLoaded(bannerEvent: PhPremiumUiEvent) {}

    internal open suspend fun getBannerEvent(initialDelay: Long = 0L): PhPremiumUiEvent? = null

    /**
     * Written by StartTimer on each tick; the UI reads it through timerText.
     */
    internal val mutableTimerText = MutableStateFlow<String?>(null)
    val timerText = mutableTimerText.asStateFlow()

    init {
        // The callbacks run later, inside the delegate, so they can read properties that are set
        // by the time they run.
        delegate.initialize(
            {
                // The flag and the screen type fill the special-price and purchased slots of
                // getConfigValues.
                val configValues = offersCoordinator.getConfigValues(isFlagEnabled, isStartLikePro)
                configValues
            },
            { offers, isSpecial, isPurchased ->
                offersCoordinator.createUiSuccess(offers, isSpecial, isPurchased)
            },
            {
                // The banner only loads when the flag is on and the screen is not start-like-pro.
                // It runs on Main.immediate after a 500 ms delay, and a null event skips
                // handleOffersLoaded.
                if (isFlagEnabled && !isStartLikePro) {
                    withContext(Dispatchers.Main.immediate) {
                        val bannerEvent = getBannerEvent(initialDelay = 500L)
                        bannerEvent?.let { phPremiumUiEvent ->
                            this@PremiumViewModel.handleOffersLoaded(phPremiumUiEvent)
                        }
                    }
                }
            }
        )
    }
}
