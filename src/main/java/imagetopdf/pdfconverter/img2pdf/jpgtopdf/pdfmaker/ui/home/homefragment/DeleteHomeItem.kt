package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import kotlinx.coroutines.withContext

suspend fun deleteHomeItem(homeViewModel: HomeViewModel?, paths: ArrayList<String>) {
    homeViewModel?.deleteHomeItemJob?.let {
        // Deletion runs under deleteHomeItemJob, on the main thread: the list is the one Home's
        // adapter shows (a worker's removal raced its layout). Skipped when that job is null.
        withContext(it) {
            deleteItemSUS(homeViewModel, paths)
        }
    }
    homeViewModel?.errorLiveData?.value = false
}
