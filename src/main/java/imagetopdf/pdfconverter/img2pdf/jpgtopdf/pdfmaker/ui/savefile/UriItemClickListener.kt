package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import com.luck.picture.lib.entity.LocalMedia
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.ImageListener

class UriItemClickListener(@JvmField val activity: SaveFileActivity) : ImageListener() {
    override fun onItemClick(position: Int) {
        // Tapping an item opens editing at that position, with auto-crop off.
        startImageEdit(activity,position, autoCrop = false)
    }

    /** Shares the selected images (selection mode). */
    fun shareItems(items: ArrayList<LocalMedia>) {
        activity.shareImages(items)
    }

    /** PDF to JPG: the number of pages now selected. */
    fun onItemsSelected(count: Int) {
        activity.showSelectedPages(count)
    }
}
