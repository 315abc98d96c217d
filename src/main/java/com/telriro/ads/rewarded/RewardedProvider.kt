/*
 * Generic base for rewarded providers over their ad type, holding an in-progress flag.
 */
package com.telriro.ads.rewarded

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope

internal abstract class RewardedProvider<AdType>(scope: CoroutineScope) {

    private val inProgress = AtomicBoolean(false)

}
