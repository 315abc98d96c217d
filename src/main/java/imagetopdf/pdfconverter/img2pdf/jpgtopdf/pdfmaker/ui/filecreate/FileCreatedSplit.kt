/*
 * Shows a set of PDF paths one page at a time, with previous/next buttons, a page counter and a
 * name label that all follow the selected page. The click handler dispatches rename, view, close
 * and share actions, and each one acts on the path at the current item of binding.r. paths is the
 * shared state: onCreate fills it, rename rewrites entries in place, and the exit routes post it
 * inside a MessageEvent. The activity exits through onBackPressed or through the viewer result in
 * onActivityResult, and passEvent decides whether a FilePassEvent is returned. onCreate must run
 * before any click, because paths, dialogUtils and mFileUtils are lateinit and are only set there.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.filecreate

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.telriro.premiumhelper.util.ActivityUtilsKt
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.SplitViewPagerAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityFileCreatedSplitBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.PathsAndPurchase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import java.io.File
import org.greenrobot.eventbus.EventBus
import app.tasks.CacheCleanRunnable

/**
 * Serves as its own click listener, so every registered view ends up in the single when-dispatch
 * in onClick.
 */
class FileCreatedSplit : NewBaseActivity<ViewBinding>(), View.OnClickListener {

    /**
     * Filled in onCreate from the "file_paths" extra, with passEvent's path appended last. Index i
     * matches adapter page i, and rename replaces entries in place, so later actions see the new
     * path.
     */
    private lateinit var paths: ArrayList<String>
    private lateinit var dialogUtils: DialogUtils
    /**
     * Page index used by the prev/next buttons. The buttons set it, and so does onPageSelected,
     * which keeps it in step after swipes.
     */
    private var currentIndex = 0
    private lateinit var mFileUtils: FileUtils
    /**
     * Read from the "file_model" extra. A null value sends onBackPressed down the branch that
     * posts the paths and clears the cache.
     */
    private var passEvent: FilePassEvent? = null

    private lateinit var adapter: SplitViewPagerAdapter

    override fun inflateBinding(layoutInflater: LayoutInflater): ViewBinding =
        ActivityFileCreatedSplitBinding.inflate(layoutInflater)

    override fun initViews() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 19 is the request code used when opening the PDF viewer
        if (requestCode == 19) {
            // Only a RESULT_OK reply that carries data is handled. A reply whose extras contain
            // "Result" is ignored, and the activity stays open.
            if (resultCode == -1 && data != null) {
                if (data.extras == null || !data.extras!!.containsKey("Result")) {
                    Thread(CacheCleanRunnable(this, 0)).start()
                    // Posts the whole current list, including any renamed paths, the same way the
                    // null-passEvent back route does.
                    EventBus.getDefault()
                        .post(MessageEvent("EVENT_SPLIT_MERGE_CREATE", PathsAndPurchase(paths)))
                    // The passEvent is attached only for password-flow launches, so the caller
                    // gets the file model back together with the viewer's data.
                    if (intent.getBooleanExtra("is_from_password", false)) {
                        data.putExtra("file_pass", passEvent)
                    }
                    // The viewer's own Intent is returned with extras added, and "edit_file_path"
                    // holds the path at the current item when the result arrives.
                    val currentPath =
                        paths[(binding as ActivityFileCreatedSplitBinding).r.currentItem]
                    val pdfFile = File(currentPath)
                    data.putExtra("edit_file_path", pdfFile.path)
                    setResult(-1, data)
                    finish()
                }
            }
        }
    }

    /**
     * Has four exits. If passEvent is null and "is_merge" is false, it sets RESULT_OK with an
     * empty Intent. If passEvent is null and "is_merge" is true, it does a default back. If
     * passEvent is set and "is_from_password" is true, it returns RESULT_OK with "file_pass". If
     * passEvent is set and that flag is false, it does a default back.
     */
    override fun onBackPressed() {

        // Only logs here; this block does not change any state.
        passEvent?.let {
            Log.d("FileCreatedSplitsss", "filePassEvent has password: ${it.password != null}")
            Log.d("FileCreatedSplitsss", "filePassEvent new path is ${it.fileModel?.filePath}")
        }

        if (passEvent == null) {
            Thread(CacheCleanRunnable(this, 1)).start()
            EventBus.getDefault()
                .post(MessageEvent("EVENT_SPLIT_MERGE_CREATE", PathsAndPurchase(paths)))
            // This branch sets no explicit result before falling back to the default back
            // handling.
            if (intent.getBooleanExtra("is_merge", false)) {
                super.onBackPressed()
            } else {
                setResult(-1, Intent())
                finish()
            }
        } else {
            if (intent.getBooleanExtra("is_from_password", false)) {
                val data = Intent()
                data.putExtra("file_pass", passEvent)
                setResult(-1, data)
                finish()
            } else {
                super.onBackPressed()
            }
        }

    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.iv_next -> {
                    val binding1 = binding as ActivityFileCreatedSplitBinding
                    // Bounds guard. With 3 paths and currentIndex 2, 2 < 2 fails, so the last page
                    // does not advance.
                    if (currentIndex < paths.size - 1) {
                        binding1.e.isClickable = false
                        binding1.f.isClickable = false
                        currentIndex++;
                        // A page change here also fires onPageSelected, which sets currentIndex
                        // again and updates the counter, the arrows and the name label.
                        binding1.r.setCurrentItem(currentIndex, true)
                        binding1.e.isClickable = true
                        binding1.f.isClickable = true
                    }
                }
                R.id.iv_prev -> {
                    val binding1 = binding as ActivityFileCreatedSplitBinding
                    // Mirror guard: at index 0 nothing happens, so the index never goes negative.
                    if (currentIndex > 0) {
                        binding1.e.isClickable = false
                        binding1.f.isClickable = false
                        currentIndex--;
                        binding1.r.setCurrentItem(currentIndex, true)
                        binding1.e.isClickable = true
                        binding1.f.isClickable = true
                    }
                }
                R.id.actionEdit -> {
                    val currentPath =
                        paths[(binding as ActivityFileCreatedSplitBinding).r.currentItem]
                    val file = File(currentPath)

                    // The trimmed text the user enters arrives in onWarning. The remaining
                    // arguments are passed as given.
                    dialogUtils.showRenameDialog(file, object : DialogListener() {
                        override fun onWarning(editable: String) {
                            val newName = editable.trim()
                            // A null result from renameFile skips every update below, so paths,
                            // the label, passEvent and the thumbnail stay as they were.
                            val renamedFile = mFileUtils.renameFile(file, newName, ".pdf", true)
                            renamedFile?.let {

                                // The entry is replaced at binding.r's current item, which is read
                                // again here after the dialog. The share and view actions then
                                // resolve the new path.
                                paths[(binding as ActivityFileCreatedSplitBinding).r.currentItem] =
                                    it.path
                                (binding as ActivityFileCreatedSplitBinding).n.text = it.nameWithoutExtension
                                // passEvent's path is moved only if it pointed at the old file, so
                                // a password-flow result carries the renamed path.
                                if (passEvent?.fileModel?.filePath == currentPath) {
                                    passEvent?.fileModel?.filePath = it.path
                                }
                                // Keep the cached thumbnail in step with the new file name
                                val filesDirectory: File = this@FileCreatedSplit.getFilesDir()
                                // The thumbnail key is the old path with "/" turned into "@!" plus
                                // ".png" under Thumbnail. For example, "/a/b.pdf" gives
                                // "Thumbnail/@!a@!b.pdf.png".
                                val thumbnailFile =
                                    File(
                                        filesDirectory,
                                        "Thumbnail/" + file.path.replace("/", "@!") + ".png"
                                    )
                                thumbnailFile?.let {

                                    if (it.exists()) {
                                        // The new key comes from the renamed path with the same
                                        // encoding and sits in the same folder. The thumbnail is
                                        // renamed only if the old one exists.
                                        val newThumbnailFile = File(
                                            it.parentFile,
                                            "${renamedFile.path.replace("/", "@!")}.png"
                                        )
                                        it.renameTo(newThumbnailFile)
                                    }
                                }
                            }
                        }
                    }, null, false)


                }
                R.id.actionClose -> {
                    onBackPressed()
                }
                R.id.actionPdfView -> {
                    val currentPath =
                        paths[(binding as ActivityFileCreatedSplitBinding).r.currentItem]
                    val file = File(currentPath)

                    // Request code 19 sends the viewer's reply to the branch in onActivityResult.
                    startActivityForResult(
                        PdfViewerActivity.createIntent(
                            this,
                            file.absolutePath,
                            file.nameWithoutExtension,
                            0,
                            true
                        ),
                        19
                    )
                }
                R.id.actionShare -> {
                    val currentPath =
                        paths[(binding as ActivityFileCreatedSplitBinding).r.currentItem]
                    val file = File(currentPath)
                    // This call is not wrapped in try, unlike the targeted share actions below, so
                    // any exception from shareFile propagates.
                    mFileUtils.shareFile(file, "", true)
                }
                R.id.actionEmail -> {
                    // Any Exception from shareFile, including a bad path lookup, ends in the same
                    // "app not found" toast.
                    try {
                        val currentPath =
                            paths[(binding as ActivityFileCreatedSplitBinding).r.currentItem]
                        val file = File(currentPath)
                        mFileUtils.shareFile(file, "com.google.android.gm", true)
                    } catch (e: Exception) {
                        Toast.makeText(
                            this,
                            getString(R.string.no_gmail_app_found),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                R.id.actionSkype -> {
                    try {
                        val currentPath =
                            paths[(binding as ActivityFileCreatedSplitBinding).r.currentItem]
                        val file = File(currentPath)
                        mFileUtils.shareFile(file, "com.skype.raider", true)
                    } catch (e: Exception) {
                        Toast.makeText(
                            this,
                            getString(R.string.no_skypr_app_found),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                R.id.actionDrive -> {
                    try {
                        val currentPath =
                            paths[(binding as ActivityFileCreatedSplitBinding).r.currentItem]
                        val file = File(currentPath)
                        mFileUtils.shareFile(file, "com.google.android.apps.docs", true)
                    } catch (e: Exception) {
                        Toast.makeText(
                            this,
                            getString(R.string.no_driver_app_found),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                R.id.actionDrop -> {
                    try {
                        val currentPath =
                            paths[(binding as ActivityFileCreatedSplitBinding).r.currentItem]
                        val file = File(currentPath)
                        mFileUtils.shareFile(file, "com.dropbox.android", true)
                    } catch (e: Exception) {
                        Toast.makeText(this, getString(R.string.no_drop_app_found), Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                R.id.actionWhatsapp -> {
                    val currentPath =
                        paths[(binding as ActivityFileCreatedSplitBinding).r.currentItem]
                    val file = File(currentPath)

                    // Only ActivityNotFoundException is caught. The first package is tried, then
                    // the second, and then a toast is shown; other exceptions propagate.
                    try {
                        mFileUtils.shareFile(file, "com.whatsapp", true)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()

                        // Fall back to WhatsApp Business
                        try {
                            mFileUtils.shareFile(file, "com.whatsapp.w4b", true)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(
                                this,
                                getString(R.string.no_what_app_found),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }


                }
            }
        }

    }


    /**
     * Order matters here. The helpers must exist before any click, and paths must be complete
     * before the counter, showFileName(0) and the adapter use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogUtils = DialogUtils(this)
        mFileUtils = FileUtils(this)

        // A missing extra yields an empty mutable list rather than null, so add() below still
        // works.
        paths = intent.getStringArrayListExtra("file_paths") ?: ArrayList()


        passEvent = intent.getParcelableExtra("file_model")

        // Values 1 and 0 choose the title text. Any other value, including the -1 default, leaves
        // the layout's own text.
        val fileType = intent.getIntExtra("file_type", -1)
        when (fileType) {
            1 -> (binding as ActivityFileCreatedSplitBinding).m.text = getString(R.string.split_files)
            0 -> (binding as ActivityFileCreatedSplitBinding).m.text = getString(R.string.resaved_files)
        }

        // Appending last puts the passEvent file on the final page.
        passEvent?.fileModel?.filePath.let {
            it?.let {
                paths.add(it)
            }
        }

        // With one path both arrows are hidden. With several, the counter is shown, and the arrows
        // keep their layout state until onPageSelected runs.
        if (paths.size == 1) {
            (binding as ActivityFileCreatedSplitBinding).f.visibility = View.GONE
            (binding as ActivityFileCreatedSplitBinding).e.visibility = View.GONE
        } else if (paths.size > 1) {
            (binding as ActivityFileCreatedSplitBinding).p.visibility = View.VISIBLE
        }
        (binding as ActivityFileCreatedSplitBinding).p.text = "1 of ${paths.size}"
        // The label and counter are set here because no page selection is reported for the
        // starting page.
        showFileName(0)

        // The adapter shares the same list instance as this activity, so it also holds the paths
        // that rename writes back.
        adapter = SplitViewPagerAdapter(this@FileCreatedSplit, paths, passEvent?.fileModel)
        (binding as ActivityFileCreatedSplitBinding).r.adapter = adapter

        (binding as ActivityFileCreatedSplitBinding).r.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Example with 3 items: position 2 gives "3 of 3" with e invisible and f visible,
            // position 0 gives "1 of 3" with f invisible and e visible, and position 1 shows both.
            override fun onPageSelected(position: Int) {
                currentIndex = position;
                val currentPosition = position + 1
                val totalItems = paths.size
                (binding as ActivityFileCreatedSplitBinding).p.text =
                    "$currentPosition of $totalItems"
                if (currentPosition == totalItems) {
                    (binding as ActivityFileCreatedSplitBinding).e.visibility = View.INVISIBLE
                    // A single page is both first and last, so both arrows end up invisible.
                    if (totalItems > 1)
                        (binding as ActivityFileCreatedSplitBinding).f.visibility = View.VISIBLE
                    else
                        (binding as ActivityFileCreatedSplitBinding).f.visibility = View.INVISIBLE
                } else if (currentPosition == 1) {
                    (binding as ActivityFileCreatedSplitBinding).f.visibility = View.INVISIBLE
                    if (totalItems > 1) {
                        (binding as ActivityFileCreatedSplitBinding).e.visibility = View.VISIBLE
                    } else
                        (binding as ActivityFileCreatedSplitBinding).e.visibility = View.INVISIBLE
                } else {
                    (binding as ActivityFileCreatedSplitBinding).e.visibility = View.VISIBLE
                    (binding as ActivityFileCreatedSplitBinding).f.visibility = View.VISIBLE
                }


                // Any exception from showFileName is swallowed, so the counter and arrows above
                // still update.
                try {
                    showFileName(position)

                } catch (e: Exception) {

                }


            }

            override fun onPageScrollStateChanged(state: Int) {}

        })

        (binding as ActivityFileCreatedSplitBinding).c.setOnClickListener(this)
        (binding as ActivityFileCreatedSplitBinding).q.setOnClickListener(this)
        (binding as ActivityFileCreatedSplitBinding).f.setOnClickListener(this)
        (binding as ActivityFileCreatedSplitBinding).e.setOnClickListener(this)
        (binding as ActivityFileCreatedSplitBinding).i.setOnClickListener(this)
        (binding as ActivityFileCreatedSplitBinding).h.setOnClickListener(this)
        (binding as ActivityFileCreatedSplitBinding).j.setOnClickListener(this)
        (binding as ActivityFileCreatedSplitBinding).l.setOnClickListener(this)
        (binding as ActivityFileCreatedSplitBinding).k.setOnClickListener(this)
        (binding as ActivityFileCreatedSplitBinding).d.setOnClickListener(this)
        (binding as ActivityFileCreatedSplitBinding).o.setOnClickListener(this)

        ActivityUtilsKt.b(this, null, 3)
    }

    /**
     * Shows the name without its extension for paths[position]. An out-of-range position throws
     * IndexOutOfBoundsException.
     */
    fun showFileName(position: Int) {
        var currentPath = paths[position]
        var file = File(currentPath)
        (binding as ActivityFileCreatedSplitBinding).n.text = file.nameWithoutExtension
    }


}
