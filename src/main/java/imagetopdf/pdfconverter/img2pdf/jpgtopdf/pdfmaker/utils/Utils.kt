package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener

/** Small screen helpers shared by the activities, fragments and result callbacks. */
object Utils {

    /** A short message at the bottom of the activity's content. */
    @JvmStatic
    fun showSnackbar(activity: Activity?, resId: Int) {
        val root = activity?.findViewById<android.view.View>(android.R.id.content) ?: return
        Snackbar.make(root, resId, Snackbar.LENGTH_SHORT).show()
    }

    /** The write failed for lack of storage space. */
    @JvmStatic
    fun showErrorDialog(activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.error_title)
            .setMessage(R.string.error_no_space)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** The file is not a PDF or is damaged; OK hands on to listener.onConfirm. */
    @JvmStatic
    fun showConfirmDialog(activity: Activity?, listener: DialogListener?) {
        if (activity == null || activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.invalid_pdf_title)
            .setMessage(R.string.invalid_pdf_message)
            .setPositiveButton(android.R.string.ok) { _: android.content.DialogInterface, _: Int -> listener?.onConfirm() }
            .show()
    }

    @JvmStatic
    fun handleDialogConfirm(activity: Activity?, listener: DialogListener?) = showConfirmDialog(activity, listener)

    /**
     * From Android 11 on, reading every PDF needs the all-files access app-op: true while it is not
     * allowed. Below 11 there is no such app-op (the storage permission is asked instead).
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun isAppOpDenied(context: Context?): Boolean {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return false
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.unsafeCheckOpNoThrow(
            "android:manage_external_storage", Process.myUid(), context.packageName
        )
        return mode != AppOpsManager.MODE_ALLOWED
    }

    /** One density-independent pixel in pixels. */
    @JvmStatic
    fun getBaseDensityPx(context: Context): Float = context.resources.displayMetrics.density

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = systemDimen(context, "status_bar_height")

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int = systemDimen(context, "navigation_bar_height")

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    private fun systemDimen(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Opens the image picker: selectionType 1 picks one image, 2 several (at most selectionCounts),
     * after the selectedImages already chosen. The result comes back to the activity with
     * PictureConfig.CHOOSE_REQUEST. The platform picker follows the device language, not language.
     */
    @JvmStatic
    fun openGalleryPicker(
        activity: Activity,
        selectedImages: List<LocalMedia?>?,
        language: String,
        selectionType: Int,
        selectionCounts: Int
    ) {
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(selectionType)
            .maxSelectNum(selectionCounts)
            .selectionData(selectedImages ?: emptyList())
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /** Sort modes: 0 name, 1 last modified, 2 size ascending, 3 size descending. */
    private val SORT_LABELS = intArrayOf(
        R.string.sort_name, R.string.sort_last_modified, R.string.sort_size_asc, R.string.sort_size_desc
    )

    /** The label shown for a sort mode. */
    @JvmStatic
    fun getSelectionText(context: Context, mode: Int): String =
        context.getString(SORT_LABELS[if (mode in SORT_LABELS.indices) mode else 0])

    /** The sort mode whose label is text, or -1 for none. */
    @JvmStatic
    fun getSelectionMode(context: Context?, text: String?): Int {
        if (context == null) return -1
        return SORT_LABELS.indexOfFirst { context.getString(it) == text }
    }

    /** Closes the progress dialog that dialogUtils shows. */
    @JvmStatic
    fun dismissDialog(dialogUtils: DialogUtils?) {
        dialogUtils?.dismissProgressDialog()
    }
}
