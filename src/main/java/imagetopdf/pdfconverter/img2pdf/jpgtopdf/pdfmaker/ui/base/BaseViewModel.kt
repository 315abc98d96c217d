/*
 * Password-protects or unprotects a PDF file on disk in the background and reports a numeric
 * status to observers. protectFile and unprotectFile each cancel the running job, create a fresh
 * Job and run the companion's protectPdf or unprotectPdf on the IO dispatcher under it. Each
 * worker writes a sibling copy named with a trailing "1" and hands that copy to
 * FileUtils.renameFile. Any exception a worker throws is mapped to a status code, and the code is
 * posted on the main thread as a PasswordResult paired with the caller's FilePassEvent through the
 * matching SingleLiveEvent. Both operations share the one job field, so starting either one
 * cancels whichever is in flight.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base

import android.app.Application
import android.system.ErrnoException
import android.system.OsConstants
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lowagie.text.ExceptionConverter
import com.lowagie.text.exceptions.InvalidPdfException
import com.lowagie.text.pdf.PdfException
import com.lowagie.text.pdf.PdfReader
import com.lowagie.text.pdf.PdfStamper
import com.lowagie.text.pdf.PdfWriter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.SingleLiveEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.PasswordResult
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the current protect or unprotect operation; each new call cancels it and replaces it,
     * so the previous request's IO block is cancelled.
     */
    private var job: Job? = null

    /**
     * Private backing event for protect outcomes; protectResultObservable exposes the same object
     * to observers.
     */
    private val protectResult = SingleLiveEvent<PasswordResult>()
    val protectResultObservable: SingleLiveEvent<PasswordResult> = protectResult

    private val unprotectResult = SingleLiveEvent<PasswordResult>()
    val unprotectResultObservable: SingleLiveEvent<PasswordResult> = unprotectResult

    companion object {
        /**
         * Encrypts the PDF at path with AES-128, using the password as both user and owner
         * password, with printing as the only permission granted. The encrypted copy goes into the
         * same folder as <name>1.pdf, so /docs/report.pdf becomes /docs/report1.pdf, and that copy
         * is passed to renameFile with the base name report and ".pdf". Returns 1 on success and 0
         * when path is null; on any failure the partial copy is deleted and the exception is
         * rethrown for protectFile to classify.
         */
        @Throws(IOException::class)
        private fun protectPdf(
            model: BaseViewModel,
            path: String?,
            password: String,
            utils: FileUtils
        ): Int {
            var result = 0

            if (path != null) {
                val input = File(path)
                var pdfStamper: PdfStamper? = null
                try {
                    val reader = PdfReader(path, null as ByteArray?)
                    // Opened with a null password; allowing modification without the owner
                    // password lets the stamper rewrite the file.
                    reader.setModificationAllowedWithoutOwnerPassword(true)

                    pdfStamper = PdfStamper(
                        reader,
                        FileOutputStream(input.parent + "/" + input.nameWithoutExtension + "1.pdf")
                    )

                    pdfStamper.setEncryption(
                        password.toByteArray(Charsets.UTF_8),
                        password.toByteArray(Charsets.UTF_8),
                        PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128
                    )
                    // Closing the stamper writes the encrypted output, so it has to finish before
                    // the copy is renamed.
                    pdfStamper.close()

                    utils.renameFile(
                        File(input.parent + "/" + input.nameWithoutExtension + "1.pdf"),
                        input.nameWithoutExtension,
                        ".pdf",
                        false
                    )
                    result = 1
                } catch (exc: InvalidPdfException) {
                    // Removing the half-written copy leaves only the original after a failed run;
                    // the stamper is also closed before the exception is rethrown unchanged.
                    val file = File(input.parent + "/" + input.nameWithoutExtension + "1.pdf")
                    if (file.exists()) {
                        file.delete()
                    }
                    pdfStamper?.close()
                    throw exc
                } catch (e: Exception) {
                    val file = File(input.parent + "/" + input.nameWithoutExtension + "1.pdf")
                    if (file.exists()) {
                        file.delete()
                    }
                    pdfStamper?.close()
                    e.printStackTrace()
                    throw e
                }
            }

            return result
        }

        /**
         * Opens the PDF with the given password and rewrites it through a PdfStamper that gets no
         * setEncryption call. The result goes to the same <name>1.pdf copy and is passed to
         * renameFile, as in protectPdf. Returns 1 on success and 0 for a null path; any failure
         * deletes the partial copy and is rethrown.
         */
        @Throws(IOException::class)
        private fun unprotectPdf(
            model: BaseViewModel,
            path: String?,
            password: String,
            utils: FileUtils
        ): Int {
            var result = 0
            if (path != null) {
                val input = File(path)
                val output = File(path)
                try {
                    val reader =
                        PdfReader(path, password.toByteArray(Charsets.UTF_8))
                    reader.setModificationAllowedWithoutOwnerPassword(true)
                    // Creating the stamper and closing it at once writes the copy with no further
                    // changes.
                    PdfStamper(
                        reader,
                        FileOutputStream(output.parent + "/" + input.nameWithoutExtension + "1.pdf")
                    )
                        .close()
                    utils.renameFile(
                        File(output.parent + "/" + input.nameWithoutExtension + "1.pdf"),
                        input.nameWithoutExtension,
                        ".pdf",
                        false
                    )
                    result = 1
                } catch (e: Exception) {
                    val file = File(output.parent + "/" + input.nameWithoutExtension + "1.pdf")
                    if (file.exists()) {
                        file.delete()
                    }
                    throw e
                }
            }

            return result
        }
    }

    /**
     * Runs protectPdf off the main thread and posts the resulting status. A PdfException, or a
     * message that is exactly "PDF header not found.", gives 2. ENOSPC gives 3 when it is found as
     * the direct cause, under an IOException cause, or under the exception wrapped by an
     * ExceptionConverter cause. Everything else gives -1. A null path returns 0 from protectPdf
     * without throwing.
     */
    fun protectFile(
        path: String?,
        password: String,
        fileUtils: FileUtils,
        filePassModel: FilePassEvent
    ) {
        // Cancels the earlier request's job before the field is pointed at the new one.
        job?.cancel()
        job = Job()
        viewModelScope.launch {
            // 1 = done, 2 = invalid PDF, 3 = no space left on device, -1 = other failure
            val status = withContext(job!! + Dispatchers.IO) {
                try {
                    return@withContext protectPdf(this@BaseViewModel, path, password, fileUtils)
                } catch (ex: PdfException) {
                    return@withContext 2
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@withContext if (e.message.equals("PDF header not found.", false)) {
                        2
                    } else {
                        // Walks the cause chain for ENOSPC. For example, an IOException cause
                        // whose own cause is an ErrnoException with errno ENOSPC gives 3, while
                        // any other errno there gives -1.
                        if (e.cause is IOException) {
                            if ((e.cause as IOException).cause is ErrnoException) {
                                if (((e.cause as IOException).cause as ErrnoException).errno == OsConstants.ENOSPC) {
                                    3
                                } else {
                                    -1
                                }
                            } else if (e.cause is InvalidPdfException) {
                                2
                            } else {
                                -1
                            }
                        } else {
                            if (e.cause is ExceptionConverter) {
                                if ((e.cause as ExceptionConverter).exception.cause is ErrnoException) {
                                    if (((e.cause as ExceptionConverter).exception.cause as ErrnoException).errno == OsConstants.ENOSPC) {
                                        3
                                    } else {
                                        -1
                                    }
                                } else {
                                    -1
                                }
                            } else {
                                if (e.cause is ErrnoException) {
                                    if ((e.cause as ErrnoException).errno == OsConstants.ENOSPC) 3 else -1
                                } else {
                                    -1
                                }
                            }
                        }
                    }
                }
            }
            // Assigned on the main thread once the IO block returns, pairing the status with the
            // caller's FilePassEvent.
            protectResult.value = PasswordResult(status, filePassModel)
        }
    }

    /**
     * Counterpart to protectFile that removes the password. It cancels and replaces the same
     * shared job, so starting an unprotect also cancels a pending protect, and its status goes to
     * unprotectResultObservable instead.
     */
    fun unprotectFile(
        path: String?,
        password: String,
        fileUtils: FileUtils,
        filePassModel: FilePassEvent
    ) {
        job?.cancel()
        job = Job()
        viewModelScope.launch {
            val result = withContext(job!! + Dispatchers.IO) {
                try {
                    return@withContext BaseViewModel.Companion.unprotectPdf(
                        this@BaseViewModel,
                        path,
                        password,
                        fileUtils
                    )
                } catch (ex: PdfException) {
                    return@withContext 2
                } catch (ex: InvalidPdfException) {
                    return@withContext 2
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Same mapping as protectFile but without the "PDF header not found." check;
                    // an invalid PDF is caught above, and other failures are classified by cause.
                    return@withContext if (e.cause is IOException) {
                        if ((e.cause as IOException).cause is ErrnoException) {
                            if (((e.cause as IOException).cause as ErrnoException).errno == OsConstants.ENOSPC) {
                                3
                            } else {
                                -1
                            }
                        } else if (e.cause is InvalidPdfException) {
                            2
                        } else {
                            -1
                        }
                    } else if (e.cause is ExceptionConverter) {
                        if ((e.cause as ExceptionConverter).exception.cause is ErrnoException) {
                            if (((e.cause as ExceptionConverter).exception.cause as ErrnoException).errno == OsConstants.ENOSPC) {
                                3
                            } else {
                                -1
                            }
                        } else {
                            -1
                        }
                    } else if (e.cause is ErrnoException) {
                        if ((e.cause as ErrnoException).errno == OsConstants.ENOSPC) {
                            3
                        } else {
                            -1
                        }
                    } else {
                        -1
                    }
                }
            }
            // A null path posts status 0 here as well, since unprotectPdf returns it without
            // throwing.
            unprotectResult.value = PasswordResult(result, filePassModel)
        }
    }
}
