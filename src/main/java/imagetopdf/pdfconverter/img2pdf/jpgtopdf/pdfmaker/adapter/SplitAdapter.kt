/*
 * Shows the page images of the split tool as item_split_image rows, each with a checkbox and a
 * 1-based position number. Each bind loads the image through Glide. It hands the model, adapter,
 * holder and position to a SplitItemClickListener on the image. The checkbox only mirrors each
 * SplitModel's selected flag; binding never reads selectedModels.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.clicks.SplitItemClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SplitModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.SplitActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.SplitListener
import java.io.File

class SplitAdapter(
    @JvmField val activity: SplitActivity,
    private var listOfPaths: ArrayList<SplitModel>,
    @JvmField val listener: SplitListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    /**
     * Exposed as a plain field for callers. Nothing in this class adds to it or clears it.
     */
    @JvmField val selectedModels = ArrayList<SplitModel>()
    override fun getItemCount(): Int {
        return listOfPaths.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder below, so this check passes for each row.
        if (holder is ViewHolder) {
            val data = listOfPaths[position]
            // The file's last change signs the load, so a page file written again under the same
            // name is not shown from Glide's caches.
            Glide.with(activity).load(data.filePath).signature(ObjectKey(File(data.filePath).lastModified())).into(holder.imageView)
            val pos = position
            holder.imageView.setOnClickListener(
                SplitItemClickListener(
                    data,
                    this@SplitAdapter,
                    holder,
                    pos
                )
            )
            val isSelected = data.selected
            // Set on every bind so a recycled row never shows another page's checked state.
            holder.checkBox.isChecked = isSelected

            // Positions are shown 1-based, so the row at position 0 reads 1.
            val displayPosition = (position + 1).toString()

            holder.positionText.text = displayPosition

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_split_image, parent, false)
        return ViewHolder(view)
    }

    /**
     * Views are looked up once per holder in init and reused across binds.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: AppCompatImageView
        val layout: ConstraintLayout
        val positionText: AppCompatTextView
        val checkBox: AppCompatCheckBox

        init {
            this.imageView = view.findViewById<AppCompatImageView>(R.id.img)
            this.layout = view.findViewById<ConstraintLayout>(R.id.receipt)
            this.positionText = view.findViewById<AppCompatTextView>(R.id.tv_title)
            this.checkBox = view.findViewById<AppCompatCheckBox>(R.id.checkbox)
        }
    }
}
