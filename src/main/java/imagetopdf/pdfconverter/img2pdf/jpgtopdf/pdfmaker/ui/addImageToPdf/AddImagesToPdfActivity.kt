/*
 * Collects images for a PDF into a grid, filling it from a PDF path passed in extras, from a file
 * shared through ACTION_SEND, or from the picture picker. onCreate binds the view model's four
 * LiveData streams to observer objects and then branches on the incoming intent. For a shared
 * file, getParcelableList copies the stream into filesDir, passes the copy to u2 and reports the
 * outcome through runnables on the UI thread. Picker results arrive in onActivityResult, which
 * appends to imageList and gives that same list to both the view model and the adapter. The
 * reorder menu item toggles a manual sorting mode that attaches an ItemTouchHelper, and back
 * leaves that mode before it offers the discard dialog.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.addImageToPdf

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia

import g.e.b.s0.a
import g.e.b.s0.d_2
import g.e.b.v0.u2

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.AddImagesAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.helper.ItemMoveCallback
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.EditPdfModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.showcase.FocusShape
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.showcase.ShowcaseView
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.showcase.listener.OnViewInflateListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.showcase.model.AnimationProperties
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.showcase.model.ShowcaseProperties
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.showcase.model.ViewFocusTarget
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileListAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.LocaleHelper
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CancellationException

class AddImagesToPdfActivity : BaseActivity() {
    private lateinit var database: AppDatabase
    private var viewModel: AddImagesViewModel? = null
    private lateinit var rvAddImage: RecyclerView
    private var menu: Menu? = null
    private lateinit var adapter: AddImagesAdapter
    /**
     * Shared by reference with the adapter and passed to the view model; picker results are
     * appended to it, so each pick adds to the images already present.
     */
    private var imageList: ArrayList<EditPdfModel>? = null
    /**
     * Set from the FILE_PATH extra, or for a shared file to the path of its copy in filesDir.
     */
    private var filePath: String? = null
    private var filePassword: String? = null
    private lateinit var toolbar: Toolbar
    private lateinit var progressBar: ProgressBar
    private var isProcessing = false
    /**
     * Non-null whenever isManualSorting is true; both paths that leave sorting mode rely on this
     * when they detach it through !!.
     */
    private var itemTouchHelper: ItemTouchHelper? = null
    private lateinit var tvCount: TextView
    private lateinit var tvNoImagesFound: TextView
    private lateinit var tutorialPresenter: ShowcaseView
    private lateinit var preferenceAdapter: PreferenceAdapter

    private lateinit var listAdapter: FileListAdapter
    private lateinit var mLayoutManager: RecyclerView.LayoutManager
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Flipped together with itemTouchHelper, the reorder icon tint and the toolbar title, both by
     * the menu toggle and by onBackPressed.
     */
    private var isManualSorting = false

    private var isReorderEnabled = true // **To disable reorder set this to false**


    override fun getLayoutId(): Int {
        return R.layout.activity_add_images_to_pdf
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // A recreated activity receives a non-null bundle holding this key, and onCreate passes
        // that bundle to SharedIntentRunnable when it handles a shared intent.
        outState.putInt("SCREEN_RESTART", 1)
        super.onSaveInstanceState(outState)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        MobileAds.initialize(this, AdsInitListener.INSTANCE)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)


        database = AppDatabase.getInstance(this)

        // Scoped to this activity, so the same view model instance comes back after a
        // configuration change.
        viewModel = ViewModelProvider(this).get(AddImagesViewModel::class.java)
        preferenceAdapter = PreferenceAdapter.getAdapterInstance(this)


        tvNoImagesFound = findViewById(R.id.tv_no_images)


        toolbar = findViewById(R.id.toolbar)
        progressBar = findViewById(R.id.progress_bar)
        tvCount = findViewById(R.id.tv_count)
        setSupportActionBar(toolbar)
        toolbar.u()
        supportActionBar?.m(true)
        // Must exist before the adapter is built below, which takes it through !!.
        imageList = ArrayList()
        listAdapter = FileListAdapter(this)


        // Observers are tied to this activity's lifecycle, so they receive updates only while it
        // is at least started and are removed when it is destroyed.
        viewModel?.imagesLiveData?.observe(this, ImagesObserver(this))
        viewModel?.progressLiveData?.observe(this, ProgressObserver(this))
        viewModel?.countLiveData?.observe(this, CountObserver(this))
        viewModel?.errorLiveData?.observe(this, ErrorObserver(this))
        rvAddImage = findViewById(R.id.rv_add_images)
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        val dpWidth = displayMetrics.widthPixels / displayMetrics.density
        val scalingFactor = 130
        // Rounds to the nearest whole number of 130dp columns. Example: 1080px at density 2.625
        // gives about 411.4dp, 411.4 / 130 = 3.16, plus 0.5 is 3.66, so 3 columns.
        val columns = (dpWidth / scalingFactor + 0.5).toInt()
        mLayoutManager = GridLayoutManager(this, columns)
        rvAddImage.layoutManager = mLayoutManager
        adapter = AddImagesAdapter(this, ImageItemCallback(this), imageList!!)
        rvAddImage.adapter = adapter

        val receivedIntent: Intent? = intent

        if (receivedIntent != null) {
            when {
                // A share needs both ACTION_SEND and a MIME type; every other intent, including
                // one built by createIntent, reads the path and password extras instead.
                Intent.ACTION_SEND == receivedIntent.action && receivedIntent.type != null -> {
                    viewModel?.isSharedFile = true
                    Thread(SharedIntentRunnable(this, savedInstanceState)).start()
                }
                else -> {
                    Thread(FileIntentRunnable(this)).start()
                    filePath = receivedIntent.getStringExtra(FILE_PATH)
                    filePassword = receivedIntent.getStringExtra(FILE_PASSWORD)

                    // Extraction starts only when a path extra is present; the password may be
                    // null.
                    filePath?.let { viewModel?.extractImages(it, filePassword) }
                }
            }
        } else {
            Thread(EmptyIntentRunnable(this)).start()
        }
        val bundle = null

        mFirebaseAnalytics.logEvent("PDF_EXTRACT_IMAGES", bundle)
    }


    /**
     * Reads the EXTRA_STREAM uri, copies its content into filesDir under the uri's last path
     * segment, runs u2 on the copy and reports the result on the UI thread. Nothing happens when
     * the extra is absent.
     */
    fun getParcelableList() {
        val receivedIntent = intent
        val imageUri = receivedIntent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)


        if (imageUri != null) {
            // The outer coroutine runs on the main thread; the copy and u2 run on the IO
            // dispatcher, and withContext returns only after the async child completes or fails,
            // so its failures reach the catch below.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    withContext(Dispatchers.IO) {
                        async {
                            // Copy the shared file into app storage before opening it
                            val imageUriFile = File(filesDir, imageUri!!.lastPathSegment)
                            // Rejects names that resolve outside filesDir. Example: segment
                            // "doc.pdf" gives filesDir/doc.pdf and passes, while ".." resolves to
                            // filesDir's parent and throws; the outer catch then reports it
                            // through PdfErrorRunnable.
                            if (!imageUriFile.canonicalPath.startsWith(filesDir.canonicalPath + File.separator)) {
                                throw SecurityException("Shared file name resolves outside app storage")
                            }
                            contentResolver.openInputStream(imageUri!!)?.use { inputStream ->
                                FileOutputStream(imageUriFile).use { fileOutputStream ->
                                    val buffer = ByteArray(1024)
                                    var len: Int
                                    // Copies in 1024-byte chunks until read returns -1 at end of
                                    // stream.
                                    while (inputStream.read(buffer).also { len = it } != -1) {
                                        // When the coroutine has been cancelled, the partial copy
                                        // is deleted before throwing, and the outer catch skips
                                        // the error report for a CancellationException.
                                        if (!isActive) {
                                            inputStream.close()
                                            fileOutputStream.close()
                                            imageUriFile.deleteRecursively()

                                            throw CancellationException()
                                        }
                                        fileOutputStream.write(buffer, 0, len)
                                    }
                                }
                            }
                            // Assigned before u2 runs, so filePath points at the copy whatever the
                            // outcome below.
                            filePath = imageUriFile.path
                            try {
                                // A normal return, an a, a d_2 and any other exception each lead
                                // to their own runnable posted to the UI thread.
                                u2(imageUriFile.path, null)
                                runOnUiThread(PdfOpenedRunnable(this@AddImagesToPdfActivity))
                            } catch (e: a) {
                                runOnUiThread(PasswordPromptRunnable(this@AddImagesToPdfActivity, imageUriFile))
                            } catch (e: d_2) {
                                runOnUiThread(InvalidPdfRunnable(this@AddImagesToPdfActivity))
                            } catch (e: Exception) {
                                runOnUiThread(PdfErrorRunnable(this@AddImagesToPdfActivity))
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Failures while copying the shared file are reported as a PDF error
                    if (e !is CancellationException) runOnUiThread(PdfErrorRunnable(this@AddImagesToPdfActivity))
                }
            }
        }
    }


    override fun onBackPressed() {
        // While sorting, back only leaves sorting mode, undoing the same steps as the reorder
        // toggle; otherwise it asks for confirmation with the discard dialog.
        if (isManualSorting) {

            menu?.findItem(R.id.reorder)?.icon?.setTint(ContextCompat.getColor(this, R.color.black))


            isManualSorting = false
            // Passing null removes drag handling from the list; the helper is dropped so that the
            // next toggle creates a new one.
            itemTouchHelper!!.attachToRecyclerView(null)
            itemTouchHelper = null
            adapter.notifyDataSetChanged()


            toolbar.title = getString(R.string.edit_pdf)
        } else {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.discard_alert)

            val window: Window? = dialog.window
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.findViewById<Button>(R.id.btn_cancel).setOnClickListener(CancelClickListener(dialog))
            dialog.findViewById<Button>(R.id.btn_yes).setOnClickListener(DiscardClickListener(dialog, this))
            dialog.show()
            // The dialog spans the full width, and its height follows its content.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }


    /**
     * Only picker results with RESULT_OK are handled; other request codes and cancelled picks are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                if (resultCode == RESULT_OK) {
                    val selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia?>
                    try {
                        for (media in selectList) {

                            if (media == null) continue
                            try {

                            // Uses realPath, then path, then originalPath, taking the first that
                            // is non-null.
                            val path: String = when {

                                media.realPath != null -> {
                                    media.realPath

                                }
                                media.path != null -> {
                                    media.path

                                }
                                else -> {
                                    media.originalPath

                                }
                            }


                            // The authority must match the provider declared for this app. A path
                            // outside the provider's configured roots throws, and the catch below
                            // then skips only this item.
                            val fileUri = FileProvider.getUriForFile(
                                this,
                                "imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.providers",
                                File(path)
                            )
                            val options = BitmapFactory.Options()
                            // With inJustDecodeBounds set, decodeStream reads only the image size
                            // and returns null, so the recycle call has nothing to free. An item
                            // is skipped only when building the uri or opening the stream throws;
                            // a file that opens but is not an image is still added.
                            options.inJustDecodeBounds = true
                            contentResolver.openInputStream(fileUri).use { inputStream ->
                                val bitmap = BitmapFactory.decodeStream(inputStream, null, options)
                                bitmap?.recycle()

                                // Stores a file uri built from the raw path, not the content uri
                                // used for the check above.
                                imageList!!.add(EditPdfModel(false, Uri.fromFile(File(path))))

                            }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // The empty-state label is only hidden here, never shown again by this
                        // method.
                        if (imageList!!.size > 0) tvNoImagesFound.visibility = View.GONE
                        // The view model and the adapter receive the same list object.
                        viewModel?.setImages(imageList!!)
                        adapter.updateList(imageList!!)

                        tvCount.text = "" + (imageList!!.size - 1)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }


    /**
     * Points the tutorial at the card of the cell at defaultIndex + 1, which is position 1, the
     * second image.
     */
    private fun showEditTutorial(t1: RecyclerView.OnScrollListener) {
        // findViewByPosition returns null for a cell that is not laid out yet; nothing happens
        // then, and the scroll listener stays registered so a later call can try again.
        mLayoutManager.findViewByPosition(defaultIndex + 1)?.let { view: View ->
            val viewToDisplayTutorial = view.findViewById<CardView>(R.id.cardView2)
            viewToDisplayTutorial?.let { cardView ->
                preferenceAdapter.editor.putBoolean("IS_EDIT_TUTORIAL_SHOW", true)
                preferenceAdapter.editor.commit()
                rvAddImage.removeOnScrollListener(t1)
                val tutorialOptions = ShowcaseProperties().apply {
                    focusTarget = ViewFocusTarget(cardView)
                    // Touches do not dismiss it; the custom view's btn_action_1 handler receives
                    // this activity.
                    closeOnTouch = false
                    focusShape = FocusShape.ROUNDED_RECTANGLE

                    viewInflateListener = object : OnViewInflateListener() {
                        override fun onViewInflated(view: View) {

                            val linearLayout = view as LinearLayout
                            val imageView = linearLayout.findViewById<ImageView>(R.id.iv_custom_view)
                            val imageViewLayoutParams = imageView.layoutParams as LinearLayout.LayoutParams
                            // Posted so that TutorialArrowRunnable runs on a later main-thread
                            // turn, after the inflated view has had a chance to lay out.
                            imageView.post(TutorialArrowRunnable(imageViewLayoutParams, this@AddImagesToPdfActivity, imageView))

                            view.findViewById<View>(R.id.btn_action_1)
                                .setOnClickListener(TutorialActionClickListener(this@AddImagesToPdfActivity))

                        }

                    }
                    customViewRes = R.layout.layout_my_custom_view_arrow
                    fitSystemWindows = true
                }



                val presenterOptions = AnimationProperties()

                tutorialPresenter = ShowcaseView(this, tutorialOptions, presenterOptions, null)
                tutorialPresenter.show()


            }
        }
    }


    /**
     * The menu is kept so onBackPressed can retint the reorder icon; it stays null until this
     * runs, which the safe calls there allow for.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_edit_pdf, menu)
        this.menu = menu
        return true

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.reorder -> {
                // A toggle needs the flag, more than one image and an icon; when any of these is
                // missing the tap does nothing but is still reported as handled.
                if (isReorderEnabled) {
                    if (imageList!!.size > 1) {
                        val reorderItem = item.icon
                        if (reorderItem != null) {
                            if (isManualSorting) {

                                reorderItem.setTint(ContextCompat.getColor(this, R.color.black))


                                isManualSorting = false
                                itemTouchHelper!!.attachToRecyclerView(null)
                                itemTouchHelper = null
                                adapter.notifyDataSetChanged()
                                toolbar.title = getString(R.string.edit_pdf)
                            } else {

                                reorderItem.setTint(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.purple_500
                                    )
                                )
                                isManualSorting = true
                                // Attaching the helper turns on drag handling for rvAddImage, and
                                // the rebind that follows refreshes every visible cell for the new
                                // mode.
                                itemTouchHelper = ItemTouchHelper(ItemMoveCallback(adapter, this))
                                itemTouchHelper!!.attachToRecyclerView(rvAddImage)
                                adapter.notifyDataSetChanged()
                                toolbar.title = getString(R.string.manual_sorting)


                                // With the tutorial flag unset, a listener is added, the list
                                // scrolls to defaultIndex and showEditTutorial is tried at once;
                                // if the target cell is not there yet, the listener tries again
                                // later.
                                if (!preferenceAdapter.sharedPreferences.getBoolean("IS_EDIT_TUTORIAL_SHOW", false)) {
                                    val t = object : RecyclerView.OnScrollListener() {
                                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                            // RecyclerView also calls onScrolled with dx and dy of
                                            // 0 after a layout pass, so a zero vertical delta
                                            // gives the tutorial another try once cells exist.
                                            if (dy == 0) {
                                                showEditTutorial(this)
                                            }
                                        }
                                    }

                                    rvAddImage.addOnScrollListener(t)
                                    rvAddImage.scrollToPosition(defaultIndex)
                                    t.let {
                                        showEditTutorial(it)
                                    }

                                }


                            }
                        }
                    }
                }
                true
            }
            android.R.id.home -> {
                // The toolbar's up arrow acts like the back button, including leaving sorting
                // mode.
                onBackPressed()
                true
            }


            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Reads the "language" preference, defaulting to "en", and applies it through LocaleHelper; a
     * null value leaves the locale unchanged.
     */
    fun applyLanguage() {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val languageCode = sharedPref.getString("language", "en")
        if (languageCode != null) {
            LocaleHelper.setLocale(this, null, languageCode)
        }
    }


    companion object {
        /**
         * The position the tutorial scrolls to; the tutorial itself focuses the cell after it.
         */
        const val defaultIndex = 0
        private const val FILE_PATH = "FILE_PATH"
        private const val FILE_PASSWORD = "FILE_PASSWORD"

        @JvmStatic
        fun createIntent(
            activity: Activity,
            filePath: String,
            filePassword: String?
        ): Intent {
            return Intent(activity, AddImagesToPdfActivity::class.java).apply {
                putExtra(FILE_PATH, filePath)
                putExtra(FILE_PASSWORD, filePassword)
            }
        }
    }


}
