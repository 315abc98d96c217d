/*
 * Runs one of eleven jobs, chosen by the integer type, for the PDF and Word screens, casting first
 * and second to the objects each job expects. Types 0 and 7 copy a PDF under a new free name, then
 * post a status code back to their activity through runOnUiThread. Type 1 loads or creates the
 * viewer's recent-file record. Types 2 and 3 open a Word file or attach its view. Types 4, 5 and 6
 * feed the save screen, and types 8 to 10 prepare split and merge work. Types 3, 5, 6 and 10
 * change views, an adapter or LiveData.value directly, so they must run on the main thread.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.system.ErrnoException
import android.system.OsConstants
import android.view.View
import com.lowagie.text.ExceptionConverter
import com.luck.picture.lib.entity.LocalMedia
import com.wxiwei.office.wp.control.Word
import app.util.RevenueFailureHandler
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityWordReaderBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ContentSaveFileBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.EditPdfModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MergeModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.PasswordResult
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.RecentTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SaveFileCallbacks
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfLoadRunnable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.WordReaderActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.WordReaderOnCreateView
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile.ExtractPagesTask
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile.SaveFileActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile.SaveFileViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search.SearchActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search.SearchActivityTask
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search.SearchFileTask
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.MergePasswordTask
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.SplitActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.SplitPagesTask
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.ToolsSelectionActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * Runs one of several jobs; [type] picks the job, [first] and [second] carry its inputs.
 */
class BackgroundTask(val type: Int, val first: Any?, val second: Any?) :
    Runnable {

    /**
     * The type is read once, and any value outside 0 to 10 falls through with no effect. A caller
     * that pairs a type with the wrong objects gets a ClassCastException from the casts at the top
     * of that case.
     */
    override fun run() {
        when (this.type) {

            0 -> {
                // In type 0, second is the calling activity and first is the FileModel whose
                // filePath names the source PDF.
                val navigationMainActivity = this.second as NavigationMainActivity
                val str2 =
                    ((this.first as FileModel)).filePath
                val file = File(str2)
                var fileName = file.name
                val fileExtension = file.extension
                val nameWithoutExtension = file.nameWithoutExtension

                // Pick the first free "name(n).ext" next to the original
                var candidatePath = RevenueFailureHandler.concat(RevenueFailureHandler.concat(file.parent, "/"), fileName)
                // The counter starts at 1 and rises until a path is free. For example, with
                // report.pdf and report(1).pdf present, the loop tries report(1).pdf, then
                // report(2).pdf, and stops with fileName report(2).pdf and i at 3.
                var i = 1
                while (File(candidatePath).exists()) {
                    fileName = "${nameWithoutExtension}(${i}).${fileExtension}"
                    candidatePath = RevenueFailureHandler.concatThree(file.parent, "/", fileName)
                    i++
                }
                // The path is rebuilt from the final fileName, so file2 is the free path the loop
                // settled on.
                val parent = RevenueFailureHandler.concatThree(file.parent, "/", fileName)
                val file2 = File(parent)
                try {
                    // On API 29 and up the copy goes through a new MediaStore row, and on older
                    // versions it goes straight into file2. The stream stays null only when insert
                    // returns no Uri or openOutputStream returns null.
                    val outputStream: OutputStream?
                    if (Build.VERSION.SDK_INT >= 29) {
                        val contentResolver = navigationMainActivity.contentResolver
                        val contentValues = ContentValues()
                        // The display name is the numbered fileName from the loop, so the
                        // MediaStore row and file2 carry the same name.
                        contentValues.put("_display_name", fileName)
                        contentValues.put("_data", file2.path)
                        contentValues.put("mime_type", "application/pdf")
                        contentValues.put("relative_path", "PDFfiles")
                        val contentUri = MediaStore.Files.getContentUri("external")
                        val insert = contentResolver.insert(contentUri, contentValues)
                        outputStream = if (insert != null) contentResolver.openOutputStream(insert) else null
                    } else {
                        outputStream = FileOutputStream(file2)
                        // On this path the scanner broadcast is sent as soon as file2's stream is
                        // opened, before any bytes are copied into it.
                        val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                        intent.data = Uri.fromFile(file2)
                        navigationMainActivity.sendBroadcast(intent)
                    }
                    if (outputStream != null) {
                        // Fails when the activity's file helper was never set up
                        navigationMainActivity.mFileUtils
                        // This reads the original source file and writes it into the stream chosen
                        // above. Success is reported with FileTaskRunnable code 1 and the new
                        // file, using the constructor that takes the activity first.
                        FileUtils.copyFileToStream(file, outputStream)
                        navigationMainActivity.runOnUiThread(FileTaskRunnable(navigationMainActivity, file2, 1))
                    } else {
                        // A null stream means nothing was written, and NavigationActionTask
                        // reports it with code 1.
                        navigationMainActivity.runOnUiThread(NavigationActionTask(navigationMainActivity, 1))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A full storage gets its own message
                    val cause = e.cause
                    // Only the exception's direct cause and one level below it are checked. An
                    // IOException wrapping ErrnoException(ENOSPC) counts as full storage, and for
                    // ExceptionConverter the wrapped exception's cause is checked instead. The
                    // top-level exception's own type is never checked.
                    val outOfSpace = when (cause) {
                        is IOException -> {
                            val inner = cause.cause
                            inner is ErrnoException && inner.errno == OsConstants.ENOSPC
                        }
                        is ExceptionConverter -> {
                            val inner = cause.exception.cause
                            inner is ErrnoException && inner.errno == OsConstants.ENOSPC
                        }
                        is ErrnoException -> cause.errno == OsConstants.ENOSPC
                        else -> false
                    }
                    if (outOfSpace) {
                        // Full storage posts code 2 and returns, so the generic failure below is
                        // not posted as well.
                        navigationMainActivity.runOnUiThread(FileTaskRunnable(file2, navigationMainActivity, 2))
                        return
                    }
                    // Every other failure posts code 3. Both failure codes use the
                    // FileTaskRunnable constructor that takes the file first.
                    navigationMainActivity.runOnUiThread(FileTaskRunnable(file2, navigationMainActivity, 3))
                }
                return
            }
            1 -> {
                // In type 1, first is the viewer and second is the path looked up in the recent
                // table. The database query runs on whatever thread calls run.
                val pdfViewerActivity = this.first as PdfViewerActivity

                val recentTable = pdfViewerActivity.db.recentDao().findByPath((this.second as String))

                // With no stored record, a new one is built from the viewer's own file rather than
                // from the looked-up path. It is set on the activity before being inserted.
                if (recentTable == null) {
                    val recentTable2 = RecentTable()
                    val file = pdfViewerActivity.file
                    recentTable2.path = file.path
                    recentTable2.thumbnailPath = file.name
                    recentTable2.dateAdded = file.length()
                    recentTable2.dateModified = file.lastModified()
                    pdfViewerActivity.recentTable = recentTable2
                    pdfViewerActivity.db.recentDao().insert(recentTable2)
                } else {
                    // With a stored record, its four values are copied onto the viewer's settings.
                    // Each uses !!, so a null field throws NullPointerException and the load below
                    // is never posted.
                    pdfViewerActivity.recentTable = recentTable
                    val isFavorite = recentTable.isFavorite
                    pdfViewerActivity.isDoubleSpread = isFavorite!!
                    val isHidden = recentTable.isHidden
                    pdfViewerActivity.isVerticalLayout = isHidden!!
                    val isLocked = recentTable.isLocked
                    pdfViewerActivity.isHorizontalLayout = isLocked!!
                    val orderIndex = recentTable.orderIndex
                    pdfViewerActivity.currentPage = orderIndex!!
                }
                // Both branches set recentTable before PdfLoadRunnable code 2 is posted, so the
                // load step always finds a record on the activity.
                pdfViewerActivity.runOnUiThread(PdfLoadRunnable(pdfViewerActivity, 2))
                return
            }
            2 -> {
                // In type 2, second is the File and first is the WordReaderActivity, and openFile
                // receives the path string.
                val str = (this.second as File).path
                val wordReaderActivity = this.first as WordReaderActivity

                wordReaderActivity.openFile(str)
                return
            }
            3 -> {
                // In type 3, second supplies the view to attach and first is the reader activity.
                // This case changes the menu and views in place.
                val onCreateView = this.second as WordReaderOnCreateView
                val wordReaderActivity2 = this.first as WordReaderActivity
                val menu = wordReaderActivity2.optionsMenu
                // The find item is shown only when the options menu already exists and contains
                // action_find.
                if (menu != null) {
                    val findItem = menu.findItem(R.id.action_find)
                    if (findItem != null) {
                        findItem.isVisible = true
                    }
                }
                val view = onCreateView.getView()
                val binding = wordReaderActivity2.getBinding() as ActivityWordReaderBinding

                // The document view is added before the loading view is hidden, so the container
                // never shows both empty.
                binding.wordContainer.addView(view)
                val binding2 = wordReaderActivity2.getBinding() as ActivityWordReaderBinding

                binding2.loadingView.visibility = View.GONE
                val iOffice2 = wordReaderActivity2.office
                // Zoom is set only when the office object exists and its view is a Word. It calls
                // setZoom with getFitZoomOfPageRoot() and 0, 0.
                if (iOffice2?.getView() != null) {
                    val iOffice3 = wordReaderActivity2.office
                    if (iOffice3?.getView() is Word) {
                        val rootView2 = wordReaderActivity2.office?.getView()
                        val word = rootView2 as Word
                        word.setZoom(word.getFitZoomOfPageRoot(), 0, 0)
                    }
                }
                return
            }
            4 -> {
                // In type 4, first is a list of EditPdfModel and second is the SaveFileActivity.
                // Entries with a null uri are skipped, and every other entry becomes a LocalMedia
                // whose real path is uri.path.
                val arrayList = (this.first as ArrayList<*>)
                val saveFileActivity = this.second as SaveFileActivity
                for (obj in arrayList) {
                    val uri = (obj as EditPdfModel).uri
                    if (uri != null) {
                        val localMedia = LocalMedia()
                        localMedia.setRealPath(uri.path)
                        val mutableList = saveFileActivity.images
                        // If images is null, nothing is added here.
                        if (mutableList != null) {
                            mutableList.add(localMedia)
                        }
                    }
                }
                // ExtractPagesTask code 0 is posted only when images exists, even if no entry was
                // added to it.
                if (saveFileActivity.images != null) {
                    saveFileActivity.runOnUiThread(ExtractPagesTask(saveFileActivity, 0))
                }
                return
            }

            5 -> {
                // In type 5, first is the SaveFileActivity and second is a string passed to
                // extractImagesFromPdf. When the view model exists, pdfPath must be non-null or !!
                // throws.
                val saveFileActivity2 = this.first as SaveFileActivity
                val w = saveFileActivity2.addImagesViewModel
                if (w != null) {
                    val str3 = saveFileActivity2.pdfPath
                    w.extractImagesFromPdf(str3!!, (this.second as String))
                }
                val binding = saveFileActivity2.getBinding() as ContentSaveFileBinding

                // The progress bar is shown whether or not extraction was started.
                binding.loadingProgressBar.visibility = View.VISIBLE
                return
            }
            6 -> {
                // Type 6 sets LiveData.value, which Android allows only on the main thread.
                val saveFileViewModel = this.first as SaveFileViewModel
                saveFileViewModel.callbacksLiveData.value = this.second as SaveFileCallbacks
                return
            }

            // Type 7 follows type 0 for a SearchActivity. It inserts into the files collection
            // with relative path "PDFfiles/" and no "_data" column. Its status codes are 3 for
            // success, 4 for full storage and 0 for other failures.
            7 -> {
                // Type 7 takes the same argument order as type 0: first is the FileModel and
                // second is the SearchActivity.
                val searchActivity = this.second as SearchActivity
                val str4 = (this.first as FileModel).filePath
                val file = File(str4)
                var fileName = file.name
                val fileExtension2 = file.extension
                val nameWithoutExtension2 = file.nameWithoutExtension

                // Pick the first free "name(n).ext" next to the original
                var candidatePath = RevenueFailureHandler.concat(RevenueFailureHandler.concat(file.parent, "/"), fileName)
                var i = 1
                while (File(candidatePath).exists()) {
                    // The numbering works as in type 0. With only notes.pdf present, the result is
                    // notes(1).pdf.
                    fileName = "${nameWithoutExtension2}(${i}).${fileExtension2}"
                    candidatePath = RevenueFailureHandler.concatThree(file.parent, "/", fileName)
                    i++
                }
                val parent2 = RevenueFailureHandler.concatThree(file.parent, "/", fileName)
                val file3 = File(parent2)
                try {
                    val outputStream2: OutputStream?
                    if (Build.VERSION.SDK_INT >= 29) {
                        val contentResolver2 = searchActivity.contentResolver
                        val contentValues2 = ContentValues()
                        contentValues2.put("_display_name", fileName)
                        contentValues2.put("mime_type", "application/pdf")
                        contentValues2.put("relative_path", "PDFfiles/")
                        val insert2 = contentResolver2.insert(MediaStore.Files.getContentUri("external"), contentValues2)
                        outputStream2 = if (insert2 != null) contentResolver2.openOutputStream(insert2) else null
                    } else {
                        outputStream2 = FileOutputStream(file3)
                        val intent2 = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                        intent2.data = Uri.fromFile(file3)
                        searchActivity.sendBroadcast(intent2)
                    }
                    if (outputStream2 != null) {
                        // Fails when the activity's file helper was never set up
                        searchActivity.mFileUtils
                        FileUtils.copyFileToStream(file, outputStream2)
                        // Success posts SearchFileTask with the new file3 and code 3.
                        searchActivity.runOnUiThread(SearchFileTask(file3, searchActivity, 3))
                    } else {
                        // A null stream posts SearchActivityTask with code 0.
                        searchActivity.runOnUiThread(SearchActivityTask(searchActivity, 0))
                    }
                } catch (e2: Exception) {
                    e2.printStackTrace()
                    // A full storage gets its own message
                    val cause = e2.cause
                    val outOfSpace = when (cause) {
                        is IOException -> {
                            val inner = cause.cause
                            inner is ErrnoException && inner.errno == OsConstants.ENOSPC
                        }
                        is ExceptionConverter -> {
                            val inner = cause.exception.cause
                            inner is ErrnoException && inner.errno == OsConstants.ENOSPC
                        }
                        is ErrnoException -> cause.errno == OsConstants.ENOSPC
                        else -> false
                    }
                    if (outOfSpace) {
                        searchActivity.runOnUiThread(SearchFileTask(file3, searchActivity, 4))
                        return
                    }
                    searchActivity.runOnUiThread(SearchFileTask(file3, searchActivity, 0))
                }
                return
            }

            8 -> {
                // In type 8, the two lists are filled in step, so index k of one list holds the
                // page number and index k of the other holds the path for the same selected model.
                val arrayList = ArrayList<Any>()
                val arrayList1 = ArrayList<Any>()
                val splitActivity = this.first as SplitActivity

                val splitAdapter = splitActivity.adapter
                if (splitAdapter != null) {
                    val splitModels = splitAdapter.selectedModels
                    if (splitModels != null) {
                        splitModels.forEachIndexed { _, splitModel ->
                            arrayList.add(splitModel.pageNumber)
                            arrayList1.add(splitModel.filePath)
                            // Page numbers are treated as 1-based, so page 3 clears
                            // extractedList[2]. A page number of 0, or one past the list's size,
                            // throws IndexOutOfBoundsException.
                            splitActivity.extractedList[splitModel.pageNumber - 1].selected = false
                        }
                    }
                }
                val dialogUtils = this.second as DialogUtils

                // SplitPagesTask is posted even when the adapter or its selection is null, in
                // which case it receives two empty lists.
                splitActivity.runOnUiThread(SplitPagesTask(splitActivity, arrayList, arrayList1, dialogUtils))
                return
            }

            9 -> {
                // In type 9, arrayList3 receives every model in order, and arrayList2 receives the
                // indices that still need a password.
                val arrayList2 = ArrayList<Any>()
                val arrayList3 = ArrayList<Any>()
                (this.first as ArrayList<*>).forEachIndexed { i2, obj2 ->
                    val mergeModel = obj2 as MergeModel
                    arrayList3.add(mergeModel)
                    // Password-protected files that still have no password
                    if (mergeModel.thumbnailPath?.contains("PdfPasswordException", false) == true && mergeModel.password.length == 0) {
                        arrayList2.add(i2)
                    }
                }
                val toolsSelectionActivity = this.second as ToolsSelectionActivity

                // The index list and the full model list reach MergePasswordTask together, so the
                // indices refer to positions in arrayList3.
                toolsSelectionActivity.runOnUiThread(MergePasswordTask(arrayList2, toolsSelectionActivity, arrayList3))
                return
            }
            10 -> {
                // In type 10, the position comes from filePassModel and must be inside listOfPdf,
                // or removeAt throws.
                val passwordResult = this.second as PasswordResult
                val toolsSelectionActivity2 = this.first as ToolsSelectionActivity
                val mutableList2 = toolsSelectionActivity2.listOfPdf
                // The entry is removed from the list before the adapter is notified at the same
                // position, so the adapter's count matches the list when it rebinds.
                mutableList2.removeAt(passwordResult.filePassModel.position)
                val toolsSelectionAdapter2 = toolsSelectionActivity2.adapter
                toolsSelectionAdapter2.notifyItemRemoved(passwordResult.filePassModel.position)
                // showEmptyState is called after the removal, so it sees the list without the
                // removed entry.
                toolsSelectionActivity2.showEmptyState()
                return
            }
        }

    }
}
