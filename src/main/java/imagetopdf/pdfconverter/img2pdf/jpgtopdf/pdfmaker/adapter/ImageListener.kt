package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter

/**
 * Clicks on an image of a list: the images screen opens the editor, the preview screen moves its
 * pager. A click on the picture itself (onImageClick) counts as a click on the item.
 */
open class ImageListener {
    open fun onItemClick(position: Int) {
    }

    open fun onImageClick(position: Int) {
        onItemClick(position)
    }
}
