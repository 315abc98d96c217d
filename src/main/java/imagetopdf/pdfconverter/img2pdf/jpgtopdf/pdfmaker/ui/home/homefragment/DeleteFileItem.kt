/*
 * Removes the given paths from BaseFragment.selectedFiles on the IO dispatcher under
 * deleteFileItemJob, then posts success.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteFileItem(homeViewModel: HomeViewModel?, paths: ArrayList<String>) {
    homeViewModel?.deleteFileItemJob?.let {
        withContext(it + Dispatchers.IO) {
            deleteFileItemSUS(paths)
        }
    }
    // This is set even when the job is null and nothing ran, and whatever deleteFileItemSUS
    // returned.
    homeViewModel?.successLiveData?.value = true
}
