/*
 * Shows a list of color swatches from TextColorModel entries and marks the one at selectedPosition
 * with a red card stroke. Every row gets the same stroke width and rounded background, so only the
 * stroke color differs between selected and unselected swatches. Each row's click goes to an
 * ItemClickListener built with this adapter, the row position and 2. Callers can also attach an
 * OnColorPickerClickListener that takes an int.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.clicks.ItemClickListener
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils

class TextColorPickerAdapter(
    val activity: NewBaseActivity<*>, @JvmField var colors: ArrayList<TextColorModel>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    var selectedPosition = 0

    var inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(activity)
        inflater = LayoutInflater.from(activity)
        this.colors = colors
    }

    @JvmField
    var listener: OnColorPickerClickListener? = null
    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val color = colors[position]


        if (position == selectedPosition) {
            viewHolder.cardView.strokeWidth = Utils.getBaseDensityPx(activity).toInt()
            viewHolder.cardView.strokeColor = ContextCompat.getColor(
                activity,
                R.color.red
            )
            viewHolder.cardView.background = ContextCompat.getDrawable(
                activity,
                R.drawable.background_of_7_radius
            )
        } else {
            // Uses the same width as the selected case with a transparent color, so swatch sizes
            // do not shift when the selection moves.
            viewHolder.cardView.strokeWidth = Utils.getBaseDensityPx(activity).toInt()
            viewHolder.cardView.strokeColor = ContextCompat.getColor(
                activity,
                android.R.color.transparent
            )
            viewHolder.cardView.background = ContextCompat.getDrawable(
                activity,
                R.drawable.background_of_7_radius
            )
        }

        // color is a packed color int, as setBackgroundColor expects.
        viewHolder.colorView.setBackgroundColor(color.color)
        viewHolder.itemView.setOnClickListener(ItemClickListener(this, position, 2))
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(
            R.layout.item_text_color_layout,
            parent, false
        )
        val viewHolder = ViewHolder(view)
        // The holder's lateinit views are filled in here right after construction; reading them
        // before this point would throw.
        viewHolder.cardView = view.findViewById<MaterialCardView>(R.id.colorMaterialCard)
        viewHolder.colorView = view.findViewById(R.id.image_color)
        return viewHolder
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        constructor() : super(null!!)
        constructor(view: View) : super(view) {
        }

        lateinit var colorView: ShapeableImageView
        lateinit var cardView: MaterialCardView
    }

    /**
     * Declared as a fun interface so a lambda can be assigned to listener.
     */
    fun interface OnColorPickerClickListener {
        fun onColorSelected(i: Int)
    }

    class TextColorModel(
        @JvmField val color: Int
    )
}
