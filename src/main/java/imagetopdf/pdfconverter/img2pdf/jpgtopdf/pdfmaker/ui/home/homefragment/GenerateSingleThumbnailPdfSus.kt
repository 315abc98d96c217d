/*
 * Wraps HomeViewModel.renderSingleThumbnail so that any exception becomes a -1 result instead of
 * propagating. Otherwise it returns Unit, including when the view model is null.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.GenerateSingleThumnail

suspend fun generateSingleThumbnailPdfSUS(
    homeViewModel: HomeViewModel?,
    generateThumnail: GenerateSingleThumnail,
    isExist: Boolean,
    isChanged: Boolean
): Any {
    // The caught exception is neither logged nor rethrown, so -1 is the only trace.
    try {
        homeViewModel?.let {
            HomeViewModel.renderSingleThumbnail(it,
                generateThumnail, isExist, isChanged
            )
        }

    } catch (e: Exception) {
        // -1 marks a failed thumbnail generation
        return -1
    }
    return Unit
}
