/*
 * The path comes from "file_path" and the page count, encryption flag, first-image path and
 * purchase flag from further extras; each action button is routed by onClick to the viewer, to
 * FileUtils.shareFile or to the rename dialog. The file field is replaced after a successful
 * rename, so the viewer, later shares and the event posted on leaving all use the current path.
 * onBackPressed starts a cache clean on a worker thread and posts the sticky event before the
 * activity closes.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.filecreate

import android.content.ActivityNotFoundException
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import app.clicks.TaskRunner
import app.tasks.CacheCleanRunnable
import com.bumptech.glide.Glide
import com.telriro.premiumhelper.util.ActivityUtilsKt
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityFileCreatedBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModelAndPurchase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * The PDF just written from images ("file_path"): its first image, name, pages and size. It opens
 * in the viewer, is shared (chooser or a named app), renamed (its starred row and cached thumbnail
 * follow), and on leaving the lists hear of it through the sticky
 * EVENT_FROM_FILE_DETAIL_SHEET_CREATE event. FileCreatedSplit does the same for several files.
 */
class FileCreatedActivity : NewBaseActivity<ActivityFileCreatedBinding>(), View.OnClickListener {

    lateinit var db: AppDatabase
    private lateinit var dialogUtils: DialogUtils
    private lateinit var fileUtils: FileUtils
    /**
     * Reassigned by rename; every action reads it at click time.
     */
    lateinit var file: File

    override fun initViews() {
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): ActivityFileCreatedBinding =
        ActivityFileCreatedBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        db = AppDatabase.getInstance(this)
        dialogUtils = DialogUtils(this)
        fileUtils = FileUtils(this)
        file = File(intent.getStringExtra("file_path") ?: "")
        showFile()
        // Page count falls back to 0 without the extra; file.length() is 0 if the file is not
        // there.
        binding.createdInfo.text = getString(
            R.string.images_file_info, intent.getIntExtra("page_count", 0),
            Formatter.formatShortFileSize(this, file.length())
        )
        // Lock icon only when "is_encrypted" is true.
        binding.createdLocked.visibility =
            if (intent.getBooleanExtra("is_encrypted", false)) View.VISIBLE else View.GONE
        // Without "image_path" the thumbnail view keeps its layout default; Glide loads
        // asynchronously.
        intent.getStringExtra("image_path")?.let { Glide.with(this).load(it).into(binding.createdThumbnail) }
        // All nine buttons share this listener; onClick tells them apart by id.
        listOf(
            binding.actionPdfView, binding.actionShare, binding.actionEdit, binding.actionEmail,
            binding.actionWhatsapp, binding.actionDrive, binding.actionSkype, binding.actionDrop,
            binding.actionClose
        ).forEach { it.setOnClickListener(this) }
        ActivityUtilsKt.b(this, null, 3)
    }

    /**
     * Called again after a rename so the title follows the new name.
     */
    private fun showFile() {
        binding.createdName.text = file.nameWithoutExtension
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.actionPdfView -> startActivityForResult(
                PdfViewerActivity.createIntent(this, file.absolutePath, file.nameWithoutExtension, 0, true), 19
            )
            // An empty package name is the chooser case.
            R.id.actionShare -> fileUtils.shareFile(file, "", true)
            R.id.actionEdit -> rename()
            // Targeted shares go through shareTo, which turns a missing app into a toast.
            R.id.actionEmail -> shareTo("com.google.android.gm", R.string.no_gmail_app_found)
            R.id.actionSkype -> shareTo("com.skype.raider", R.string.no_skypr_app_found)
            R.id.actionDrive -> shareTo("com.google.android.apps.docs", R.string.no_driver_app_found)
            R.id.actionDrop -> shareTo("com.dropbox.android", R.string.no_drop_app_found)
            // WhatsApp is tried directly so its absence falls through to WhatsApp Business; if
            // that is missing too, shareTo shows the toast.
            R.id.actionWhatsapp -> try {
                fileUtils.shareFile(file, "com.whatsapp", true)
            } catch (e: ActivityNotFoundException) {
                // WhatsApp Business when WhatsApp is missing.
                shareTo("com.whatsapp.w4b", R.string.no_what_app_found)
            }
            // Through onBackPressed, so Close also posts the event.
            R.id.actionClose -> onBackPressed()
        }
    }

    /**
     * Any ActivityNotFoundException from shareFile becomes a short toast with the given message.
     */
    private fun shareTo(packageName: String, missing: Int) {
        try {
            fileUtils.shareFile(file, packageName, true)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, getString(missing), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * old is captured before the dialog, so the callback still has the pre-rename file for the
     * database and thumbnail updates.
     */
    private fun rename() {
        val old = file
        dialogUtils.showRenameDialog(old, object : DialogListener() {
            override fun onWarning(message: String) {
                // The typed name is trimmed and passed with ".pdf"; a null result leaves the field
                // and views unchanged.
                val renamed = fileUtils.renameFile(old, message.trim(), ".pdf", true) ?: return
                file = renamed
                showFile()
                // The starred row takes the new path; the cached thumbnail the new name.
                Thread(TaskRunner(2, this@FileCreatedActivity, old, renamed)).start()
                // Thumbnail key: the path with "/" replaced by "@!" plus ".png", so
                // "/sdcard/a.pdf" becomes "@!sdcard@!a.pdf.png" under filesDir/Thumbnail.
                val thumbnail = File(filesDir, "Thumbnail/" + old.path.replace("/", "@!") + ".png")
                if (thumbnail.exists()) {
                    // Renamed to the new path's key in the same folder so lookups by the new path
                    // find it; a failed renameTo is ignored.
                    thumbnail.renameTo(File(thumbnail.parentFile, renamed.path.replace("/", "@!") + ".png"))
                }
            }
        }, null, false)
    }

    override fun onBackPressed() {
        Thread(CacheCleanRunnable(this, 1)).start()
        // The event carries the purchase flag and the current path, which reflects any rename.
        val created = FileModelAndPurchase()
        created.isPurchased = intent.getBooleanExtra("is_purchased", false)
        created.fileModel = FileModel(file.path, false, null)
        // Sticky, so a list that registers after this screen closes still receives it.
        EventBus.getDefault().postSticky(MessageEvent("EVENT_FROM_FILE_DETAIL_SHEET_CREATE", created))
        // super last so the event is posted before the activity finishes.
        super.onBackPressed()
    }
}
