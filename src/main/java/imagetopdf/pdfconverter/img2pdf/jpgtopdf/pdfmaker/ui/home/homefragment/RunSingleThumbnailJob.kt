/*
 * Runs generateSingleThumbnailPdfSUS on the IO dispatcher under singleThumbnailJob and discards
 * its Unit or -1 result.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.GenerateSingleThumnail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun generateSingleThumbnail(
    homeViewModel: HomeViewModel?,
    generateThumnail: GenerateSingleThumnail,
    isExist: Boolean,
    isChanged: Boolean
) {
    // Cancelling singleThumbnailJob cancels this render. A null view model or job throws before it
    // starts.
    withContext(homeViewModel?.singleThumbnailJob!! + Dispatchers.IO) {
        generateSingleThumbnailPdfSUS(homeViewModel, generateThumnail, isExist, isChanged)

    }
}
