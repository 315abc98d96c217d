/*
 * Supplies the home screen's document list, either from the cached fileList or from a fresh scan.
 * With no cache it resets the thumbnail rows in the info table and scans; with a cache and
 * isForceRefresh it rescans; otherwise it keeps only cached entries whose files still exist. Each
 * path stores the result in fileList, posts it to filesLiveData and returns it. The scanning paths
 * cancel the running thumbnailJob first and launch a new one afterwards.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import android.util.Log
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.InfoTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DirectoryUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileSortUtils
import java.io.File
import kotlinx.coroutines.launch

internal suspend fun HomeViewModel.fetchMyDocs(
    isForceRefresh: Boolean,
    directoryUtils: DirectoryUtils,
    resultMode: Int
): ArrayList<FileModel>? {
        val list = fileList
        Log.d("HomeViewModel","fetch my doces isforcerefresh " + isForceRefresh +" list " + list)
        var pdfFileList : ArrayList<FileModel>
        val mutableLiveData = filesLiveData
        // A null fileList means nothing has been loaded yet, so the else branch does a full first
        // load.
        if (list != null) {
            if (isForceRefresh) {
                thumbnailJob?.cancel()
                pdfFileList = HomeViewModel.loadPdfFiles(rootJob, directoryUtils, resultMode)
                fileList = pdfFileList
                mutableLiveData.postValue(pdfFileList)
                Log.d("HomeViewModel", "isthumbextracted ")
                thumbnailJob = scope.launch { generateThumbnailFile() }
            } else {
                // Entries with a null filePath or a deleted file are dropped. tempList is stored,
                // sorted and posted as one object, so any in-place ordering by sortFiles shows in
                // both fileList and the posted value.
                val tempList : ArrayList<FileModel> = ArrayList()
                for (fl in list) {
                    val filePath = fl.filePath
                    if (filePath != null && File(filePath).exists()) {
                        tempList.add(fl)
                    }
                }
                fileList = tempList
                pdfFileList = tempList
                if (tempList.size > 0) {
                    FileSortUtils.sortFiles(resultMode, tempList)
                }
                mutableLiveData.postValue(pdfFileList)
            }
        } else {
            thumbnailJob?.cancel()
            val infoTable = InfoTable()
            infoTable.key = InfoTable.InfoKeys.INSERTED_KEY
            infoTable.isInserted = false
            database.infoDao().insert(infoTable)
            val infoTableThumbExtracted = InfoTable()
            infoTableThumbExtracted.key = InfoTable.InfoKeys.THUMB_EXT_KEY
            infoTableThumbExtracted.isInserted = false
            database.infoDao().insert(infoTableThumbExtracted)
            val infoTableThumbExtracting = InfoTable()
            infoTableThumbExtracting.key = InfoTable.InfoKeys.THUMB_EXTRACTING_KEY
            infoTableThumbExtracting.isInserted = false
            database.infoDao().insert(infoTableThumbExtracting)
            pdfFileList = HomeViewModel.loadPdfFiles(rootJob, directoryUtils, resultMode)
            // Both thumbnail rows are deleted after the scan, so the new thumbnailJob starts with
            // no extracted or extracting row.
            database.infoDao().deleteByKey(InfoTable.InfoKeys.THUMB_EXT_KEY)
            database.infoDao().deleteByKey(InfoTable.InfoKeys.THUMB_EXTRACTING_KEY)
            fileList = pdfFileList
            mutableLiveData.postValue(pdfFileList)
            thumbnailJob = scope.launch { generateThumbnailFile() }
        }
        return pdfFileList
}
