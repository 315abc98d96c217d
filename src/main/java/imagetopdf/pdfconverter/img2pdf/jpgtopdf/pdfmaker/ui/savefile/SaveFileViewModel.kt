/*
 * Builds a PDF from the selected images on the IO dispatcher and reports the outcome through
 * LiveData. createPdf launches fetchDocs in viewModelScope, and fetchDocs runs buildPdfFile under
 * `job` plus Dispatchers.IO. buildPdfFile resolves each LocalMedia to a readable file, optionally
 * recompresses it as JPEG, then scales and centres it on its own page. The output goes through
 * MediaStore on API 29+ and straight to a file below that, with optional AES-128 encryption.
 * Callers must set `job` and the configuration fields before calling createPdf, because
 * buildPdfFile reads them and rewrites outputPath and pdfCreated.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import android.app.Application
import android.content.ContentValues
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.system.ErrnoException
import android.system.OsConstants
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.lowagie.text.Document
import com.lowagie.text.ExceptionConverter
import com.lowagie.text.Image
import com.lowagie.text.PageSize
import com.lowagie.text.Rectangle
import com.lowagie.text.TextRenderingOptions
import com.lowagie.text.pdf.PdfDocument
import com.lowagie.text.pdf.PdfWriter
import com.luck.picture.lib.entity.LocalMedia

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.compress.id.zelory.compressor.Compressor
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SaveFileCallbacks
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.BackgroundTask

import app.util.RevenueFailureHandler

import java.awt.Color
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SaveFileViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Written only from fetchDocs; `callbacks` is the read-only view of the same object.
     */
    val callbacksLiveData = MutableLiveData<SaveFileCallbacks>()
    val callbacks: LiveData<SaveFileCallbacks> = callbacksLiveData
    /**
     * Posted from the IO thread with postValue as a percentage of the selected media.
     */
    val progress = MediatorLiveData<Int>()
    private val application: Application
    private val passwordEnabledLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Exposes the same instance as passwordEnabledLiveData, so writes through either name reach
     * the same observers.
     */
    val passwordEnabled: MutableLiveData<Boolean> = passwordEnabledLiveData

    /**
     * Each entry becomes at most one page; when null, the document is opened and closed with no
     * images added.
     */
    @JvmField
    var selectedMedia: ArrayList<LocalMedia>? = null

    @JvmField
    var fileName: String? = null
    
    @JvmField
    var password: String? = null
    
    /**
     * Holds the target directory on entry; buildPdfFile replaces it with the joined .pdf path,
     * which later deletes and the result use.
     */
    @JvmField
    var outputPath: String? = null
    
    @JvmField
    var pageSize: String? = null

    @JvmField
    var passwordProtected = false

    /**
     * Packed colour int; only the red, green and blue channels reach the page background, so alpha
     * is ignored.
     */
    @JvmField
    var backgroundColor: Int = 0
    
    @JvmField
    var imageFitMode: String? = null

    /**
     * Parsed with toInt; null or empty means 80, and "100" skips recompression entirely.
     */
    @JvmField
    var compressQuality: String? = null

    /**
     * Set true before writing starts and reset to false only when `job` was cancelled during the
     * build.
     */
    @JvmField
    var pdfCreated = false

    /**
     * Must be assigned before createPdf; fetchDocs adds it to the IO context, and the page loop
     * polls its isActive.
     */
    lateinit var job: Job
        
    /**
     * Cancels the build job only if it was ever assigned, then the scope that launched fetchDocs.
     */
    override fun onCleared() {
        if (::job.isInitialized) {
            job.cancel()
        }
        viewModelScope.coroutineContext.cancel()
    }

    /**
     * The flag chooses delivery: true sets callbacksLiveData directly, false hands the result to a
     * delayed BackgroundTask.
     */
    fun createPdf(activity: Boolean) {
        viewModelScope.launch {
            fetchDocs(activity)
        }
    }

    /**
     * Any exception becomes a failed result whose resultCode is 1 for ENOSPC and -1 otherwise. For
     * example, an IOException wrapping an ErrnoException with ENOSPC yields 1.
     */
    private suspend fun fetchDocs(activity: Boolean) {
        val pdfCallbacks = withContext(job + Dispatchers.IO) {
            try {
                buildPdfFile()
            } catch (e: Exception) {
                e.printStackTrace()
                // 1 means the device ran out of space, -1 any other failure
                var errorNo = -1
                val cause = e.cause
                // Only the exception's cause, and one level below it for IOException or
                // ExceptionConverter, is checked; the thrown exception itself is never inspected.
                when (cause) {
                    is IOException -> cause.cause?.let { nestedCause ->
                        if (nestedCause is ErrnoException) {
                            errorNo =
                                if (nestedCause.errno == OsConstants.ENOSPC) 1 else -1
                        }
                    }

                    is ExceptionConverter -> cause.exception.cause?.let { nestedCause ->
                        if (nestedCause is ErrnoException) {
                            errorNo = if (nestedCause.errno == OsConstants.ENOSPC)
                                1 else -1
                        }
                    }

                    is ErrnoException -> {
                        errorNo =
                            if (cause.errno == OsConstants.ENOSPC) 1 else -1
                    }
                }

                // Deletes whatever outputPath holds at failure time, which is the joined .pdf path
                // once buildPdfFile has passed the join.
                File(outputPath!!).delete()
                SaveFileCallbacks(
                    isSuccess = false,
                    filePath = "",
                    isEncrypted = false,
                    resultCode = errorNo
                )
            }
        }

        // viewModelScope resumes on the main thread, so setting value directly is allowed here;
        // the other path posts BackgroundTask to the main looper after 3000 ms.
        if (!activity) {
            Handler(Looper.getMainLooper()).postDelayed(
                BackgroundTask(6, this, pdfCallbacks),
                3000L
            )
        } else {
            callbacksLiveData.value = pdfCallbacks
        }
    }

    private fun buildPdfFile(): SaveFileCallbacks {
        val file = File(outputPath!!)
        // mkdir creates only the last directory level, not missing parents.
        if (!file.exists()) {
            file.mkdir()
        }

        // The joined result replaces outputPath and serves as both the file's name and the path
        // returned.
        outputPath = RevenueFailureHandler.joinThree(
            outputPath!!,
            fileName,
            ".pdf"
        )

        // The named page size is looked up, and the copy carries the background colour painted
        // behind every page.
        val rect = PageSize.getRectangle(pageSize)
        val rect1 = Rectangle(rect)
        rect1.backgroundColor = Color(
            android.graphics.Color.red(backgroundColor),
            android.graphics.Color.green(backgroundColor),
            android.graphics.Color.blue(backgroundColor)
        )

        // Zero margins let images span the whole page; pageRect below is used to centre them.
        val document = Document(rect1, 0.0f, 0.0f, 0.0f, 0.0f)
        document.setMargins(0f, 0.0f, 0.0f, 0.0f)
        val pageRect = document.pageSize

        // Ensure pdfCreated is true
        pdfCreated = true

        var pdfMediaStoreUri: Uri? = null
        val file2 = File(outputPath!!)
        val contentResolver = application.contentResolver
        // On API 29+ a MediaStore row is inserted under relative path "PDFfiles"; if insert
        // returns null, the stream is null.
        val fileOutputStream: OutputStream? = if (Build.VERSION.SDK_INT >= 29) {
            val values = ContentValues()
            values.put("_display_name", file2.name)
            values.put("_data", file2.path)
            values.put("mime_type", "application/pdf")
            values.put("relative_path", "PDFfiles")
            pdfMediaStoreUri =
                contentResolver.insert(MediaStore.Files.getContentUri("external"), values)
            if (pdfMediaStoreUri != null) contentResolver.openOutputStream(pdfMediaStoreUri) else null
        } else {
            FileOutputStream(file2)
        }
        // Any failure closes the stream and rethrows, so fetchDocs decides the error code.
        try {
        var index = 0
        val writer = PdfWriter.getInstance(document, fileOutputStream)
        
        if (passwordProtected) {
            // The user and owner passwords are the same bytes, and only printing and copying are
            // permitted.
            writer.setEncryption(
                password!!.toByteArray(Charsets.UTF_8),
                password!!.toByteArray(Charsets.UTF_8),
                PdfWriter.ALLOW_PRINTING or PdfWriter.ALLOW_COPY, PdfWriter.ENCRYPTION_AES_128
            )
        }

        // Sets the zlib level on a 0–9 scale, favouring speed over size.
        writer.compressionLevel = 3

        var compressionQuality = 80
        compressQuality?.let {
            if (it.isNotEmpty()) {
                compressionQuality = it.toInt()
            }
        }

        document.open()
        selectedMedia?.apply {
            for (localMedia in this) {
                // Once the job is cancelled, remaining items are skipped, but index still
                // advances.
                if (job.isActive) {
                    val str: String = localMedia.cutPath ?: localMedia.realPath
                    var file3: File? = null
                    val value = Uri.parse(str)
                    // Yields the _data column path, the literal string "null" when the query
                    // returned no cursor, or Kotlin null when the query threw.
                    val str2 = try {
                        val strArr = arrayOf("_data")
                        val query: Cursor? =
                            application.contentResolver.query(value, strArr, null, null, null)
                        query.use {
                            val num: Int? = if (query != null) {
                                query.getColumnIndexOrThrow("_data")
                            } else {
                                null
                            }
                            if (num != null) {
                                query!!.moveToFirst()
                                query.getString(num.toInt())
                            } else {
                                "null"
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    if (str2 != null) {
                        if (str2 == "null") {
                            file3 = File(str)
                        } else {
                            Log.d("SaveFileViewModel", "not null path is $str2")
                            file3 = File(str2)
                        }
                    } else {
                        // When the _data lookup threw, a content URI is copied into filesDir; any
                        // other value is resolved under the app's data directory.
                        val uri = Uri.parse(str)
                        if (uri.scheme!!.startsWith("content")) {
                            // Make a copy image in internal storage
                            val filesDir = application.filesDir
                            var fileName: String? = null
                            fileName = if ("file".equals(uri.scheme, ignoreCase = true)) {
                                File(uri.path).name
                            } else {
                                var displayName: String? = null
                                try {
                                    val cursor =
                                        application.contentResolver
                                            .query(
                                                uri,
                                                null,
                                                null,
                                                null,
                                                null
                                            )
                                    if (cursor == null) {
                                        displayName = uri.path
                                    } else {
                                        cursor.use {
                                            cursor.moveToFirst()
                                            val columnIndex =
                                                cursor.getColumnIndex("_display_name")
                                            displayName = cursor.getString(columnIndex)
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // Falls back to the URI path, and File(...).name keeps only its
                                // last segment, so a display name "IMG_1.jpg" gives
                                // filesDir/IMG_1.jpg.
                                if (displayName.isNullOrEmpty()) {
                                     displayName = uri.path
                                }
                                val path = displayName?.let { File(it).name }
                                
                                path
                            }

                            if (fileName == null) {
                                fileName = uri.lastPathSegment
                            }
                            val file4 = File(filesDir, fileName)
                            Log.d("SaveFileViewmodel", "file uri is $str")
                            // Copies in 4 KB chunks; if openInputStream returns null, file3 stays
                            // null.
                            file3 = application.contentResolver.openInputStream(uri)?.use { inputStream ->
                                FileOutputStream(file4).use { copyStream ->
                                    val buffer = ByteArray(4096)
                                    while (true) {
                                        val read = inputStream.read(buffer)
                                        if (read == -1) break
                                        copyStream.write(buffer, 0, read)
                                    }
                                }
                                file4
                            }
                        } else {
                            val localPath = "/data/user/0/imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker/$str"
                            Log.d("SaveFileViewModel", "else path is  $localPath")
                            file3 = File(localPath)
                        }
                    }
                    // A NullPointerException (such as a null file3) silently drops the page and an
                    // IOException is printed; other exceptions propagate and abort the whole
                    // build.
                    try {
                        var compressedFile: File? = file3
                        // Any quality below 100 rewrites the image as JPEG into cacheDir under the
                        // same name; 100 uses the source file as-is.
                        if (compressionQuality != 100) {
                            val compressor = Compressor(application)
                            compressor.destinationDirectoryPath =
                                application.cacheDir.absolutePath
                            compressor.quality = compressionQuality
                            compressor.compressFormat = Bitmap.CompressFormat.JPEG
                            compressedFile = compressor.compressToFile(compressedFile!!, compressedFile.name)
                        }
                        Log.d("SaveFileViewModel", "compressed image path " + compressedFile?.path)
                        val jpg = Image.getInstance(compressedFile?.absolutePath).apply {
                            border = Rectangle.BOX
                            borderWidth = 0.0f
                        }
                        val options = BitmapFactory.Options()
                        BitmapFactory.decodeFile(str, options)
                        val width = document.pageSize.width - 0f
                        val height = document.pageSize.height - 0f

                        // Use selected image fit mode
                        if (imageFitMode == "maintain_aspect_ratio") {
                            jpg.scaleToFit(width, height)
                        } else {
                            jpg.scaleAbsolute(width, height)
                        }
                        jpg.setAbsolutePosition(
                            (pageRect.width - jpg.scaledWidth) / 2.0f,
                            (pageRect.height - jpg.scaledHeight) / 2.0f)
                        document.add(jpg)
                        document.newPage()
                        // index counts from 0 and the divisor is size+1, so 3 images post 0, 25
                        // and 50, never 100.
                        progress.postValue(
                            index * 100 / (selectedMedia!!.size + 1)
                        )
                    } catch (e: NullPointerException) {
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                index++
            }
        }

        // On cancel the file path is deleted before the document is closed, and the result then
        // reports pdfCreated as false.
        if (job.isCancelled) {
            pdfCreated = false
            File(outputPath!!).delete()
        }
        document.close()
        writer.close()
        } catch (e: Exception) {
            fileOutputStream?.close()
            throw e
        }
        // resultCode 0 is returned even when some pages were skipped or the job was cancelled;
        // pdfCreated carries the cancel state.
        return SaveFileCallbacks(pdfCreated, outputPath!!, passwordProtected, 0)
    }

    /**
     * Caches the Application from AndroidViewModel for the content resolver, filesDir and cacheDir
     * used during the build.
     */
    init {
        this.application = getApplication()
    }
}
