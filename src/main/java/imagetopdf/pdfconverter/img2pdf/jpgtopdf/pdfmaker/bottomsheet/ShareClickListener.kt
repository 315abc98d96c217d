package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet

import android.content.Intent
import android.view.View
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.ShareModel

/** A tap on an app in the share sheet: opens that app with the same PDF send intent it was listed for. */
class ShareClickListener(
    private val model: ShareModel,
    private val adapter: ShareBottomSheet.ShareAdapter
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "application/pdf"
        intent.setPackage(model.packageName)
        adapter.activity.startActivity(intent)
    }
}
