/*
 * Applies results computed elsewhere to bottom sheet views, so it is posted through runOnUiThread.
 * The type decides how the untyped payload and extra are cast: 0 expects an IOException and a
 * FileOptionBottomSheet, and any other value expects a PdfReaderBottomSheet and a RecentTable. A
 * mismatch throws ClassCastException.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet

import androidx.core.content.ContextCompat
import com.shockwave.pdfium.PdfPasswordException
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.PdfViewerOptionBottomBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.RecentTable
import java.io.IOException

class DialogUpdateRunnable(private val type: Int, private val payload: Any, private val extra: Any) :
    Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val e = payload as IOException
                // Only a password-protected document changes the sheet here, showing the
                // cannot_create_file string with the red error_alert drawable; other IOExceptions
                // leave the sheet as it was.
                if (e is PdfPasswordException) {
                    (extra as FileOptionBottomSheet).binding.x.text =
                        (extra as FileOptionBottomSheet).getString(R.string.cannot_create_file)
                    (extra as FileOptionBottomSheet).binding.t.setImageDrawable(
                        ContextCompat.getDrawable(
                            (extra as FileOptionBottomSheet).requireActivity(),
                            R.drawable.error_alert_red
                        )
                    )
                } else if (e.message.equals("cannot create document: File not in PDF format or corrupted.")) {
                }
            }

            else -> {
                (payload as PdfReaderBottomSheet).also {
                    // Favorite is checked before locked, so a row that is both favorite and locked
                    // still gets icon state 2. Each !! throws if that flag is null.
                    if ((extra as RecentTable).isFavorite!!) {
                        it.updateOptionIcons(2)
                    } else {
                        if (!(extra as RecentTable).isLocked!!) {
                            it.updateOptionIcons(0)
                        } else {
                            if ((extra as RecentTable).isLocked!!) {
                                it.updateOptionIcons(1)
                            }
                        }
                    }
                    (it.binding as PdfViewerOptionBottomBinding).verticalLayoutSwitch.isChecked =
                        (extra as RecentTable).isHidden!!
                }
            }
        }
    }
}
