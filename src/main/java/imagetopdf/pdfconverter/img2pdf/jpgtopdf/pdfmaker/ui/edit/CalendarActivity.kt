/*
 * Lets the user pick a date on a CalendarView, choose one of ten date patterns and one of three
 * text colors, and returns the formatted text and color to the caller as an activity result. Date
 * changes are written into the shared calendar field. Both updateDateText and the nested
 * DateFormatAdapter read that field, so each list row previews the chosen date in its own pattern.
 * Tapping a row sends its pattern back through the adapter's lambda, which stores it in
 * datePattern and rebuilds the text of h. Clicking j puts the current color and the text of h into
 * the result intent and finishes.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView
import com.telriro.premiumhelper.util.b
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityCalendarBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date

/**
 * The activity is its own date-change and click listener, so every view registered in onCreate
 * goes through one onClick dispatch keyed by view id.
 */
class CalendarActivity : NewBaseActivity<ViewBinding>(), CalendarView.OnDateChangeListener, View.OnClickListener {

    private lateinit var dateFormats: ArrayList<String>
    /**
     * Starts at the current moment. onSelectedDayChange overwrites only the year, month and day,
     * and the adapter reads this same instance when binding rows.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Must be a pattern that DateTimeFormatter.ofPattern accepts, because updateDateText parses it
     * on every call. The default is also the second entry of dateFormats.
     */
    private var datePattern = "dd-MM-yyyy"
    private lateinit var adapter: DateFormatAdapter
    /**
     * Kept as a hex string because it is both parsed for the text color of h and sent unchanged in
     * the result extra. The default matches card l, which onCreate styles as selected.
     */
    private var selectedColor = "#000000"


    override fun inflateBinding(layoutInflater: LayoutInflater): ViewBinding {
        return ActivityCalendarBinding.inflate(layoutInflater)
    }

    override fun initViews() {

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * A null view, or any id not listed, falls through with no effect.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            (binding as ActivityCalendarBinding).g.id -> {
                onBackPressed()
            }

            (binding as ActivityCalendarBinding).m.id -> {
                // Each color branch restyles all three cards so exactly one shows a colored
                // stroke, then stores the color and applies it to h at once.
                styleCardSelection((binding as ActivityCalendarBinding).m, "#406ec6", this@CalendarActivity, true)
                styleCardSelection((binding as ActivityCalendarBinding).q, "#c33333", this@CalendarActivity, false)
                styleCardSelection((binding as ActivityCalendarBinding).l, "#000000", this@CalendarActivity, false)
                selectedColor = "#406ec6"
                (binding as ActivityCalendarBinding).h.setTextColor(Color.parseColor(selectedColor))
            }

            (binding as ActivityCalendarBinding).l.id -> {
                styleCardSelection((binding as ActivityCalendarBinding).m, "#406ec6", this@CalendarActivity, false)
                styleCardSelection((binding as ActivityCalendarBinding).q, "#c33333", this@CalendarActivity, false)
                styleCardSelection((binding as ActivityCalendarBinding).l, "#000000", this@CalendarActivity, true)
                selectedColor = "#000000"
                (binding as ActivityCalendarBinding).h.setTextColor(Color.parseColor(selectedColor))
            }

            (binding as ActivityCalendarBinding).q.id -> {
                styleCardSelection((binding as ActivityCalendarBinding).m, "#406ec6", this@CalendarActivity, false)
                styleCardSelection((binding as ActivityCalendarBinding).q, "#c33333", this@CalendarActivity, true)
                styleCardSelection((binding as ActivityCalendarBinding).l, "#000000", this@CalendarActivity, false)
                selectedColor = "#c33333"
                (binding as ActivityCalendarBinding).h.setTextColor(Color.parseColor(selectedColor))
            }

            (binding as ActivityCalendarBinding).i.id -> {
                (binding as ActivityCalendarBinding).d.text = getString(R.string.calendar_as_per_translationtional)
                (binding as ActivityCalendarBinding).f.visibility = View.GONE
                (binding as ActivityCalendarBinding).e.visibility = View.VISIBLE
                (binding as ActivityCalendarBinding).i.setTextColor(ContextCompat.getColor(this@CalendarActivity, R.color.edit_photo_selection_color))
                (binding as ActivityCalendarBinding).k.setTextColor(ContextCompat.getColor(this@CalendarActivity, com.luck.picture.lib.R.color.black_87))
            }

            (binding as ActivityCalendarBinding).k.id -> {
                (binding as ActivityCalendarBinding).d.text = getString(R.string.calendar_as_per_translation)
                (binding as ActivityCalendarBinding).f.visibility = View.VISIBLE
                (binding as ActivityCalendarBinding).e.visibility = View.GONE
                (binding as ActivityCalendarBinding).k.setTextColor(ContextCompat.getColor(this@CalendarActivity, R.color.edit_photo_selection_color))
                (binding as ActivityCalendarBinding).i.setTextColor(ContextCompat.getColor(this@CalendarActivity, com.luck.picture.lib.R.color.black_87))
            }

            (binding as ActivityCalendarBinding).j.id -> {
                // The color goes under text_color as a hex string and the text currently in h goes
                // under date_text, so the caller receives exactly what is previewed.
                val resultIntent = Intent()
                resultIntent.putExtra("text_color", selectedColor)
                resultIntent.putExtra("date_text", (binding as ActivityCalendarBinding).h.text.toString())
                setResult(RESULT_OK, resultIntent)
                finish()
            }

        }
    }

    companion object {
        /**
         * Both branches set the same stroke width and background, so only the stroke color
         * differs: the given hex when selected, transparent otherwise. For example, passing
         * #c33333 with false gives an invisible stroke.
         */
        fun styleCardSelection(card: MaterialCardView, color: String, activity: CalendarActivity, isSelected: Boolean) {

            if (isSelected) {

                card.strokeWidth = Utils.getBaseDensityPx(activity).toInt()
                card.strokeColor = Color.parseColor(color)
                card.background = ContextCompat.getDrawable(activity, R.drawable.corner_radius_9)


            } else {

                card.strokeWidth = Utils.getBaseDensityPx(activity).toInt()
                card.strokeColor = ContextCompat.getColor(activity, android.R.color.transparent)
                card.background = ContextCompat.getDrawable(activity, R.drawable.corner_radius_9)

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (binding as ActivityCalendarBinding).c.setOnDateChangeListener(this)
        dateFormats = ArrayList()
        dateFormats.add("yyyy-MM-dd")
        dateFormats.add("dd-MM-yyyy")
        dateFormats.add("MM-dd-yyyy")
        dateFormats.add("yyyy/MM/dd")
        dateFormats.add("dd/MM/yyyy")
        dateFormats.add("MM/dd/yyyy")
        dateFormats.add("MMM d, yyyy")
        dateFormats.add("dd MMM yyyy")
        dateFormats.add("dd-MMM-yyyy")
        dateFormats.add("EEE, dd MMM yyyy")

        // Runs when a row is tapped. It swaps the active pattern and rebuilds the text of h, while
        // the rows themselves keep showing every format.
        adapter = DateFormatAdapter(dateFormats, this) { selectedFormat ->
            datePattern = selectedFormat
            updateDateText()
        }
        (binding as ActivityCalendarBinding).e.layoutManager = LinearLayoutManager(this)
        (binding as ActivityCalendarBinding).e.adapter = adapter

        // Fills h once with the current date in the default pattern before any user input.
        updateDateText()

        (binding as ActivityCalendarBinding).l.setOnClickListener(this)
        (binding as ActivityCalendarBinding).q.setOnClickListener(this)
        (binding as ActivityCalendarBinding).m.setOnClickListener(this)
        (binding as ActivityCalendarBinding).k.setOnClickListener(this)
        (binding as ActivityCalendarBinding).i.setOnClickListener(this)
        (binding as ActivityCalendarBinding).j.setOnClickListener(this)
        (binding as ActivityCalendarBinding).g.setOnClickListener(this)
        // Marks l as selected so the initial styling agrees with the default selectedColor of
        // #000000.
        styleCardSelection((binding as ActivityCalendarBinding).l, "#000000", this@CalendarActivity, true)
        styleCardSelection((binding as ActivityCalendarBinding).m, "#406ec6", this@CalendarActivity, false)
        styleCardSelection((binding as ActivityCalendarBinding).q, "#c33333", this@CalendarActivity, false)

        b(this, null, 3)
    }

    /**
     * CalendarView passes the month zero-based, the same base Calendar.MONTH uses, so it is stored
     * unchanged. A full refresh is needed because rows read the calendar only while being bound.
     */
    override fun onSelectedDayChange(view: CalendarView, year: Int, month: Int, dayOfMonth: Int) {
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        adapter.notifyDataSetChanged()
        updateDateText()
    }

    private fun updateDateText() {
        val formatter = DateTimeFormatter.ofPattern(datePattern)
        // The month is obtained by formatting the calendar as MM and parsing the result, which
        // turns the zero-based Calendar month into the one-based value LocalDateTime expects. For
        // example, month index 2 formats as 03 and parses to 3.
        val dateTime = LocalDateTime.of(
            calendar.get(Calendar.YEAR),
            Integer.parseInt(DateFormat.format("MM", calendar.time).toString()),
            Integer.parseInt(DateFormat.format("dd", calendar.time).toString()),
            calendar.get(Calendar.HOUR),
            calendar.get(Calendar.MINUTE),
        )
        (binding as ActivityCalendarBinding).h.text = formatter.format(dateTime)
    }

    /**
     * Renders one row per pattern in formats, each showing the activity's current date formatted
     * that way. It holds no selected date of its own and reads the activity's calendar on every
     * bind.
     */
    class DateFormatAdapter(
        private val formats: ArrayList<String>,
        private val activity: CalendarActivity,
        private val listener: (String) -> Unit
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val date = Date()

        private val inflater = LayoutInflater.from(activity)


        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val dateText = itemView.findViewById<TextView>(R.id.inside_cal_tv)
        }

        open class DateFormatListener : DialogListener()


        override fun getItemCount(): Int {
            return formats.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder creates only this adapter's ViewHolder.
            val viewholder = holder as ViewHolder
            val format = formats[position]
            val calendar = activity.calendar
            val formatter = DateTimeFormatter.ofPattern(format)
            // Builds the date-time the same way as updateDateText, so a row's preview matches the
            // text that choosing that pattern produces.
            val dateTime = LocalDateTime.of(
                calendar.get(Calendar.YEAR),
                Integer.parseInt(DateFormat.format("MM", calendar.time).toString()),
                Integer.parseInt(DateFormat.format("dd", calendar.time).toString()),
                calendar.get(Calendar.HOUR),
                calendar.get(Calendar.MINUTE),
            )
            val formattedDate = formatter.format(dateTime)
            viewholder.dateText.text = formattedDate
            // Each row previews the selected date in its format; tapping it picks that format
            viewholder.dateText.setOnClickListener {
                listener(format)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // attachToRoot is false because RecyclerView attaches the row itself. The parent is
            // passed so the row's layout params resolve against it.
            val view = inflater.inflate(R.layout.single_line_textview, parent, false)
            return ViewHolder(view)
        }
    }

}
