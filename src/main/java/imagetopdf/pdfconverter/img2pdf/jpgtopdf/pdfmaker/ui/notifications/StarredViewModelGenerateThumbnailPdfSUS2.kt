/*
 * Asks the view model to build thumbnails for the items inside the calling scope, then logs and
 * returns an int status.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.notifications

import android.util.Log
import model.FileItem
import kotlinx.coroutines.CoroutineScope
import viewmodel.StarredViewModel

internal fun CoroutineScope.generateThumbnailPdfSUS2(viewModel: StarredViewModel, items: List<FileItem>): Int {
    // The try is an expression: success yields the int that Log.d returns, and any Exception
    // yields -1.
    return try {
        viewModel.generateThumbnail(this, items)
        Log.d("StarredFrasss", "after generate thumbnail")
    } catch (e: Exception) {
        -1
    }
}
