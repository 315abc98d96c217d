/*
 * Counts down in one-second ticks, posts the remaining time as HH:MM:SS to the view model, and on
 * finish clears the timer and the event text.
 */
package com.telriro.premium.base

import android.os.CountDownTimer
import java.util.Locale
import java.util.concurrent.TimeUnit

class StartTimer(
    millisInFuture: Long,
    private val viewModel: PremiumViewModel
) : CountDownTimer(millisInFuture, 1_000L) {
    override fun onTick(millisUntilFinished: Long) {
        // The hours wrap at 24, so 90,061,000 ms (25 h 1 m 1 s) shows as 01:01:01.
        val hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60

        viewModel.mutableTimerText.value =
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
    }

    override fun onFinish() {
        // Clears the reference first, so the view model does not keep a finished timer.
        viewModel.timer = null
        viewModel.delegate.updateState { it.copy(eventText = null) }
    }
}
