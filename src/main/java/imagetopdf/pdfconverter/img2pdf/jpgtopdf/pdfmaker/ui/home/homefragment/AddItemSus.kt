/*
 * Prepends one FileModel per path to the view model's fileList, doing nothing if the view model or
 * list is null.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel

suspend fun addItemSUS(
    filePaths: ArrayList<String>,
    homeViewModel: HomeViewModel?
) {
    try {
        for (filePath in filePaths) {
            // Each insert is at index 0, so paths [a, b] end up as [b, a, ...].
            homeViewModel?.fileList?.add(
                0,
                FileModel(filePath, false, null)
            )
        }
    } catch (_: java.lang.Exception) {
    }
}
