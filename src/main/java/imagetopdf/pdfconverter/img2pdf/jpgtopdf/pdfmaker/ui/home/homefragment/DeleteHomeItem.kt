package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteHomeItem(homeViewModel: HomeViewModel?, paths: ArrayList<String>) {
    homeViewModel?.deleteHomeItemJob?.let {
        // Deletion runs on IO under deleteHomeItemJob and is skipped when that job is null.
        withContext(it + Dispatchers.IO) {
            deleteItemSUS(homeViewModel, paths)
        }
    }
    homeViewModel?.errorLiveData?.value = true
}
