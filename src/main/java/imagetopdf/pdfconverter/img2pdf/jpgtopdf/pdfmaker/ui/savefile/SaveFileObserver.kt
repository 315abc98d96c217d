/*
 * Observer callback for SaveFileActivity that casts each emitted value according to kind and
 * applies it to the screen. Kind 0 passes save callbacks to applySaveCallbacks and kind 1 handles
 * a PDF image extraction result. Kind 2 handles a JPG save result, kind 3 a replacement media list
 * and kind 4 a progress value. Any other kind takes a Boolean path error. A value of the wrong
 * type throws ClassCastException at the cast.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.luck.picture.lib.entity.LocalMedia
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.ExtractImageModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SaveFileCallbacks
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.addImageToPdf.AddImagesViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils

class SaveFileObserver(
    private val activity: SaveFileActivity,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                applySaveCallbacks(it as SaveFileCallbacks, activity)
            }
            1 -> {
                val imageModel = it as ExtractImageModel
                // Touch blocking and the loading bar are cleared before branching, so they end for
                // success and failure alike.
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                activity.getBinding().loadingProgressBar.visibility = View.GONE
                if (imageModel.isSuccess) {
                    activity.images?.clear()
                    activity.images?.addAll(imageModel.list)
                    activity.initImageAdapter()
                    // A successful but empty result still rebuilds the adapter, then shows the
                    // no-image toast.
                    if (imageModel.list.isEmpty()) {
                        Toast.makeText(activity, activity.getString(R.string.no_image_found), Toast.LENGTH_SHORT)
                            .show()
                    }
                } else if (imageModel.error == 1) {
                    Utils.showErrorDialog(activity)
                } else {
                    // Unless the intent sets is_page_extract, a null entry is added at the end,
                    // because the index passed equals the current size.
                    if (!activity.intent.getBooleanExtra("is_page_extract", false)) {
                        activity.images!!.add(activity.images!!.size, null)
                    }
                    // The adapter receives the activity's images list itself and is refreshed with
                    // notifyDataSetChanged instead of initImageAdapter.
                    activity.imagesAdapter?.mediaList = (activity.images!!)
                    activity.imagesAdapter?.notifyDataSetChanged()
                    Toast.makeText(activity, activity.getString(R.string.failed_to_extract_image), Toast.LENGTH_SHORT)
                        .show()
                }
            }
            2 -> {
                val result = it as AddImagesViewModel.ImageSaveModel
                activity.dialogUtils.dismissProgressDialog()
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                activity.getBinding().loadingProgressBar.visibility = View.GONE
                if (result.success) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.all_image_converted_to_jpg),
                        Toast.LENGTH_LONG
                    ).show()
                    PhUtils.onActionCompleted(activity)
                } else {
                    Toast.makeText(activity, activity.getString(R.string.image_conversion_failed), Toast.LENGTH_LONG)
                        .show()
                }
            }
            3 -> {
                // A null list leaves the current images untouched.
                val result = it as ArrayList<LocalMedia>?
                if (result != null) {
                    activity.images?.clear()
                    activity.images?.addAll(result)
                    activity.initImageAdapter()
                }
            }
            4 -> {
                val result = it as Int
                activity.getBinding().progressBar.progress = result
            }
            else -> {
                val result = it as Boolean
                if (result) {
                    // A true value sets the path-not-selected error on pathText, and a false value
                    // clears it.
                    activity.getBinding().pathText.error = activity.getString(R.string.path_not_selected)
                } else {
                    activity.getBinding().pathText.error = null
                }
            }
        }


    }
}
