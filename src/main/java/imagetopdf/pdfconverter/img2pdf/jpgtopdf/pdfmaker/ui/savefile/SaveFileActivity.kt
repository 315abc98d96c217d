package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.clicks.ActionClickListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.shockwave.pdfium.PdfiumCore
import com.skydoves.balloon.Balloon
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.ImagesAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ContentSaveFileBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.ItemMoveCallback
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.addImageToPdf.AddImagesViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.ImageEditActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.SingleClickListener
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Images to PDF. The picked ("IMAGES"), shared (SEND / SEND_MULTIPLE) or extracted images stand in
 * a grid ending in an add tile: tap to edit, drag to reorder, remove, add more, hold to select
 * (delete, share, save to gallery, select all), crop. The PDF gets a name, an optional password,
 * and is written by SaveFileViewModel; FileCreatedActivity then shows it. With "pdf_path" the pages
 * of that PDF become the images: edited and saved again as a new PDF, or with "is_page_extract"
 * (PDF to JPG) picked and saved to the gallery.
 */
class SaveFileActivity : NewBaseActivity<ContentSaveFileBinding>() {

    var images: ArrayList<LocalMedia?>? = ArrayList()
    var imagesAdapter: ImagesAdapter? = null
    var pdfPath: String? = null

    /** The password of the PDF whose pages are extracted. */
    var fileName: String? = null

    /** Shared images: the picker adds to them instead of handing back the whole list. */
    var appendImages = false
    var addImagesViewModel: AddImagesViewModel? = null
    lateinit var saveFileViewModel: SaveFileViewModel
    lateinit var dialogUtils: DialogUtils
    lateinit var fileUtils: FileUtils
    lateinit var preferenceAdapter: PreferenceAdapter
    var toast: Toast? = null

    @JvmField
    var tipBalloon: Balloon? = null

    @JvmField
    var warningBalloon: Balloon? = null
    lateinit var mLayoutManager: GridLayoutManager
    lateinit var rvListener: RecyclerLayoutListener
    lateinit var callback: ItemMoveCallback
    var imageEdited = false
    private var itemTouchHelper: ItemTouchHelper? = null

    private val isPageExtract: Boolean
        get() = intent.getBooleanExtra("is_page_extract", false)

    override fun initViews() {
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): ContentSaveFileBinding =
        ContentSaveFileBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogUtils = DialogUtils(this)
        fileUtils = FileUtils(this)
        preferenceAdapter = PreferenceAdapter.getInstance(this)
        val provider = ViewModelProvider(this)
        saveFileViewModel = provider[SaveFileViewModel::class.java]
        val addImages = provider[AddImagesViewModel::class.java]
        addImagesViewModel = addImages
        saveFileViewModel.callbacks.observe(this, LifecycleObserverAdapter(SaveFileObserver(this, 0)))
        addImages.extractResultsView.observe(this, LifecycleObserverAdapter(SaveFileObserver(this, 1)))
        addImages.saveResultsView.observe(this, LifecycleObserverAdapter(SaveFileObserver(this, 2)))
        saveFileViewModel.progress.observe(this, LifecycleObserverAdapter(SaveFileObserver(this, 4)))

        mLayoutManager = GridLayoutManager(this, 3)
        rvListener = RecyclerLayoutListener(this)
        binding.fileList.layoutManager = mLayoutManager
        binding.fileNameText.text = "PDF_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        binding.pathText.text = FileUtils.getPdfDirectory()
        binding.fileNameText.setOnClickListener { showNameDialog() }
        binding.actionIcon.setOnClickListener { onBackPressed() }
        binding.saveCheckBox.setOnCheckedChangeListener(SaveFileCheckedListener(this))
        binding.previewImage.setOnClickListener(CropClickListener(this))
        binding.iconImage.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick() {
                if (isPageExtract) saveSelectedPages() else savePdf()
            }
        })

        val path = intent.getStringExtra("pdf_path")
        when {
            Intent.ACTION_SEND == intent.action -> SaveFileIntentTask(this, intent, 0).run()
            Intent.ACTION_SEND_MULTIPLE == intent.action -> SaveFileIntentTask(this, intent, 1).run()
            path != null -> {
                if (isPageExtract) setupPageExtractUi()
                pdfPath = path
                openPdf(path)
            }
            else -> {
                intent.getParcelableArrayListExtra<LocalMedia>("IMAGES")?.let { images!!.addAll(it) }
                initImageAdapter()
            }
        }
        // The two tips (the grid, then the save button) show once.
        if (!isPageExtract && !preferenceAdapter.getBoolean("IS_SIGNATURE_TUTORIAL_SHOW")) {
            binding.fileList.viewTreeObserver.addOnGlobalLayoutListener(rvListener)
        }
    }

    /** Pages of a PDF: the file must open (a locked one asks for its password) before extraction. */
    private fun openPdf(path: String) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        binding.loadingProgressBar.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
                    val core = PdfiumCore(this@SaveFileActivity)
                    core.closeDocument(core.newDocument(fd))
                }
                runOnUiThread(ExtractPagesTask(this@SaveFileActivity, 2))
            } catch (e: IOException) {
                runOnUiThread {
                    resetProgressUi(this@SaveFileActivity)
                    ExceptionHandlerTask(e, this@SaveFileActivity, 1).run()
                }
            }
        }
    }

    /** A PDF shared with the app: copied in, checked, then its pages extracted. */
    fun handleIncomingUri(intent: Intent) {
        val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) ?: intent.data ?: return
        binding.loadingProgressBar.visibility = View.VISIBLE
        lifecycleScope.launch { importPdfFromUri(uri, this@SaveFileActivity) }
    }

    /** PDF to JPG: every page can be picked and saved to the gallery; no PDF is written. */
    fun setupPageExtractUi() {
        intent.putExtra("is_page_extract", true)
        binding.saveCheckBox.visibility = View.GONE
        binding.previewImage.visibility = View.GONE
        showSelectedPages(0)
    }

    fun showSelectedPages(count: Int) {
        findViewById<TextView>(R.id.save_label).text = getString(R.string.images_save_pages, count)
    }

    /** Shows the images in the grid, with the add tile last (not for PDF to JPG). */
    fun initImageAdapter() {
        val list = images ?: ArrayList<LocalMedia?>().also { images = it }
        list.removeAll(listOf(null))
        if (!isPageExtract) list.add(null)
        val adapter = ImagesAdapter(this, list, UriItemClickListener(this), isPageExtract)
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = showImageCount()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = showImageCount()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = showImageCount()
        })
        imagesAdapter = adapter
        binding.fileList.adapter = adapter
        callback = ItemMoveCallback(adapter, this, false)
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = null
        if (!isPageExtract) {
            itemTouchHelper = ItemTouchHelper(callback).also { it.attachToRecyclerView(binding.fileList) }
        }
        showImageCount()
    }

    private fun showImageCount() {
        binding.pageCountText.text = getString(R.string.images_pages, images?.count { it != null } ?: 0)
    }

    /** Puts the add tile back at the end. */
    fun addPlaceholderItem() {
        val list = images ?: return
        if (!isPageExtract && (list.isEmpty() || list[list.size - 1] != null)) {
            list.add(null)
            imagesAdapter?.notifyItemInserted(list.size - 1)
        }
    }

    /** Asks before removing the selected images. */
    fun deleteDialog(selected: ArrayList<LocalMedia>) {
        DialogUtils.showConfirmDialog(this, DeleteDialogListener(selected, this))
    }

    fun shareImages(items: ArrayList<LocalMedia>) {
        val uris = ArrayList<Uri>()
        for (media in items) {
            val path = media.cutPath ?: media.realPath ?: media.path ?: continue
            val uri = Uri.parse(path)
            uris.add(if (uri.scheme == null) FileProvider.getUriForFile(this, "$packageName.providers", File(path)) else uri)
        }
        val send = Intent(Intent.ACTION_SEND_MULTIPLE)
            .setType("image/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(send, getString(R.string.share_via)))
    }

    private fun showNameDialog() {
        val current = File(FileUtils.getPdfDirectory(), binding.fileNameText.text.toString() + ".pdf")
        dialogUtils.showRenameDialog(current, object : DialogListener() {
            override fun onWarning(message: String) {
                binding.fileNameText.text = message
            }
        }, null, false)
    }

    /** Writes the images as a PDF, one a page, in the app's folder. */
    private fun savePdf() {
        val list = images ?: return
        val picked = ArrayList(list.filterNotNull())
        if (picked.isEmpty()) {
            toast?.cancel()
            toast = Toast.makeText(this, getString(R.string.add_images_first), Toast.LENGTH_SHORT).also { it.show() }
            return
        }
        // The add tile leaves the list while saving; a failed save puts it back.
        if (list.isNotEmpty() && list[list.size - 1] == null) {
            list.removeAt(list.size - 1)
            imagesAdapter?.notifyItemRemoved(list.size)
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        binding.loadingProgressBar.visibility = View.VISIBLE
        val password = binding.statusText.text.toString()
        saveFileViewModel.apply {
            selectedMedia = picked
            fileName = binding.fileNameText.text.toString()
            outputPath = FileUtils.getPdfDirectory()
            pageSize = "A4"
            backgroundColor = Color.WHITE
            imageFitMode = "maintain_aspect_ratio"
            // Settings' HD quality keeps the images as they are; otherwise they are re-encoded.
            compressQuality = if (PreferenceManager.getDefaultSharedPreferences(this@SaveFileActivity)
                    .getBoolean("hd_quality", false)) "100" else ""
            passwordProtected = binding.saveCheckBox.isChecked && password.isNotEmpty()
            this.password = password
            job = Job()
            createPdf(true)
        }
    }

    /** PDF to JPG: the checked pages go to the gallery. */
    private fun saveSelectedPages() {
        val selected = ArrayList(images.orEmpty().filterNotNull().filter { it.isChecked })
        if (selected.isEmpty()) {
            Toast.makeText(this, getString(R.string.pleaseSelectItems), Toast.LENGTH_SHORT).show()
            return
        }
        addImagesViewModel?.saveImagesToGallery(selected, fileUtils, pdfPath)
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        binding.loadingProgressBar.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Without appendImages the picker was given the list and hands all of it back.
                    val picked = PictureSelector.obtainMultipleResult(data)
                    if (!appendImages) images!!.clear()
                    images!!.addAll(picked)
                }
                initImageAdapter()
            }

            EDIT_REQUEST -> if (resultCode == Activity.RESULT_OK && data != null) {
                val media = data.getParcelableExtra<LocalMedia>("local_media")
                val position = data.getIntExtra("position", -1)
                val list = images
                if (media != null && list != null && position in list.indices) {
                    list[position] = media
                    imageEdited = true
                    imagesAdapter?.notifyItemChanged(position)
                }
            }

            CROP_REQUEST -> if (resultCode == Activity.RESULT_OK && data != null) {
                SaveFileObserver(this, 3).invoke(data.getParcelableArrayListExtra<LocalMedia>("IMAGES"))
            }
        }
    }

    override fun onBackPressed() {
        // Nothing while a save or an extraction runs.
        if (window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0) return
        if (!isPageExtract && images?.any { it != null } == true) {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.discard_alert)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.findViewById<Button>(R.id.btn_cancel).setOnClickListener(SaveFileClickListener(dialog, 2))
            dialog.findViewById<Button>(R.id.btn_yes).setOnClickListener(ActionClickListener(4, dialog, this))
            dialog.show()
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val CROP_REQUEST = 8
        const val EDIT_REQUEST = 9

        /** The pages of the PDF at pdfPath as images: PDF to JPG when isPageExtract, else edit PDF. */
        @JvmStatic
        fun createIntent(context: Context, pdfPath: String, isPageExtract: Boolean): Intent =
            Intent(context, SaveFileActivity::class.java)
                .putExtra("pdf_path", pdfPath)
                .putExtra("is_page_extract", isPageExtract)

        @JvmStatic
        fun newIntent(context: Context, pdfPath: String, isPageExtract: Boolean): Intent =
            createIntent(context, pdfPath, isPageExtract)

        @JvmStatic
        fun startImageEdit(activity: SaveFileActivity, position: Int, autoCrop: Boolean) =
            imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile.startImageEdit(activity, position, autoCrop)
    }
}

/**
 * Opens the editor on the image at position; its result (request EDIT_REQUEST) replaces the image.
 * The editor has no automatic crop, so autoCrop is not handed on.
 */
fun startImageEdit(activity: SaveFileActivity, position: Int, autoCrop: Boolean) {
    val media = activity.images?.getOrNull(position) ?: return
    val intent = Intent(activity, ImageEditActivity::class.java)
        .putExtra("LOCAL_ITEM", media)
        .putExtra("SELECTED_POSITION", position)
    activity.startActivityForResult(intent, SaveFileActivity.EDIT_REQUEST)
}

/** After a failed save: the screen answers again and the progress is cleared. */
fun resetProgressUi(activity: SaveFileActivity) {
    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    activity.binding.loadingProgressBar.visibility = View.GONE
    activity.binding.progressBar.progress = 0
    activity.binding.progressContainer.visibility = View.VISIBLE
}
