/*
 * Drives FeedbackActivity through its send button. A four-character message is refused with a
 * length toast even after a category is chosen. A longer message with no category is refused with
 * a category toast. Once a category is tapped, sending finishes the screen with RESULT_OK, an
 * is_feedback_submited extra and the IS_GAVE_RATING preference set.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PremiumFeedbackTest {

    /**
     * setup() takes the activity through create, start and resume, and is_save_rating is passed as
     * an intent extra.
     */
    private fun open(rating: Boolean = false): FeedbackActivity =
        Robolectric.buildActivity(
            FeedbackActivity::class.java,
            Intent().putExtra("is_save_rating", rating)
        ).setup().get()

    @Test
    fun shortMessageIsRefused() {
        val activity = open()
        val content = activity.getBinding().content
        // A category is chosen first, so the refusal that follows can only come from the message
        // length.
        content.tvQuality.performClick()
        content.etFeedback.setText("slow")
        // Send stays disabled with a short message, but performClick still calls the click
        // listener of a disabled view, which is how the toast is reached.
        assertFalse(content.cardViewSend.isEnabled)
        // The counter shows the text length out of 500; "slow" gives 4/500.
        assertEquals("4/500", content.tvCount.text.toString())

        content.cardViewSend.performClick()
        // The main looper is idled so anything posted by the click runs before the toast and the
        // finishing state are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.feedback_alertlengthisshort), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun longerMessageNeedsACategoryThenGoesOut() {
        val activity = open(rating = true)
        val content = activity.getBinding().content
        content.etFeedback.setText("pages come out blurry")
        // The text is now long enough, but with no category chosen the button is still disabled.
        assertFalse(content.cardViewSend.isEnabled)
        content.cardViewSend.performClick()
        assertEquals(activity.getString(R.string.please_select_category), ShadowToast.getTextOfLatestToast())

        content.tvOcr.performClick()
        // Picking a category is what enables send here.
        assertTrue(content.cardViewSend.isEnabled)
        content.cardViewSend.performClick()
        // Sending finishes the screen only after work posted back to the main looper, so the
        // looper is idled in a loop for up to five seconds.
        val end = System.currentTimeMillis() + 5_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("is_feedback_submited", false))
        // After a send in the rating launch (is_save_rating true), the rating flag is stored in
        // the app preferences.
        assertTrue(PreferenceAdapter.getAdapterInstance(activity).getBoolean("IS_GAVE_RATING"))
    }
}
