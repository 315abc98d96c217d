/*
 * Renders each page of a PDF to an image file in the app cache's Temp folder and copies chosen
 * images into a gallery folder, posting each outcome to LiveData. extractImagesFromPdf runs
 * renderPdfPages on the IO dispatcher; for a password it first writes a stamped copy into Temp,
 * then renders every page at twice its size and returns the image list, while extractImages turns
 * exceptions into an error code. saveImagesToGallery resolves each LocalMedia to a file, picks a
 * destination (a unique folder below API 29, a relative Pictures path otherwise) and copies it
 * through FileUtils. Both public calls replace the shared job field, which the page loop polls and
 * onCleared cancels, and currentPath set by extraction is echoed in every save result.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.addImageToPdf

import android.app.Application
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.system.ErrnoException
import android.system.OsConstants
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.lowagie.text.ExceptionConverter
import com.lowagie.text.exceptions.BadPasswordException
import com.lowagie.text.exceptions.InvalidPdfException
import com.lowagie.text.pdf.PdfReader
import com.lowagie.text.pdf.PdfStamper
import com.luck.picture.lib.entity.LocalMedia
import com.lowagie.text.DocumentException

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.ExtractImageModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddImagesViewModel internal constructor(private val application: Application) : AndroidViewModel(application) {
  private val imagesData = MutableLiveData<Any>()
  /**
   * Replaced by each public call; lateinit, so onCleared guards with isInitialized and
   * renderPdfPages relies on extractImagesFromPdf having assigned it first.
   */
  private lateinit var job: CompletableJob
  var currentPath: String? = null
  private val extractResults = MutableLiveData<ExtractImageModel>()
  /**
   * Exposes the same instance, still typed as MutableLiveData.
   */
  val extractResultsView = extractResults
  private val saveResults = MutableLiveData<ImageSaveModel>()
  val saveResultsView = saveResults

  private suspend fun extractImages(path: String, password: String?) {
    // Running under job means cancelling job cancels this block; the result comes back to the
    // Main-dispatched caller.
    val modelToImage: ExtractImageModel = withContext(job + Dispatchers.IO) {
      try {
        renderPdfPages(path, password)
      } catch (e: Exception) {
        e.printStackTrace()
        // 1 when the device ran out of space (ENOSPC), -1 for any other failure
        val errorCode = if (e.cause is IOException) {
          if ((e.cause as IOException).cause is ErrnoException) {
            if (((e.cause as IOException).cause as ErrnoException).errno == OsConstants.ENOSPC) 1 else -1
          } else {
            -1
          }
        } else if (e.cause is ExceptionConverter) {
          // ExceptionConverter wraps another exception, so the errno is looked for on the wrapped
          // exception's cause; an IOException wrapping ErrnoException(ENOSPC) maps to 1.
          if ((e.cause as ExceptionConverter).exception.cause is ErrnoException) {
            if (((e.cause as ExceptionConverter).exception.cause as ErrnoException).errno == OsConstants.ENOSPC) 1 else -1
          } else {
            -1
          }
        } else if (e.cause is ErrnoException) {
          if ((e.cause as ErrnoException).errno == OsConstants.ENOSPC) 1 else -1
        } else {
          -1
        }
        // Failure result: empty list, false flag and the mapped code.
        ExtractImageModel(ArrayList(), false, errorCode)
      }
    }

    // Runs on Main because the caller launched on Dispatchers.Main, as setValue requires.
    extractResults.value = modelToImage
  }

  /**
   * Returns a success model with code -1; any exception thrown here propagates to extractImages
   * for error mapping.
   */
  private fun renderPdfPages(path: String, password: String?): ExtractImageModel {
    val mediaList = ArrayList<LocalMedia>()
    var stamper: PdfStamper? = null
    var pathTosave: String? = path
    if (password != null) {
      val cacheDir = application.cacheDir
      // Clears Temp, including page images from an earlier extraction, before writing the unlocked
      // copy.
      File(cacheDir, "Temp").deleteRecursively()

      val existingPdfFile = File(path)

      try {
        // A wrong password throws BadPasswordException, which is rethrown below.
        val reader = PdfReader(path, password.toByteArray())
        // Lets the stamper write the document when only the user password was given.
        reader.setModificationAllowedWithoutOwnerPassword(true)
        val cacheDir = application.cacheDir
        val path2 = File(cacheDir, "Temp")
        if (!path2.exists()) {
          path2.mkdir()
        }
        val newPdfFile = existingPdfFile.nameWithoutExtension + ".pdf"
        val outputFile = File(path2, newPdfFile)
        if (outputFile.exists()) {
          outputFile.delete()
        }
        Log.d("AddImagesViewMOdel", "outputfilepath " + outputFile.path)
        // Opening and closing the stamper with no edits writes the reader's document to
        // outputFile, which the rendering below opens instead of the original.
        stamper = PdfStamper(reader, FileOutputStream(outputFile.path))
        stamper.close()
      } catch (e: BadPasswordException) {
        stamper?.close()
        throw e
      } catch (e: InvalidPdfException) {
        stamper?.close()
        throw e
      } catch (e: DocumentException) {
        stamper?.close()
        throw e
      }
      val cacheDir2 = application.cacheDir
      val path3 = File(cacheDir2, "Temp")
      if (!path3.exists()) {
        path3.mkdir()
      }
      // "a.pdf" resolves to Temp/a.pdf, the copy written above under the base name plus ".pdf".
      var str = File(path3, File(path).nameWithoutExtension + ".pdf").path
      if (!str.endsWith("pdf", true)) {
        str = str + ".pdf"
      }
      pathTosave = str
    } else {
      // A path with no extension is renamed on disk, e.g. "/x/doc" becomes "/x/doc.pdf"; if the
      // rename fails, pathTosave keeps the original path.
      if (File(path).extension == "") {
        val f = File(path)
        var str = path + ".pdf"
        val newFile = File(str)
        val b = f.renameTo(newFile)
        if (b) {
          str = path + ".pdf"
          pathTosave = str
        }
      } else {
        var str = path
        // The check is case-insensitive and ignores the dot, so "scan.tmp" that does not exist
        // becomes "scan.tmp.pdf", while "scan.PDF" is kept.
        if (!str.endsWith("pdf", true) && !File(str).exists()) {
          str = path + ".pdf"
        }
        pathTosave = str
      }
    }
    var fileDescriptor: ParcelFileDescriptor? = null
    var renderer: PdfRenderer? = null
    var page: PdfRenderer.Page? = null
    try {
      fileDescriptor = ParcelFileDescriptor.open(File(pathTosave), ParcelFileDescriptor.MODE_READ_ONLY)

      if (fileDescriptor != null) {

        renderer = PdfRenderer(fileDescriptor)

        for (pageIndex in 0 until renderer.pageCount) {
          // Check if the coroutine should continue executing
          if (!job.isActive) {
            break
          }
          page = renderer.openPage(pageIndex)
          // Doubles the page size, e.g. a 612x792 page gives a 1224x1584 bitmap, 7,755,264 bytes
          // at four bytes per pixel.
          val bitmap = Bitmap.createBitmap(
            page.width * 2,
            page.height * 2,
            Bitmap.Config.ARGB_8888
          )

          val canvas = Canvas(bitmap)
          // -1 is opaque white, so transparent page areas come out white.
          canvas.drawColor(-1)
          canvas.drawBitmap(bitmap, 0f, 0f, null)
          // With null clip and transform the page is scaled to fill the whole bitmap.
          page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
          page.close()
          // Nulled so the finally block does not close it a second time.
          page = null
          val cacheDir = application.cacheDir
          val path = File(cacheDir, "Temp")
          if (!path.exists()) {
            path.mkdir()
          }
          // Named only by page index, so a later extraction overwrites files with the same index;
          // the data is JPEG-compressed at quality 100.
          val nameTOImage = "extract_" + pageIndex + ".png"
          val pathOfImage = File(path, nameTOImage)
          try {
            val out = FileOutputStream(pathOfImage)
            try {
              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
              out.flush()
            } finally {
              out.close()
            }
          } catch (e: IOException) {
            e.printStackTrace()
            throw e
          }
          val media = LocalMedia()
          media.realPath = pathOfImage.path
          mediaList.add(media)
        }
        renderer.close()
        renderer = null
      }
    } catch (e: IOException) {
      e.printStackTrace()
      throw e
    } catch (e: SecurityException) {
      e.printStackTrace()
      throw e
    } finally {
      // Releases whatever is still open when a page fails part way.
      page?.close()
      renderer?.close()
      fileDescriptor?.close()
    }

    val imageList = mediaList
    return ExtractImageModel(imageList, true, -1)
  }

  override fun onCleared() {
    if (::job.isInitialized) {
      job.cancel()
    }
    // Cancels every coroutine launched in viewModelScope, not only job.
    viewModelScope.coroutineContext.cancel()
  }

  fun extractImagesFromPdf(path: String, password: String?) {
    // The previous job is replaced, not cancelled.
    job = Job()
    viewModelScope.launch(Dispatchers.Main) {
      currentPath = path
      extractImages(path, password)
    }
  }

  fun saveImagesToGallery(imageList: ArrayList<LocalMedia>?, fileUtils: FileUtils, folderName: String?) {
    job = Job()
    // Default name pattern has no hour field: "mm" is minutes, so 10:42:07 ends the name in
    // "4207".
    var name: String = folderName ?: SimpleDateFormat("yyyyMMddmmss").format(Date())
    viewModelScope.launch(Dispatchers.Main) {
      val model = withContext(job + Dispatchers.IO) {
        try {
          var folderFile: File? = null
          // folderFile stays null on API 29 and above; only older devices get a dedicated folder.
          if (Build.VERSION.SDK_INT < 29) {
            var filename = File(name).nameWithoutExtension
            var folderPath: String = FileUtils.getImagesDirectory() + "/" + filename
            var counter = 1
            // Suffixes accumulate: "scan" taken gives "scan(1)", and if that exists too,
            // "scan(1)(2)".
            while (File(folderPath).exists()) {
              filename += "($counter)"
              folderPath = FileUtils.getImagesDirectory() + "/" + filename
              counter++
            }
            name = filename

            Log.d("AddImagesViewMOdelss","name before save $name")
            val documentsDirectory = FileUtils.getImagesDirectory()
            val newFolder = File(documentsDirectory, name)
            // A failed mkdir is only logged; copying still proceeds.
            if (!newFolder.exists() && !newFolder.mkdir()) {
              Log.e("Error", "Directory could not be created")
            }
            val concateFolderPath = newFolder.absolutePath + "/"
            folderFile = File(concateFolderPath)
          }
          Log.d("AddImagesViewMOdelss","directory to save path ${folderFile?.path}")
          // A null list throws here and is caught below as a failed save.
          for (media in imageList!!) {
            // Preference order: realPath, then path, then originalPath when isOriginal; otherwise
            // empty.
            var path: String = ""
            if (media.realPath != null) {
              path = media.realPath
            } else {
              if (media.path != null) {
                path = media.path
              } else if (media.isOriginal) {
                path = media.originalPath
              }
            }
            val uri = Uri.parse(path)
            // A real path is used; "null" (no cursor) falls back to the media path itself; null
            // (query threw) resolves the path under the app data directory.
            val pathToGet: String? = getPath(uri, application.contentResolver)
            val imageFile: File
            if (pathToGet != null) {
              imageFile = if (pathToGet != "null") {
                File(pathToGet)
              } else {
                File(path)
              }
            } else {
              val internalPath = "/data/user/0/imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker/$path"
              imageFile = File(internalPath)
            }
            var fileName = imageFile.name
            var filePath: File
            if (Build.VERSION.SDK_INT < 29) {
              val extension = imageFile.extension
              val nameWithoutExtension = imageFile.nameWithoutExtension

              var path: String = folderFile!!.path + "/" + fileName
              var counter = 1
              Log.d("AddImagesViewMOdelss","path $path")
              // Check if a file with the same name already exists
              while (File(path).exists()) {
                fileName = "$nameWithoutExtension($counter).$extension"
                path = folderFile!!.path + "/" + fileName
                counter++
              }
              Log.d("AddImagesViewMOdelss","file name $fileName")
              Log.d("AddImagesViewMOdelss","path is  $path")
              Log.d("AddImagesViewMOdelss","directory to save path  ${folderFile!!.path}")
              val imagePath = folderFile!!.path + "/" + fileName
              filePath = File(imagePath)
            } else {
              // No duplicate check here; the relative path is passed as is to copyImageToPictures.
              val imagePath = "Pictures/PdfFiles/Images/$fileName"
              filePath = File(imagePath)
            }
            Log.d("AddImagesViewMOdelss","file path ${filePath.path}")
            fileUtils.copyImageToPictures(imageFile, filePath, application)
          }
          if (Build.VERSION.SDK_INT < 29) {
            // Asks the media scanner to index the new folder so the gallery lists the copies.
            val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(folderFile)
            scanIntent.data = uri
            application.sendBroadcast(scanIntent)
          }
          // Success only if every image copied; an exception stops the loop, leaving earlier
          // copies in place, and reports false.
          ImageSaveModel().apply {
            success = true
            path = currentPath
          }
        } catch (exception: Exception) {
          exception.printStackTrace()
          ImageSaveModel().apply {
            success = false
            path = currentPath
          }
        }
      }
      saveResults.value = model
    }
  }

  /**
   * Reads the `_data` column of [uri] through the [ContentResolver].
   *
   * @param uri [Uri] of file to  get Real path
   *
   * @return the stored path, "null" when no cursor is returned, or null when the query fails
   */
  private fun getPath(uri: Uri, contentResolver: ContentResolver): String? {
    return try {
      val cursor = contentResolver.query(uri, arrayOf("_data"), null, null, null)
      if (cursor != null) {
        cursor.use {
          val columnIndex = cursor.getColumnIndexOrThrow("_data")
          // The moveToFirst result is not checked; on an empty cursor getString throws and the
          // catch returns null.
          cursor.moveToFirst()
          cursor.getString(columnIndex)
        }
      } else {
        "null"
      }
    } catch (e: Exception) {
      null
    }
  }

  /**
   * Result of one save run: the success flag plus the currentPath at that time.
   */
  class ImageSaveModel {
    var success = false
    var path : String?=null
  }
}
