package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.purchase

import android.view.View

/**
 * The student offer's two buttons (kind 0: the first, kind 1: the one shown after a delay): both
 * buy the student subscription through the billing code.
 */
class PurchaseClickListener(private val activity: PurchaseStudent, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0, 1 -> activity.billingViewModel.launchBillingFlow(activity, "student_pkg", false)
        }
    }
}
