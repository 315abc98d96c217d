package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.ImageListener

class UriItemClickListener(private val activity: SaveFileActivity) : ImageListener() {
    override fun onItemClick(position: Int) {
        // Tapping an item opens editing at that position, with auto-crop off.
        startImageEdit(activity,position, autoCrop = false)
    }
}
