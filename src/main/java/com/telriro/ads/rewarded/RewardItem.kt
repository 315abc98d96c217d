/*
 * Holds a reward's type and amount as an immutable value.
 */
package com.telriro.ads.rewarded

data class RewardItem(
    val rewardType: String,
    val amount: Int
)
