package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Does nothing when thumbnailJob is null. Cancelling that job also cancels the thumbnail work.
 */
internal suspend fun HomeViewModel.generateThumbnailFile() {
    // thumbnails are generated on the IO dispatcher inside the current thumbnail job
    thumbnailJob?.let {
        withContext(it + Dispatchers.IO) {
            generateThumbnailPdfSUS(this)
        }
    }
}
