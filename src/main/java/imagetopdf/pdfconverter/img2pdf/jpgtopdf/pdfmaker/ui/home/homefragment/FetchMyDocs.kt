/*
 * Runs the view model's fetchMyDocs on the IO dispatcher under rootJob, passing type,
 * directoryUtils and isRecent through.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DirectoryUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchMyDocs(type: Int, homeViewModel: HomeViewModel?, directoryUtils: DirectoryUtils, isRecent: Boolean) {
    // A null view model or rootJob throws NullPointerException here, before any fetch starts.
    withContext(homeViewModel?.rootJob!! + Dispatchers.IO) {
        homeViewModel.fetchMyDocs(isRecent, directoryUtils, type)
    }

}
