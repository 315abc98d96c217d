/*
 * Shows the rows of the starred table through a StarredAdapter, in the order picked by a sort code
 * kept in the activity-scoped StarredViewModel. loadSortedList observes the LiveData query for
 * that code. Each emission replaces listOfPdfs, switches the empty state and asks the view model
 * for thumbnails. Finished thumbnails arrive as local broadcasts on "thumbnail_broad_file" and are
 * written into the row at the broadcast position. Sticky EventBus events from the sort sheet
 * change the order, and password events from the file sheet make the thumbnails again. Unstar and
 * delete run StarredActionRunnable on a new thread behind a progress dialog.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.starred

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.StarredAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet.FileOptionBottomSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet.SortBottonSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.FragmentNotificationsBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.FileListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File

/**
 * The Starred tab: the rows of the `starred` table in the chosen order, with thumbnails from
 * StarredViewModel ("thumbnail_broad_file"). Its action mode unstars (onRefresh), deletes
 * (onStop) through StarredActionRunnable, or shares the selected files.
 */
class StarredFragment : BaseFragment<FragmentNotificationsBinding>(), View.OnClickListener {

    lateinit var starredViewModel: StarredViewModel
    lateinit var db: AppDatabase
    lateinit var dialogUtils: DialogUtils
    var adapter: StarredAdapter? = null
    /**
     * Replaced on every LiveData emission; thumbnailReceiver indexes into whichever list is
     * current.
     */
    var listOfPdfs: ArrayList<StarredTable> = ArrayList()
    private var fileUtils: FileUtils? = null
    private var fileOptionBottomSheet: FileOptionBottomSheet? = null
    private var localBroadcastManager: LocalBroadcastManager? = null
    /**
     * Kept so that a new sort can detach the previous query; otherwise both queries would keep
     * overwriting the list.
     */
    private var starredLiveData: LiveData<List<StarredTable>>? = null

    private val thumbnailReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val path = intent?.getStringExtra("thumbnail_path") ?: return
            // A missing extra gives -1, which fails the indices check, as does a position past the
            // current list, for example position 5 when only 3 rows remain.
            val position = intent.getIntExtra("position", -1)
            if (position in listOfPdfs.indices) {
                listOfPdfs[position].thumbnailPath = path
                adapter?.notifyItemChanged(position)
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): FragmentNotificationsBinding {
        return FragmentNotificationsBinding.inflate(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity()
        // Scoped to the activity, so loadState outlives this fragment's view and is reused when
        // the view is created again.
        starredViewModel = ViewModelProvider(activity)[StarredViewModel::class.java]
        db = AppDatabase.getInstance(activity)
        dialogUtils = DialogUtils(activity)
        fileUtils = FileUtils(activity)
        fileOptionBottomSheet = FileOptionBottomSheet()
        localBroadcastManager = LocalBroadcastManager.getInstance(activity)

        adapter = StarredAdapter(activity, listOfPdfs, object : FileListener() {
            // cab_delete: the selected files and their rows are deleted.
            override fun onStop() {
                DialogUtils.showConfirmDialog(activity, object : DialogListener() {
                    override fun onShow() {
                        runAction(StarredActionRunnable.ACTION_DELETE)
                    }
                })
            }

            // cab_save: the selected rows are unstarred, the files stay.
            override fun onRefresh() {
                runAction(StarredActionRunnable.ACTION_UNSTAR)
            }

            override fun onFilesSelected(files: ArrayList<File>) {
                if (files.size == 1) {
                    fileUtils?.shareFile(files[0], "", true)
                } else {
                    fileUtils?.shareFiles(files)
                }
            }

            override fun onStarredClick(path: StarredTable, position: Int) {
                val sheet = fileOptionBottomSheet ?: return
                // The sheet is null after onDestroyView, and the isAdded check stops a second tap
                // from adding it twice.
                if (sheet.isAdded) return
                sheet.show(childFragmentManager, "")
                // The sheet gets a FileModel built from the row, carrying its stored thumbnail
                // path.
                val fileModel = FileModel(path.filePath, false, path.thumbnailPath)
                EventBus.getDefault().postSticky(
                    MessageEvent("EVENT_FROM_STARREED_TO_FILE_DETAIL_SHEET", FilePassEvent(fileModel, position, ""))
                )
            }

            override fun onFileClick(file: File?, position: Int) {
                if (file == null) return
                (activity as? NavigationMainActivity)?.expandAppBar()
                activity.startActivityForResult(
                    PdfViewerActivity.createIntent(activity, file.absolutePath, file.extension, position, false),
                    3
                )
            }
        }, false)
        binding.rvStarredFiles.layoutManager = LinearLayoutManager(activity)
        binding.rvStarredFiles.adapter = adapter
        binding.llRecent.setOnClickListener(this)

        // The label and the query both start from the stored sort code.
        binding.sortLabel.text = Utils.getSelectionText(activity, starredViewModel.loadState)
        loadSortedList(starredViewModel.loadState)
    }

    private fun runAction(action: Int) {
        dialogUtils.showProgressDialog(activity)
        // The progress dialog is shown on the UI thread, then the runnable does its work on a new
        // thread.
        Thread(StarredActionRunnable(this, action)).start()
    }

    private fun hasAccess(): Boolean {
        // On Android 11 and later, access is judged by the app-op check; below that, by the
        // storage permission.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            !Utils.isAppOpDenied(activity)
        } else {
            hasStoragePermission(activity)
        }
    }

    /** Observes the starred rows in the order of the sort code (0 name, 1 date, 2/3 size up/down). */
    fun loadSortedList(sortMode: Int) {
        val dao = db.starredDao()
        // The old observer is removed first, so only one query feeds the list.
        starredLiveData?.removeObservers(viewLifecycleOwner)
        // Codes 1 and any unknown value fall to date order; for example, 5 gives observeAllByDate.
        val liveData = when (sortMode) {
            0 -> dao.observeAllByName()
            2 -> dao.observeAllBySizeAsc()
            3 -> dao.observeAllBySize()
            else -> dao.observeAllByDate()
        }
        starredLiveData = liveData
        liveData.observe(viewLifecycleOwner) { list ->
            if (!hasAccess()) {
                binding.clNoItem.visibility = View.VISIBLE
                binding.llRecent.visibility = View.GONE
                return@observe
            }
            // The emitted list is copied into a new ArrayList that the fragment owns.
            listOfPdfs = ArrayList(list)
            binding.clNoItem.visibility = if (listOfPdfs.isEmpty()) View.VISIBLE else View.GONE
            binding.llRecent.visibility = if (listOfPdfs.isEmpty()) View.GONE else View.VISIBLE
            adapter?.replaceItems(listOfPdfs)
            // Thumbnails are requested after every emission, including the one that follows a sort
            // change.
            starredViewModel.generateThumbnailFile(listOfPdfs)
        }
    }

    override fun onClick(view: View?) {
        if (view?.id == binding.llRecent.id) {
            // Selection mode ends before the sort sheet opens, and the current label is posted
            // sticky for the sheet to read once it registers.
            adapter?.setSelectionMode(false)
            SortBottonSheet().show(childFragmentManager, "")
            EventBus.getDefault().postSticky(
                MessageEvent<Any?>("EVENT_FROM_HOME_TO_SORT_BOTTOM", binding.sortLabel.text.toString())
            )
        }
    }

    @Subscribe(sticky = true)
    fun onMessageReceived(messageEvent: MessageEvent<*>) {
        val activity = activity ?: return
        when (messageEvent.key) {
            "EVENT_FROM_SORT_BOTTOM" -> {
                // Removed first so the next register in onStart does not deliver it again.
                EventBus.getDefault().removeStickyEvent(messageEvent)
                val sortMode = messageEvent.data as Int
                // Stored in the view model so the next onViewCreated opens with this order.
                starredViewModel.loadState = sortMode
                binding.sortLabel.text = Utils.getSelectionText(activity, sortMode)
                loadSortedList(sortMode)
            }

            // A locked or unlocked file needs its thumbnail (or marker) made again.
            "EVENT_FROM_FILE_DETAIL_SHEET_PASSWORD", "EVENT_FROM_FILE_DETAIL_SHEET_REMOVE_PASSWORD" -> {
                EventBus.getDefault().removeStickyEvent(messageEvent)
                starredViewModel.generateThumbnailFile(listOfPdfs)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // The receiver is registered here and unregistered in onStop, so broadcasts sent outside
        // that span do not reach this fragment.
        localBroadcastManager?.registerReceiver(thumbnailReceiver, IntentFilter("thumbnail_broad_file"))
    }

    override fun onStop() {
        super.onStop()
        localBroadcastManager?.unregisterReceiver(thumbnailReceiver)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        adapter?.setSelectionMode(false)
        // Detaching the adapter lets the RecyclerView drop it, and the nulled sheet makes
        // onStarredClick return early until the view is created again.
        binding.rvStarredFiles.adapter = null
        fileOptionBottomSheet = null
        super.onDestroyView()
    }
}
