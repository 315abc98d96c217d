/*
 * Two Robolectric tests: one sorts FileModels of temporary files whose sizes and modification
 * times are set by hand, and one runs EasyCountDownTextview from XML attributes. The sort test
 * sorts a fresh copy of the same three files for each code, so one code's result never feeds the
 * next. The countdown test advances the paused main looper past the configured time, then checks
 * the finish callback and the zeroed display.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.os.Looper
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.customView.CountDownInterface
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.customView.EasyCountDownTextview
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoreSortAndCountDownTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Writes `bytes` zero bytes so the file length is exactly that size, then sets its
     * modification time in milliseconds.
     */
    private fun pdf(name: String, bytes: Int, modified: Long): FileModel {
        val f = tmp.newFile(name)
        f.writeBytes(ByteArray(bytes))
        f.setLastModified(modified)
        return FileModel(f.path, false, null)
    }

    /** The sort codes the sort sheet hands on: 0 name, 1 newest first, 2 smallest first, 3 largest first. */
    @Test
    fun sortFilesByEachCode() {
        // Sizes and dates chosen so that each code gives a different order.
        val files = listOf(pdf("a.pdf", 20, 1_000_000), pdf("C.pdf", 10, 2_000_000), pdf("b.pdf", 30, 3_000_000))
        // sortFiles reorders the list it is given, so each call gets its own copy in the original
        // a, C, b order.
        fun sorted(code: Int) = files.toMutableList().also { FileSortUtils.sortFiles(code, it) }
            .map { File(it.filePath!!).name }

        // Name order ignores case: "C.pdf" comes after "b.pdf", although a plain string compare
        // puts upper-case 'C' before 'b'.
        assertEquals(listOf("a.pdf", "b.pdf", "C.pdf"), sorted(0))
        // Newest first by modification time: b 3,000,000, C 2,000,000, a 1,000,000.
        assertEquals(listOf("b.pdf", "C.pdf", "a.pdf"), sorted(1))
        // Smallest first by length: C 10, a 20, b 30 bytes.
        assertEquals(listOf("C.pdf", "a.pdf", "b.pdf"), sorted(2))
        // Largest first: b 30, a 20, C 10 bytes.
        assertEquals(listOf("b.pdf", "a.pdf", "C.pdf"), sorted(3))
        // A code outside 0 to 3 leaves the list in its given order.
        assertEquals(listOf("a.pdf", "C.pdf", "b.pdf"), sorted(7))
    }

    @Test
    fun countDownShowsItsTimeAndFinishesAtZero() {
        // One minute and five seconds, 65 seconds in all.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.ecdMinutes, "1")
            .addAttribute(R.attr.ecdSeconds, "5")
            .build()
        val view = EasyCountDownTextview(RuntimeEnvironment.getApplication(), attrs)
        var finished = false
        view.setOnTick(object : CountDownInterface {
            override fun onTick(l: Long) {}
            override fun onFinish() { finished = true }
        })
        // Both fields show two digits, padded with a leading zero.
        assertEquals("01", view.minuteView.text.toString())
        assertEquals("05", view.secondView.text.toString())

        // 70 seconds is more than the 65 configured, so every tick and the finish are run on the
        // main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70))
        assertTrue(finished)
        assertEquals("00", view.minuteView.text.toString())
        assertEquals("00", view.secondView.text.toString())
    }
}
