package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R

/**
 * The drawer's "Share app" destination: it offers the app's store link to the share sheet and
 * steps back to the screen it was opened from.
 */
class ShareAppFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val context = requireContext()
            val text = getString(R.string.share_app_text, getString(R.string.app_name), context.packageName)
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            startActivity(Intent.createChooser(send, getString(R.string.title_share_app)))
        }
        findNavController().popBackStack()
    }
}
