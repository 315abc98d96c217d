/*
 * Keeps the list of PDF documents shown on a home screen, scans storage for them, and renders
 * cached first-page thumbnails in the background. Public methods launch coroutines on a
 * main-thread scope and switch to Dispatchers.IO for file and database work. Results reach the UI
 * through LiveData values and through local broadcasts that carry a list position and either a
 * thumbnail path or a marker string. fetchMyDocs drives loadFiles, which fills fileList and then
 * starts generateAllThumbnails. The delete, rename and update methods edit fileList or the shared
 * BaseFragment.filesList in place, and thumbnail progress is recorded in the app database under
 * the setting keys is_thumb_extracting and is_thumb_ext.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfPasswordException
import com.shockwave.pdfium.PdfiumCore
import entity.FileWithPosition
import entity.SettingEntry
import helper.ActivityListenerHolder
import helper.FileQuery
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileListStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.min
import kotlin.math.roundToInt

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each job field holds the latest launch of one operation. The withContext(job +
     * Dispatchers.IO) inside that launch runs the IO block under the same job, so cancelling the
     * field also stops the block.
     */
    private var thumbnailJob: Job? = null
    private var generateSingleJob: Job? = null

    private var renameJob: Job? = null
    private var deleteHomeJob: Job? = null
    private var deleteFileJob: Job? = null
    private var renameFilesJob: Job? = null
    /**
     * Public and assigned from outside. fetchMyDocs dereferences it with !!, so it must be set
     * before that call. It is also handed to the storage scan as its job and is cancelled in
     * onCleared.
     */
    var ioScope: Job? = null

    /**
     * Null means no scan has run yet. loadFiles treats null as a first load, and while it is null
     * the delete, rename and update methods return without doing anything.
     */
    var fileList: ArrayList<FileModel>? = null

    /**
     * Each private MutableLiveData is exposed through a public property that refers to the same
     * object, so callers can both observe it and set it.
     */
    private val fileListLiveData = MutableLiveData<ArrayList<FileModel>>()
    val fileListData: MutableLiveData<ArrayList<FileModel>> = fileListLiveData

    /**
     * Set true on the main thread once renameItem's IO block has returned.
     */
    private val loadingLiveData = MutableLiveData<Boolean>()
    val loadingData: MutableLiveData<Boolean> = loadingLiveData

    /**
     * Set true on the main thread once deleteFileItem's IO block has returned.
     */
    private val extractingLiveData = MutableLiveData<Boolean>()
    val extractingData: MutableLiveData<Boolean> = extractingLiveData

    /**
     * Set true on the main thread once deleteHomeItem's IO block has returned.
     */
    private val renameLiveData = MutableLiveData<Boolean>()
    val renameData: MutableLiveData<Boolean> = renameLiveData

    var database: AppDatabase = AppDatabase.getInstance(application)
    private val application: Application = application
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings. Dispatchers.Main means
     * each launch body starts on the main thread, which is why LiveData .value is assigned
     * directly after a withContext block returns.
     */
    private val viewModelScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    val broadcastManager:LocalBroadcastManager
    var mode: Int

    init {
        broadcastManager = LocalBroadcastManager.getInstance(application)
        mode = 1
        Log.d("HomeViewModel", "list size is ${fileList?.size}")
    }

    /**
     * Cancels the scan job and both thumbnail jobs. The rename, delete and update coroutines and
     * the scope itself are not cancelled here.
     */
    override fun onCleared() {
        Log.d("HomeViewmodel","oncleared")
        ioScope?.cancel()
        thumbnailJob?.cancel()
        generateSingleJob?.cancel()
    }

     fun generateSingleThumbnail(fileWithPosition: FileWithPosition, isOnFragment: Boolean,isFromFileFragment:Boolean){
        Log.d("HomeViewModel", "generateSingleThumbnail ${fileWithPosition.path}")
        // A new request cancels the previous single render, so only the latest call goes on to
        // write into the list. Any exception from the render is swallowed.
        generateSingleJob?.cancel()
        generateSingleJob = viewModelScope.launch {
            withContext(generateSingleJob!! + Dispatchers.IO){
                try {
                    generateThumbnail(this@HomeViewModel,fileWithPosition,isOnFragment,isFromFileFragment)
                }catch (ex:Exception){}
            }
        }
    }

    /**
     * Inserts at index 0 unless the current first entry has the same path, compared
     * case-sensitively, which stops the newest file from being added twice in a row. Does nothing
     * while fileList is null.
     */
    fun addFileModel(fileModel: FileModel) {
        Log.d("HomeTest", "files list size ${fileList?.size}")

        fileList?.apply {
            if (size > 0) {
                if (get(0).path.equals(fileModel.path,false)) {
                    return
                }
            }
            fileList?.add(0, fileModel)
                ?: return
        }
    }

    /**
     * Shrinks the bitmap to fit a 160 by 160 box while keeping its aspect ratio, then writes it
     * under path. The method returns the target file's path even when the write failed.
     */
    fun saveThumbnail(fileName: String, bitmap: Bitmap, path: File): String {
        val compressQuality = 100
        val scaleWidth: Float = 160F / bitmap.width
        val scaleHeight: Float = 160F / bitmap.height
        // Example: a 612 by 792 page gives factors of 0.261 and 0.202. The smaller factor, 0.202,
        // wins and yields about 124 by 160, so the longer side becomes 160.
        val scaleFactor = min(scaleWidth, scaleHeight)
        val bitmapScaled: Bitmap = Bitmap.createScaledBitmap(bitmap, (scaleFactor * bitmap.width).roundToInt(), (scaleFactor * bitmap.height).roundToInt(), true
        )
        // Slashes of the source path are encoded so the whole path fits in one file name
        var localFile: File = File(path, "$fileName.png".replace("/", "@!"))

        try {
            // Write errors are only printed. In that case the returned path can name a missing or
            // partial file.
            var out = FileOutputStream(localFile)
            bitmapScaled.compress(Bitmap.CompressFormat.JPEG, compressQuality, out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return localFile.path
    }

    /**
     * Removes the entries for the selected paths from the shared BaseFragment.filesList and
     * deletes each removed entry's thumbnail file, then sets extractingData true. It runs only
     * when fileList is non-null, even though it edits the other list.
     */
    fun deleteFileItem(selectedPath: ArrayList<String>){
        if (fileList != null){
            deleteFileJob = viewModelScope.launch {
                deleteFileJob?.let { job ->
                    withContext(job + Dispatchers.IO){
                        try {
                            // Only the first match per path is removed. The break right after
                            // remove leaves the loop before the iterator is advanced over the
                            // changed list, which avoids a ConcurrentModificationException.
                            for (path in selectedPath) {
                                val it: MutableIterator<FileModel> = BaseFragment.filesList.iterator()
                                while (it.hasNext()) {
                                    val files = it.next()
                                    if (files.path.equals(path, false)) {
                                        files.thumbnail?.run {
                                            File(this).delete()
                                        }
                                        BaseFragment.filesList.remove(files)
                                        break
                                    }
                                }
                            }
                        }catch (ex:Exception){
                            ex.printStackTrace()
                     }
                    }
                }
                // Runs on the main thread after the IO block ends, including when that block
                // caught an exception.
                extractingLiveData.value = true
            }
        }
    }

    /**
     * Performs the same first-match removal and thumbnail deletion as deleteFileItem, but on
     * fileList itself, and then sets renameData true.
     */
    fun deleteHomeItem(selectedPath: ArrayList<String>){
        if (fileList != null){
            deleteHomeJob = viewModelScope.launch {
                deleteHomeJob?.let { job ->
                    withContext(job + Dispatchers.IO){
                        try {
                            fileList?.run {
                                for (path in selectedPath) {
                                    val it: MutableIterator<FileModel> = iterator()
                                    while (it.hasNext()) {
                                        val files = it.next()
                                        if (files.path.equals(path, false)) {
                                            files.thumbnail?.run {
                                                File(this).delete()
                                            }
                                            remove(files)
                                            break
                                        }
                                    }
                                }
                            }
                        }catch (ex:Exception){
                            ex.printStackTrace()
                        }
                    }
                }
               renameLiveData.value = true
            }
        }
    }

    /**
     * Runs loadFiles on IO as a child of ioScope. The returned list is discarded because loadFiles
     * already posts it to fileListData.
     */
    fun fetchMyDocs(id:Int,viewModel:HomeViewModel,fileQuery:FileQuery,isForceRefresh:Boolean) {
        viewModelScope.launch {
            withContext(viewModel.ioScope!! + Dispatchers.IO) {
                loadFiles(id,viewModel,fileQuery,isForceRefresh)
            }
        }
    }

    /**
     * Handles three cases. An existing list without a forced refresh is only pruned and returned
     * early. A forced refresh rescans storage. A null list, meaning a first load, resets the
     * thumbnail settings and then rescans. Only the two rescan paths go on to start background
     * thumbnail generation.
     */
    private fun loadFiles(id:Int,viewModel: HomeViewModel, fileQuery: FileQuery, isForceRefresh:Boolean): ArrayList<FileModel> {
        Log.d("HomeViewModel","fetch my doces isforcerefresh $isForceRefresh list ${viewModel.fileList}")

        val list: ArrayList<FileModel>
        if (viewModel.fileList != null){
            if (!isForceRefresh){
                // Keep only the entries whose files still exist
                list = ArrayList()
                viewModel.fileList!!.run {
                    for (it in this){
                        if (it.path != null){
                            val file = File(it.path!!)
                            if (file.exists()){
                                list.add(it)
                            }
                        }
                    }
                }
                viewModel.fileList = list
                // The store is written only when at least one entry survived, so a list whose
                // files were all removed leaves the stored copy unchanged.
                if (list.size > 0)
                FileListStore.update(id,viewModel.fileList!!)
                // postValue is used because this code runs on an IO thread.
                viewModel.fileListLiveData.postValue(list)
                return list
            }else{
                viewModel.run {
                    // Stops a running extraction before the list it walks is replaced by the new
                    // scan.
                    this.thumbnailJob?.cancel()
                    list = fetchPdfFiles(this.ioScope,fileQuery,id)
                    this.fileList = list
                    this.fileListLiveData.postValue(list)
                    Log.d("HomeViewModel", "isthumbextracted ")
                }
            }
        }
        else{
            viewModel.run {
                this.thumbnailJob?.cancel()
                // Before the first scan, is_inserted, is_thumb_ext and is_thumb_extracting are all
                // written as false.
                this.database.settingDao().insert(SettingEntry().apply {
                    this.key = "is_inserted"
                    this.value = false
                })

                this.database.settingDao().insert(SettingEntry().apply {
                    this.key = "is_thumb_ext"
                    this.value = false
                })

                this.database.settingDao().insert(SettingEntry().apply {
                    this.key = "is_thumb_extracting"
                    this.value = false
                })

                list = fetchPdfFiles(this.ioScope,fileQuery,id)
                this.database.settingDao().deleteByKey("is_thumb_ext")
                this.database.settingDao().deleteByKey("is_thumb_extracting")
                this.fileList = list
                this.fileListLiveData.postValue(list)
            }
        }

        // Extraction runs as its own job so that a later forced refresh or onCleared can cancel
        // it. is_thumb_extracting is written true before any rendering starts.
        viewModel.thumbnailJob = viewModel.viewModelScope.launch {
            viewModel.thumbnailJob?.let { job ->
                withContext(job + Dispatchers.IO){
                        try {
                            viewModel.run {
                                viewModel.database.settingDao().insert(SettingEntry().apply {
                                    this.key = "is_thumb_extracting"
                                    this.value = true
                                })
                                generateAllThumbnails(this@withContext)

                                // Only a run that was not cancelled broadcasts thumbnail_all and
                                // records completion, with is_thumb_ext set true and
                                // is_thumb_extracting set false.
                                if (isActive)  {
                                    this.broadcastManager.sendBroadcast(Intent("thumbnail_all"))
                                    isActive.apply {
                                    viewModel.database.settingDao().insert(SettingEntry().apply {
                                    this.key = "is_thumb_ext"
                                    this.value = true
                                    })

                                    viewModel.database.settingDao().insert(SettingEntry().apply {
                                    this.key = "is_thumb_extracting"
                                    this.value = false
                                    })
                                   }
                                }
                            }
                        }catch ( ex: Exception){
                        }
                }
            }
        }
        return list
    }

    /**
     * Walks fileList in order. For each PDF without a cached thumbnail it renders page 0, saves
     * the image and broadcasts thumbnail_broad with the index and path. The cache name is the
     * document path with every slash turned into @! plus .png, the same name saveThumbnail builds,
     * so file3's existence tells whether a thumbnail is already cached.
     */
    private fun generateAllThumbnails(coroutineScope: CoroutineScope){
        val thumbnailDirectory = File(application.filesDir, "Thumbnail")
        if (!thumbnailDirectory.exists()) {
            thumbnailDirectory.mkdir()
        }

        fileList?.let { listList ->
            for ((index, model) in listList.withIndex()) {
                Log.d("HomeViewmodel","coroutineScope.isActive " + coroutineScope.isActive)
                // Checked once per entry. After cancellation no more documents are opened, and
                // each remaining entry writes is_thumb_ext true and is_thumb_extracting false
                // instead.
                if (coroutineScope.isActive) {
                    try {
                        // An entry with a null path is skipped.
                        val myPdfFile = File(model.path ?: continue)

                        // Example: /storage/emulated/0/PDFfiles/a.pdf becomes
                        // @!storage@!emulated@!0@!PDFfiles@!a.pdf, and .png is appended to that.
                        val path = myPdfFile.path.replace("/", "@!")
                        val file3 = File(application.filesDir, "Thumbnail/$path.png")


                        if (file3.exists().not()) {
                            // Render the first page of the document as its thumbnail
                            val parcelFileDescriptor = ParcelFileDescriptor.open(myPdfFile, ParcelFileDescriptor.MODE_READ_WRITE)
                            val pdfiumCore: PdfiumCore = PdfiumCore(application)
                            val pdfDocument: PdfDocument = pdfiumCore.newDocument(parcelFileDescriptor)
                            pdfiumCore.openPage(pdfDocument, 0)
                            // The page size in PDF points sets the bitmap size. A 612 by 792 page
                            // renders into a 612 by 792 RGB_565 bitmap, which saveThumbnail then
                            // shrinks.
                            val width: Int = pdfiumCore.getPageWidthPoint(pdfDocument, 0)
                            val height: Int = pdfiumCore.getPageHeightPoint(pdfDocument, 0)
                            val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                            pdfiumCore.renderPageBitmap(pdfDocument, bitmap, 0, 0, 0, width, height, true)
                            pdfiumCore.closeDocument(pdfDocument)
                            val it1: String = myPdfFile.nameWithoutExtension
                            // This name is the plain document name, such as a.pdf, not the encoded
                            // cache name, so deleting it does not touch file3.
                            val file: File = File(thumbnailDirectory, myPdfFile.name)

                            if (file.exists()) {
                                file.delete()
                            }
                            Log.d("HomeViewModel","file name ${myPdfFile.name}")
                            Log.d("HomeViewModel","it1 $it1")
                            Log.d("HomeViewModel","file.path ${myPdfFile.path}")
                            val path = saveThumbnail(myPdfFile.path, bitmap, thumbnailDirectory)
                            bitmap.recycle()
                            model.thumbnail = path
                            // The model is the object already held in the list; set stores it back
                            // at the same index.
                            fileList?.set(index,model)
                            val intent = Intent("thumbnail_broad")
                            intent.putExtra("position", index)
                            intent.putExtra("thumbnail_path", path)
                            broadcastManager.sendBroadcast(intent)
                        }
                        else{
                            // A thumbnail exists already; only check whether the document still opens
                            try {
                                Log.d("HomeViewModelss", "don't generate thumbnail")
                                // Opening the document is the check. If it throws, the cached
                                // image is deleted, so a later pass renders it again. A password
                                // failure also replaces the stored thumbnail with the
                                // PdfPasswordException marker and broadcasts it.
                                val parcelFileDescriptor: ParcelFileDescriptor = ParcelFileDescriptor.open(myPdfFile, ParcelFileDescriptor.MODE_READ_WRITE)
                                val pdfiumCore: PdfiumCore = PdfiumCore(application)
                                val pdfDocument: PdfDocument = pdfiumCore.newDocument(parcelFileDescriptor)
                            } catch (e: Exception) {
                                file3.delete()
                                if (e is PdfPasswordException) {
                                    model.thumbnail?.run {
                                        File(this).apply {
                                            if (this.exists())
                                                delete()
                                        }
                                    }
                                    // Instead of a path, both the model's thumbnail and the
                                    // broadcast extra carry the literal string
                                    // PdfPasswordException, which receivers have to recognise as a
                                    // marker.
                                    model.thumbnail ="PdfPasswordException"
                                    fileList?.set(index,model)
                                    val intent = Intent("thumbnail_broad")
                                    intent.putExtra("position", index)
                                    intent.putExtra("thumbnail_path", "PdfPasswordException")
                                    broadcastManager.sendBroadcast(intent)
                                }
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // PdfPasswordException reaches this IOException handler and is told apart
                        // by its type. The corrupted case is recognised only by this exact,
                        // case-sensitive message. Any other IOException is printed, and the entry
                        // keeps its thumbnail.
                        if (e is PdfPasswordException) {
                            model.thumbnail?.run {
                                File(this).apply {
                                    if (this.exists())
                                        delete()
                                }
                            }
                            model.thumbnail ="PdfPasswordException"
                            fileList?.set(index,model)
                            val intent = Intent("thumbnail_broad")
                            intent.putExtra("position", index)
                            intent.putExtra("thumbnail_path", "PdfPasswordException")
                            broadcastManager.sendBroadcast(intent)
                        } else if (e.message.equals("cannot create document: File not in PDF format or corrupted.", false)) {
                            model.thumbnail?.run {
                                File(this).apply {
                                    if (this.exists())
                                        delete()
                                }
                            }
                            // The marker corrupted replaces the path in both the model and the
                            // broadcast, in the same way as the password marker.
                            model.thumbnail ="corrupted"
                            fileList?.set(index,model)
                            val intent = Intent("thumbnail_broad")
                            intent.putExtra("position", index)
                            intent.putExtra("thumbnail_path", "corrupted")
                            broadcastManager.sendBroadcast(intent)
                        }
                    }
                }else{
                    database.settingDao().insert(SettingEntry().apply {
                        this.key = "is_thumb_ext"
                        this.value = true
                    })

                    database.settingDao().insert(SettingEntry().apply {
                        this.key = "is_thumb_extracting"
                        this.value = false
                    })
                }
            }
        }
    }

    /**
     * For each item, replaces the first BaseFragment.filesList entry whose path equals oldPath,
     * ignoring case, with item.newFile. A null newFile leaves the entry unchanged. Setting by
     * index does not change the list's size, so iterating withIndex stays valid. No LiveData is
     * set afterward.
     */
    fun renameFilesItem(renameList:ArrayList<FilePassEvent>){
        val list =BaseFragment.filesList
        renameFilesJob = viewModelScope.launch {
            withContext(renameFilesJob!! + Dispatchers.IO){
                try {
                    val list1 = BaseFragment.filesList
                    with(list1){
                        for (item in renameList){
                            for ((index,file) in this.withIndex()){
                                if (file.path.equals(item.oldPath,true)){
                                    if (index > -1){
                                        Log.d("HomeViewModel","path ${file.path}")
                                        item.newFile?.let {
                                            BaseFragment.filesList[index] = it
                                        }
                                    }

                                    break
                                }
                            }
                        }
                    }
                }catch (ex:Exception){}

            }
        }
    }


    /**
     * For favourites, entries are matched by the new file's path. Otherwise they are matched by
     * oldPath, and an existing thumbnail file is renamed through nameDelegate to the new
     * document's base name with .png, so /x/report.pdf gives report.png. Paths are compared
     * ignoring case, and each matched entry is replaced by newFile.
     */
    fun renameItem(newList:ArrayList<FilePassEvent>,nameDelegate: ActivityListenerHolder?, isFavorite: Boolean){
        if (fileList != null){
            renameJob = viewModelScope.launch {
                withContext(renameJob!! + Dispatchers.IO){
                    try {
                        Log.d("HomeViewModel","list size is  ${fileList?.size}")
                        fileList?.run {
                            if (isFavorite){
                                for (item in newList){
                                    for ((index,file) in this.withIndex()){
                                        if (file.path.equals(item.newFile!!.path,true)){
                                            if (index > -1){
                                                item.newFile?.let {
                                                    fileList?.set(index,it)
                                                }
                                            }
                                            break
                                        }
                                    }
                                }
                            }else{
                                for (item in newList){
                                    for ((index,file) in this.withIndex()){
                                        if (file.path.equals(item.oldPath,true)){
                                            if (index > -1){
                                                file.thumbnail?.let {
                                                    val thumbnail = File(it)
                                                    if (thumbnail.exists()){
                                                        item.newFile?.path?.let { newPath ->
                                                            val thumbnailRenameFile = nameDelegate?.renameFile(thumbnail, File(newPath).nameWithoutExtension, ".png",false)
                                                            item.newFile?.thumbnail = thumbnailRenameFile?.path
                                                        }
                                                    }
                                                }
                                                item.newFile?.let {
                                                    fileList?.set(index,it)
                                                }
                                            }
                                            break
                                        }
                                    }
                                }
                            }
                        }

                    }catch (ex:java.lang.Exception){}
                }
                // Set on the main thread after the IO block ends, whether or not any entry
                // matched.
                loadingLiveData.value = true
            }
        }
    }

    /**
     * Replaces the first entry whose path matches pdfFile's path, compared case-sensitively, and
     * stops there. The withContext runs under a fresh SupervisorJob that no field holds, so
     * nothing in this class can cancel it.
     */
    fun updateItem(pdfFile : FileModel){
        if (fileList != null){
            viewModelScope.launch {
                withContext(SupervisorJob() + Dispatchers.IO){
                    try {
                        Log.d("HomeViewModel","list path ${fileList?.get(0)?.path}")
                        Log.d("HomeViewModel","pdfFile path ${pdfFile.path}")
                        Log.d("HomeViewModel","pdfFile thumbnail path ${pdfFile.thumbnail}")

                        fileList?.run {
                            for ((index,file) in this.withIndex()){
                                if (file.path.equals(pdfFile.path,false)){
                                    if (index > -1){
                                        fileList?.set(index,pdfFile)
                                        return@withContext
                                    }
                                }
                            }
                        }
                    }catch (ex:Exception){}
                }
            }
        }
    }

     /**
      * Renders page 0 of one document into the cache and writes the result into
      * BaseFragment.filesList when isFromFileFragment is set, or into fileList otherwise. With
      * isOnFragment, the index is found by path; the loop does not break, so the last match wins.
      * Otherwise the caller's position is used as is and must be a valid index into the chosen
      * list.
      */
     fun generateThumbnail(viewModel: HomeViewModel, fileWithPosition: FileWithPosition, isOnFragment: Boolean, isFromFileFragment: Boolean) {
         Log.d("HomeViewModel", "list is ${viewModel.fileList}")
         var position: Int? = null
         var isContain = false
         val list = if (isFromFileFragment) BaseFragment.filesList else viewModel.fileList

         list?.let { listList: ArrayList<FileModel> ->
             if (isOnFragment) {
                 for ((index, model) in listList.withIndex()) {
                     if (model.path.equals(fileWithPosition.path,false)) {
                         position = index
                         isContain = true
                     }
                 }
             } else {
                 position = fileWithPosition.position
                 isContain = true
             }
             // Clear the stored thumbnail of this file in the other list
             if (isFromFileFragment){
                 viewModel.fileList?.run {
                     for ((index, model) in this.withIndex()) {
                         if (model.path.equals(fileWithPosition.path,false)) {
                             model.thumbnail = ""
                             viewModel.fileList?.set(index,model)
                         }
                     }
                 }
             }else{
                 // Every matching entry is cleared, not only the first one.
                 for ((index, model) in BaseFragment.filesList.withIndex()) {
                     if (model.path.equals(fileWithPosition.path,false)) {
                         model.thumbnail = ""
                         BaseFragment.filesList[index] = model
                     }
                 }
             }

             // isContain is false only when isOnFragment found no match. In that case position is
             // still null and nothing is rendered.
             if (isContain) {
                 val thumbnailDirectory = File(viewModel.application.filesDir, "Thumbnail")

                 if (!thumbnailDirectory.exists()) {
                     thumbnailDirectory.mkdir()
                 }

                 position?.let {
                     val fileModel: FileModel? = listList[it]
                     try {
                         val file = File(fileWithPosition.path)
                         val parcelFileDescriptor = ParcelFileDescriptor.open(File(fileWithPosition.path), ParcelFileDescriptor.MODE_READ_WRITE)
                         val pdfiumCore = PdfiumCore(viewModel.application)

                         val pdfDocument = pdfiumCore.newDocument(parcelFileDescriptor)
                         pdfiumCore.openPage(pdfDocument, 0)
                         val width = pdfiumCore.getPageWidthPoint(pdfDocument, 0)
                         val height = pdfiumCore.getPageHeightPoint(pdfDocument, 0)
                         val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)

                         pdfiumCore.renderPageBitmap(
                             pdfDocument,
                             bitmap,
                             0,
                             0,
                             0,
                             width,
                             height,
                             true
                         )
                         pdfiumCore.closeDocument(pdfDocument)
                         val it1: String = file.nameWithoutExtension
                         // The model's previous thumbnail file is deleted whatever its name; the
                         // new image is then saved under the encoded cache name.
                         fileModel?.thumbnail?.let {
                             val file = File(it)
                             if (file.exists()) {
                                 file.delete()
                             }
                         }
                         Log.d("HomeViewModel", "file name ${file.name}")
                         Log.d("HomeViewModel", "it1 $it1")
                         Log.d("HomeViewModel", "file.path ${file.path}")
                         val path = viewModel.saveThumbnail(file.path, bitmap, thumbnailDirectory)
                         bitmap.recycle()
                         Log.d("HomeViewModel", "file model is $fileModel")
                         if (fileModel != null) {
                             fileModel.thumbnail = path
                             listList[it] = fileModel
                         }
                         // The broadcast action tells receivers which list changed. position is
                         // the index in that list, while generate_single_position echoes the
                         // caller's position; the two can differ when isOnFragment searched by
                         // path.
                         val intent = if (isFromFileFragment) Intent("thumbnail_broad_file") else Intent("thumbnail_broad")
                         intent.putExtra("position", it)
                         intent.putExtra("generate_single_position", fileWithPosition.position)
                         intent.putExtra("thumbnail_path", path)
                         viewModel.broadcastManager.sendBroadcast(intent)
                     } catch (e: IOException) {
                         e.printStackTrace()
                         // Handles markers the same way as generateAllThumbnails, but here the old
                         // thumbnail file is also deleted and the action depends on the source
                         // list.
                         if (e is PdfPasswordException) {

                             val thumbnail = "PdfPasswordException"
                             fileModel?.thumbnail?.let {
                                 val file = File(it)
                                 if (file.exists()) {
                                     file.delete()
                                 }
                             }
                             if (fileModel != null) {
                                 fileModel.thumbnail = thumbnail
                                 listList[it] = fileModel
                             }

                             val intent = if (isFromFileFragment) Intent("thumbnail_broad_file") else Intent("thumbnail_broad")

                             intent.putExtra("position", it)
                             intent.putExtra("generate_single_position", fileWithPosition.position)
                             intent.putExtra("thumbnail_path", thumbnail)
                             viewModel.broadcastManager.sendBroadcast(intent)
                         } else if (e.message.equals("cannot create document: File not in PDF format or corrupted.", false)) {
                             val thumbnail = "corrupted"
                             fileModel?.thumbnail?.let {
                                 val file = File(it)
                                 if (file.exists()) {
                                     file.delete()
                                 }
                             }
                             if (fileModel != null) {
                                 fileModel.thumbnail = thumbnail
                                 listList[it] = fileModel
                             }
                             val intent = if (isFromFileFragment) Intent("thumbnail_broad_file") else Intent("thumbnail_broad")
                             intent.putExtra("position", it)
                             intent.putExtra("generate_single_position", fileWithPosition.position)
                             intent.putExtra("thumbnail_path", thumbnail)
                             viewModel.broadcastManager.sendBroadcast(intent)
                         }
                     } catch (e: Exception) {
                         // Any other exception inside the try is printed, and no broadcast is
                         // sent.
                         e.printStackTrace()
                     }
                 }
             }
        }
    }

    companion object {
        /**
         * Resets fileQuery.files, makes sure a PDFfiles folder exists under external storage, runs
         * the scan from that folder with the given job, and returns whatever the scan left in
         * fileQuery.files. An empty result does not overwrite FileListStore.
         */
        private fun fetchPdfFiles(job: Job?, fileQuery: FileQuery, id:Int): ArrayList<FileModel> {
            fileQuery.files = arrayListOf()

            val file = Environment.getExternalStorageDirectory().absolutePath
            val file2 = File(file, "/PDFfiles/")
            if (!file2.exists() && !file2.mkdir()) {
                Log.e("Error", "Directory could not be created")
            }

            // file3 names the same directory as file2.
            val file3 = File("${file2.absolutePath}/")
            if (!file3.exists()) {
                file3.mkdir()
            }

            fileQuery.getPdfFromOtherDirectories(file3,job)
            val fileList = fileQuery.files
            if (fileList.size > 0){
                FileListStore.update(id,fileList)
            }

            return fileList
        }
    }
}
