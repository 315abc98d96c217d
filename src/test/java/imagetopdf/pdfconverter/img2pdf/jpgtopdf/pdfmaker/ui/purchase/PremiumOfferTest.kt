/*
 * Drives the premium offer screen under Robolectric. A settings screen asks PhUtils to show the
 * offer, and the intent it starts is replayed into PurchaseAfterSplash3. Each test first waits for
 * billing to report back. openOffer must run first in every test: it sets APP_PURCHASED to true,
 * so billing's answer can be seen clearing it. The tests then check an empty product list and a
 * failing purchase, the privacy and terms links, and the close button's not-purchased result.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.purchase

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.privacy.PrivacyPolicy
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.setting.SettingsActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PremiumOfferTest {

    /** Runs the main looper until [done] holds; the billing code also works on IO threads. */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // The looper is idled before each check, so work the billing threads posted to the
            // main thread has landed when done() runs; a condition already true returns without
            // any sleep.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // The time limit is checked only after a failed condition, so a condition met on the
            // last pass still succeeds.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    private fun openOffer(): Pair<PurchaseAfterSplash3, Intent> {
        val host = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        PhUtils.showPremiumOffering(host, "from_tools")
        // The offer is started as a separate activity, so its intent is taken from the host's
        // shadow and replayed below.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(PurchaseAfterSplash3::class.java.name, started.component?.className)
        // The default of true makes this fail when the extra is missing, so the extra must be
        // present and false.
        assertFalse(started.getBooleanExtra("is_from_splash", true))
        // Set paid by the test alone, to see billing's answer clear it.
        val prefs = PreferenceAdapter.getAdapterInstance(host)
        prefs.putBoolean("APP_PURCHASED", true)
        // Building the offer from the captured intent gives it the same extras the host sent.
        val offer = Robolectric.buildActivity(PurchaseAfterSplash3::class.java, started).setup().get()
        // Billing connects, finds no products and no purchases: unpaid.
        idleUntil {
            // All three must hold together: the error flag, the preference reset by billing, and a
            // posted product list, even an empty one; waiting on only one could return before the
            // others arrive.
            offer.billingViewModel.errorLiveData.value == true && !prefs.getBoolean("APP_PURCHASED") &&
                offer.billingViewModel.inAppDetailsLiveData.value != null
        }
        return offer to started
    }

    @Test
    fun offerListsNothingAndBuyingFailsUnpaid() {
        val (offer, _) = openOffer()
        // The list was posted but holds no products, so the price text stays empty and the trial
        // badge is hidden.
        assertTrue(offer.billingViewModel.inAppDetailsLiveData.value!!.isEmpty())
        assertEquals("", offer.binding.tvBillingText.text.toString())
        assertEquals(View.GONE, offer.binding.trialBadge.visibility)

        val prefs = PreferenceAdapter.getAdapterInstance(offer)
        prefs.putBoolean("APP_PURCHASED", true) // the failed purchase must clear it again
        // With no product to buy, the wait ends only when the failure path sets APP_PURCHASED back
        // to false.
        offer.binding.layYearly.performClick()
        idleUntil { !prefs.getBoolean("APP_PURCHASED") }

        // A failed purchase leaves the offer open, and PhUtils reports neither premium nor
        // purchased.
        assertFalse(offer.isFinishing)
        assertFalse(PhUtils.isPremiumUser())
        assertFalse(PhUtils.isPurchased())
    }

    @Test
    fun privacyAndTermsOpenFromTheOffer() {
        val (offer, _) = openOffer()
        offer.binding.tvPrivacy.performClick()
        // Reading the next started activity after each click pairs the intents in order: privacy
        // first, then terms.
        val privacy = shadowOf(offer).nextStartedActivity
        offer.binding.tvContinue.performClick()
        val terms = shadowOf(offer).nextStartedActivity
        for ((intent, page) in listOf(privacy to "privacyPolicy.html", terms to "term_condition.html")) {
            // Each intent is replayed into PrivacyPolicy, and the page is identified by the end of
            // the last URL its WebView loaded.
            val screen = Robolectric.buildActivity(PrivacyPolicy::class.java, intent).setup().get()
            assertTrue(shadowOf(screen.getBinding().webView).lastLoadedUrl.endsWith(page))
        }
    }

    @Test
    fun closingFromInsideTheAppReturnsNotPurchased() {
        val (offer, _) = openOffer()
        offer.binding.cross.performClick()
        assertTrue(offer.isFinishing)
        val result = shadowOf(offer)
        // Closing reports RESULT_OK. Whether anything was bought travels in the ispurchased extra,
        // whose default of true makes a missing extra fail.
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertFalse(result.resultIntent.getBooleanExtra("ispurchased", true))
    }
}
