// Stand-in for the premium library's splash screen: no ad and no consent form; once created it goes on
// to the intro screen on the first start and to the main screen after that (as MyApplication configured).
package com.telriro.premiumhelper.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.telriro.premiumhelper.PremiumHelper

open class PHSplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posted, so that a subclass's onCreate has finished before navigateNext runs.
        window.decorView.post { if (!isFinishing) navigateNext() }
    }

    open fun navigateNext() {
        val helper = PremiumHelper.getInstance()
        val config = helper.configuration
        val intro = config.introActivityClassName
        val target = if (intro != null && !helper.preferences.isIntroComplete()) intro else config.mainActivityClassName
        startActivity(Intent().setClassName(this, target))
        finish()
    }
}
