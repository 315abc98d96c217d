/*
 * Drives two screens under Robolectric, each launched through EditTestImages and closed in
 * tearDown. The calendar's result carries the picked day as text in the chosen format, together
 * with the chosen colour. The image preview keeps its pager, counter, toolbar title and thumbnail
 * strip in step with each other.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.widget.CalendarView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.CalendarActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.imagepreview.ImagePreviewActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditCalendarPreviewTest {

    @After
    fun tearDown() = EditTestImages.closeAll()

    @Test
    fun calendarReturnsTheDayInThePickedFormatAndColour() {
        val activity = EditTestImages.launch(CalendarActivity::class.java)
        // Calls the date listener directly. CalendarView months count from 0, so 2024, 0, 15 is 15
        // January 2024, which the month-first format shows as 01-15-2024.
        activity.onSelectedDayChange(activity.findViewById<CalendarView>(R.id.calendar_view), 2024, 0, 15)
        activity.findViewById<TextView>(R.id.tab_format).performClick()
        val formats = activity.findViewById<RecyclerView>(R.id.rv_date_formats)
        // No window lays the list out in this test, so it is measured and laid out by hand and the
        // looper is idled before its rows are read.
        formats.measure(0, 0)
        formats.layout(0, 0, 1000, 2000)
        shadowOf(Looper.getMainLooper()).idle()
        // first throws if no row shows that text, which fails the test.
        val row = (0 until formats.childCount).map { formats.getChildAt(it) as TextView }.first { it.text == "01-15-2024" }
        row.performClick()
        activity.findViewById<android.view.View>(R.id.card_red).performClick()
        activity.findViewById<android.view.View>(R.id.calendar_done).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("01-15-2024", result.getStringExtra("date_text"))
        // Both sides are parsed to ints, so the letter case of the hex digits does not matter.
        assertEquals(Color.parseColor("#c33333"), Color.parseColor(result.getStringExtra("text_color")))
    }

    @Test
    fun previewPagesAndStripFollowEachOther() {
        val a = EditTestImages.picture("first.png", 40, 40, 0, 0, 10, 10, Color.RED)
        val b = EditTestImages.picture("second.png", 40, 40, 0, 0, 10, 10, Color.BLUE)
        val intent = Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity::class.java)
            .putParcelableArrayListExtra("LOCAL_LIST", arrayListOf(a, b))
            .putExtra("SELECTED_POSITION", 1)
        val activity = EditTestImages.launch(ImagePreviewActivity::class.java, intent)
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val count = activity.findViewById<TextView>(R.id.tv_count)
        // Position 1 of two is the second picture: the counter counts from one, giving 2/2, and
        // the title is the file name without .png.
        assertEquals(1, pager.currentItem)
        assertEquals("2/2", count.text.toString())
        assertEquals("second", activity.supportActionBar!!.title)

        val strip = activity.findViewById<RecyclerView>(R.id.recyclerView)
        strip.measure(0, 0)
        strip.layout(0, 0, 1000, 200)
        // The strip must be laid out first, or findViewHolderForAdapterPosition returns null for
        // position 0.
        strip.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.page_image).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager.currentItem)
        assertEquals("1/2", count.text.toString())
        assertEquals("first", activity.supportActionBar!!.title)
    }
}
