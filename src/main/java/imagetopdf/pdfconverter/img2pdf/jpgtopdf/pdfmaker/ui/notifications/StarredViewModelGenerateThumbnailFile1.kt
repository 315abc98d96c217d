/*
 * Runs thumbnail generation for the given items off the main thread, on the IO dispatcher combined
 * with the view model's job.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.notifications

import model.FileItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import viewmodel.StarredViewModel
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.generateThumbnailFile1(viewModel: StarredViewModel, items: List<FileItem>) {
    // The job must be non-null or this throws; because it is in the context, cancelling it cancels
    // this work.
    withContext(viewModel.job!! + Dispatchers.IO) {
        generateThumbnailPdfSUS2(viewModel, items)
    }
}
