/*
 * Shows a bottom sheet that offers to open one PDF file in an external app. The file path comes
 * from the fragment arguments under "path" and is read in onViewCreated. A click on the open view
 * wraps the path in a FileProvider content URI and fires an ACTION_VIEW intent, while the cancel
 * view only dismisses. Once shown, the dialog is expanded by ExpandOnShowListener.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.FileProvider
import com.luck.picture.lib.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.DefaultAppSheetBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseBottomSheet
import java.io.File

class SetDefaultAppSheet : BaseBottomSheet<DefaultAppSheetBinding>(), View.OnClickListener {
    /**
     * Stays null when there are no arguments or no "path" entry, and the open branch then throws
     * NullPointerException at filePath!!.
     */
    var filePath: String? = null

    override fun inflateBinding(layoutInflater: LayoutInflater): DefaultAppSheetBinding {
        return DefaultAppSheetBinding.inflate(layoutInflater)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setStyle(STYLE_NORMAL, 2132082999)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val extras: Bundle? = arguments
        if (extras != null) {
            filePath = extras.getString("path")
        }
        // In night mode the message is drawn in white
        val nightModeFlags: Int = requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            if (getActivity() != null) {
                val text: String = getString(2132017320)
                val spannableString = SpannableString(text)
                val foregroundColorSpan = ForegroundColorSpan(Color.WHITE)
                spannableString.setSpan(foregroundColorSpan, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The span runs from 0 to the text length, so every character is recoloured;
                // outside night mode the layout's own text is kept.
                getBinding().tvMessage.text = spannableString
            }
        }
        getBinding().tvCancel.setOnClickListener(this)
        getBinding().tvOpen.setOnClickListener(this)
        val dialog: Dialog? = dialog
        if (dialog != null) {
            // Setting the listener here works because DialogFragment shows its dialog in onStart,
            // which runs after onViewCreated.
            dialog.setOnShowListener(ExpandOnShowListener(2))
        }
    }

    override fun onClick(view: View?) {
        if (view == null) return
        when (view.id) {
            R.id.cancel -> dismiss()
            R.id.open -> {
                val intent = Intent(Intent.ACTION_VIEW)
                var uri: Uri? = null
                activity?.also {
                    // The authority is the host package name plus ".providers" and must match a
                    // FileProvider declared for the app; getUriForFile throws
                    // IllegalArgumentException for a file outside that provider's configured
                    // paths.
                    uri = FileProvider.getUriForFile(it,
                        it.packageName + ".providers",
                        File(filePath!!))
                }
                intent.setDataAndType(uri, "application/pdf")
                // Lets the receiving app read the content URI without holding storage permission
                // of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // This throws ActivityNotFoundException when no app handles application/pdf; the
                // sheet is dismissed either way.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
                dismiss()
            }
        }
    }
}
