/*
 * Finishes SignatureCropActivity with RESULT_OK, returning the first cropped media's cut path
 * under "add_image_path".
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit

import android.app.Activity
import android.content.Intent

import com.luck.picture.lib.entity.LocalMedia

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils

fun SignatureCropActivity.finishWithCutPath(it: ArrayList<LocalMedia>) {
    val intent = Intent()
    // An empty list throws IndexOutOfBoundsException here, before any result is set.
    intent.putExtra("add_image_path", it[0].cutPath)
    setResult(Activity.RESULT_OK, intent)
    PhUtils.onBackPressed(
            finish()
    )
}
