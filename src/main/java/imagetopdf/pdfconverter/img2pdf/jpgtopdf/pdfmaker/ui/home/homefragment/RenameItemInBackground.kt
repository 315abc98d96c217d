/*
 * Runs renameFileEntries on the IO dispatcher under renameItemJob, so cancelling that job cancels
 * the rename. It then clears busyLiveData with setValue, which LiveData allows only on the main
 * thread, so callers must run this from a main-thread coroutine.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeViewModel.renameItemInBackground(
    fileUtils: FileUtils?,
    passwordEvent: ArrayList<FilePassEvent>,
    isSelected: Boolean
) {
    withContext(renameItemJob!! + Dispatchers.IO) {
        renameFileEntries(passwordEvent, isSelected, fileUtils)
    }
    busyLiveData.value = false
}
