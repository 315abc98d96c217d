/*
 * Data flows from FilesViewModel.filesLiveData into pdfList, selectedFiles and the adapter;
 * thumbnails arrive later by local broadcast and patch pdfList by position, and the sheets opened
 * here reply with sticky EventBus events handled in onMessageReceived. Deletes, renames and
 * password changes are also passed to HomeViewModel. Storage access is checked before each load;
 * without it the empty layout turns into a prompt that opens system settings and rechecks on
 * return. The receiver is registered from onResume to onStop and EventBus from onStart to onStop.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.files

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.FilesAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet.FileOptionBottomSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet.SortBottonSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.FragmentHomeBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.FileListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.GenerateSingleThumnail
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment.HomeViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DirectoryUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileSortUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File

/**
 * The Files tab: every PDF the device's MediaStore knows, loaded by FilesViewModel.fetchAllDocs.
 * The list is the shared BaseFragment.selectedFiles, whose thumbnails FilesViewModel announces
 * with "thumbnail_broad_file". Sort, selection, delete and share work as on the Home tab.
 */
class FilesFragment : BaseFragment<FragmentHomeBinding>(), View.OnClickListener {

    /** The sort codes of FileSortUtils and SortBottonSheet. */
    object SortMode {
        /**
         * The int passed to fetchAllDocs, FileSortUtils.sortFiles and Utils.getSelectionText.
         */
        const val NAME_ALPHABETICALLY = 0
        const val LAST_MODIFIED = 1
        const val SIZE_ASCENDING = 2
        const val SIZE_DESCENDING = 3
    }

    /**
     * Both ViewModels are scoped to the activity, so their state survives this fragment's view
     * being recreated.
     */
    lateinit var filesViewModel: FilesViewModel
    lateinit var homeViewModel: HomeViewModel
    lateinit var adapter: FilesAdapter
    lateinit var dialogUtils: DialogUtils
    /**
     * Replaced by each filesLiveData result and then the same object as selectedFiles; the sort
     * and delete events change it in place.
     */
    var pdfList: ArrayList<FileModel> = ArrayList()
    /**
     * Changed by loadFiles and by the sort sheet's answer.
     */
    var sortMode = SortMode.LAST_MODIFIED
    private var fileUtils: FileUtils? = null
    /**
     * One sheet per view; isAdded keeps a second tap from showing it twice.
     */
    private var fileOptionBottomSheet: FileOptionBottomSheet? = null
    private var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * Position is checked against the current list, so a thumbnail for an index past the end is
     * dropped: position 5 with 3 items does nothing.
     */
    private val thumbnailReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val path = intent?.getStringExtra("thumbnail_path") ?: return
            // The -1 default is outside any list's indices.
            val position = intent.getIntExtra("position", -1)
            if (position in pdfList.indices) {
                pdfList[position].thumbnailPath = path
                adapter.notifyItemChanged(position)
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): FragmentHomeBinding {
        return FragmentHomeBinding.inflate(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity()
        filesViewModel = ViewModelProvider(activity)[FilesViewModel::class.java]
        homeViewModel = ViewModelProvider(activity)[HomeViewModel::class.java]
        dialogUtils = DialogUtils(activity)
        fileUtils = FileUtils(activity)
        fileOptionBottomSheet = FileOptionBottomSheet()
        localBroadcastManager = LocalBroadcastManager.getInstance(activity)
        binding.tvSort.text = Utils.getSelectionText(activity, sortMode)

        adapter = FilesAdapter(activity, pdfList, object : FileListener() {
            override fun onSelectionModeChanged(isInSelectionMode: Boolean) {
                // Refresh is off while items are selected, since a reload would end selection mode
                // and replace the list.
                binding.swipeRefresh.isEnabled = !isInSelectionMode
            }

            // The FilesAdapter action mode reports its delete item as onStart.
            override fun onStart() {
                // The delete starts from the dialog listener's onShow callback: progress first,
                // then file deletion on a worker thread.
                DialogUtils.showConfirmDialog(activity, object : DialogListener() {
                    override fun onShow() {
                        dialogUtils.showProgressDialog(activity)
                        Thread { deleteSelectedItems() }.start()
                    }
                })
            }

            override fun onFilesSelected(files: ArrayList<File>) {
                // One file goes to the chooser path of shareFile; two or more use shareFiles.
                if (files.size == 1) {
                    fileUtils?.shareFile(files[0], "", true)
                } else {
                    fileUtils?.shareFiles(files)
                }
            }

            override fun onItemClick(file: FileModel?, position: Int) {
                val sheet = fileOptionBottomSheet ?: return
                if (sheet.isAdded) return
                sheet.show(childFragmentManager, "")
                // Posted sticky after show, so the event stays available to a subscriber that
                // registers later.
                EventBus.getDefault().postSticky(
                    MessageEvent("EVENT_FROM_HOME_TO_FILE_DETAIL_SHEET", FilePassEvent(file, position, ""))
                )
            }

            override fun onFileClick(file: File?, position: Int) {
                if (file == null) return
                (activity as? NavigationMainActivity)?.expandAppBar()
                // Started from the activity, so result 3 is delivered to the activity rather than
                // this fragment's onActivityResult.
                activity.startActivityForResult(
                    PdfViewerActivity.createIntent(activity, file.absolutePath, file.extension, position, false),
                    3
                )
            }
        })
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = adapter
        binding.sortLayout.setOnClickListener(this)
        binding.btnPermission.setOnClickListener(this)

        // Observed with the view's lifecycle; LiveData hands its latest list to a new observer,
        // which restores the list after the view is recreated without another query.
        filesViewModel.filesLiveData.observe(viewLifecycleOwner) { files ->
            adapter.setSelectionMode(false)
            binding.swipeRefresh.isRefreshing = false
            // selectedFiles and pdfList both point at the delivered list.
            selectedFiles = files
            pdfList = files
            adapter.replaceFiles(files)
            updateEmptyState()
        }
        binding.swipeRefresh.setOnRefreshListener {
            // Without access the spinner just stops.
            if (hasAccess()) loadFiles(sortMode, true) else binding.swipeRefresh.isRefreshing = false
        }

        if (!hasAccess()) {
            showNoPermissionState()
        } else if (!filesViewModel.listLoaded) {
            loadFiles(sortMode, true)
        }
    }

    private fun hasAccess(): Boolean {
        // Android 11 and later check the all-files app-op; older versions the runtime storage
        // permission.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            !Utils.isAppOpDenied(activity)
        } else {
            hasStoragePermission(activity)
        }
    }

    /** Queries MediaStore again; the result comes back through filesLiveData. */
    fun loadFiles(sortMode: Int, showRefresh: Boolean) {
        this.sortMode = sortMode
        // Resets the empty layout from the permission prompt to the "no files" text, so an empty
        // result shows the right message.
        binding.btnPermission.visibility = View.GONE
        binding.tvTitle.text = getString(R.string.otgDocNotAvailable)
        binding.tvMessage.text = getString(R.string.noFilesFoundMessage)
        binding.ivEmpty.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_empty_folder))
        binding.swipeRefresh.isRefreshing = showRefresh
        filesViewModel.fetchAllDocs(DirectoryUtils(), sortMode, requireContext())
    }

    fun updateEmptyState() {
        // The sort bar hides when there is nothing to sort.
        if (pdfList.isEmpty()) {
            binding.emptyLayout.visibility = View.VISIBLE
            binding.sortLayout.visibility = View.GONE
        } else {
            binding.emptyLayout.visibility = View.GONE
            binding.sortLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Reuses the empty layout with permission art and text.
     */
    fun showNoPermissionState() {
        binding.swipeRefresh.isRefreshing = false
        binding.sortLayout.visibility = View.GONE
        binding.emptyLayout.visibility = View.VISIBLE
        binding.btnPermission.visibility = View.VISIBLE
        binding.ivEmpty.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_file_permission))
        binding.tvTitle.text = getString(R.string.need_storage_access)
        binding.tvMessage.text = getString(R.string.permission_necessary_msg)
    }

    /** Runs on a worker thread; the list and views are updated by FilesUpdateTask on the UI thread. */
    private fun deleteSelectedItems() {
        val deletedPaths = ArrayList<String>()
        for (file in adapter.selectedFiles) {
            // Only files that existed and were deleted are reported to HomeViewModel.
            if (file.exists() && file.delete()) {
                deletedPaths.add(file.absolutePath)
            }
        }
        homeViewModel.deleteHomeItems(deletedPaths)
        // Skipped if the fragment is no longer attached.
        activity?.runOnUiThread {
            adapter.removeSelectedItems()
            // Run directly inside the UI block, not on a new thread.
            FilesUpdateTask(this, 1).run()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            binding.sortLayout.id -> {
                // Selection ends before sorting; the current label is posted for the sheet, and
                // its choice comes back as EVENT_FROM_SORT_BOTTOM.
                adapter.setSelectionMode(false)
                SortBottonSheet().show(childFragmentManager, "")
                EventBus.getDefault().postSticky(
                    MessageEvent<Any?>("EVENT_FROM_HOME_TO_SORT_BOTTOM", binding.tvSort.text.toString())
                )
            }

            binding.btnPermission.id -> {
                PhUtils.prepareForExternalActivity()
                // Android 11 and later open this package's all-files-access screen (request 5),
                // older versions its app details screen (9).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    startActivityForResult(
                        Intent(
                            Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.parse("package:" + requireContext().packageName)
                        ), 5
                    )
                } else {
                    startActivityForResult(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", requireContext().packageName, null)), 9
                    )
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings screens' result code says nothing about the grant, so access is checked
        // again for both requests.
        if (requestCode == 5 || requestCode == 9) {
            if (hasAccess()) loadFiles(sortMode, true) else showNoPermissionState()
        }
    }

    /** Sticky events from the sort sheet and from the file sheet opened on this tab. */
    @Subscribe(sticky = true)
    fun onMessageReceived(messageEvent: MessageEvent<*>) {
        if (activity == null) return
        when (messageEvent.key) {
            "EVENT_FROM_SORT_BOTTOM" -> {
                // Each handled event is removed, or EventBus would deliver it again at the next
                // register in onStart; events with other keys stay sticky.
                EventBus.getDefault().removeStickyEvent(messageEvent)
                sortMode = messageEvent.data as Int
                binding.tvSort.text = Utils.getSelectionText(requireActivity(), sortMode)
                // Sorts the loaded list in place with no new query.
                FileSortUtils.sortFiles(sortMode, pdfList)
                adapter.replaceFiles(pdfList)
            }

            "EVENT_FROM_FILE_DETAIL_SHEET_DELETE" -> {
                EventBus.getDefault().removeStickyEvent(messageEvent)
                val path = (messageEvent.data as FilePassEvent).fileModel?.filePath ?: return
                // Removes every entry with that path, duplicates included; a null path returns
                // after the sticky event is removed.
                pdfList.removeAll { it.filePath == path }
                homeViewModel.deleteHomeItems(arrayListOf(path))
                adapter.notifyDataSetChanged()
                updateEmptyState()
            }

            "EVENT_FROM_FILE_DETAIL_SHEET_RENAME" -> {
                EventBus.getDefault().removeStickyEvent(messageEvent)
                val event = messageEvent.data as FilePassEvent
                homeViewModel.renameItems(arrayListOf(event), fileUtils, false)
                // Only the row at the event's position is redrawn.
                adapter.notifyItemChanged(event.position)
            }

            "EVENT_FROM_FILE_DETAIL_SHEET_STARRED" -> {
                EventBus.getDefault().removeStickyEvent(messageEvent)
                adapter.notifyItemChanged((messageEvent.data as FilePassEvent).position)
            }

            "EVENT_FROM_FILE_DETAIL_SHEET_PASSWORD" -> {
                EventBus.getDefault().removeStickyEvent(messageEvent)
                val event = messageEvent.data as FilePassEvent
                val fileModel = event.fileModel ?: return
                // The "PdfPasswordException" marker replaces the thumbnail path in both the
                // adapter and HomeViewModel.
                fileModel.thumbnailPath = "PdfPasswordException"
                adapter.updateItem(event)
                homeViewModel.updateItem(fileModel)
            }

            "EVENT_FROM_FILE_DETAIL_SHEET_REMOVE_PASSWORD" -> {
                EventBus.getDefault().removeStickyEvent(messageEvent)
                val event = messageEvent.data as FilePassEvent
                adapter.updateItem(event)
                val path = event.fileModel?.filePath ?: return
                // After the password is removed, a new thumbnail is requested for the same path
                // and row.
                homeViewModel.generateSingleThumbnail(
                    GenerateSingleThumnail().apply {
                        filePath = path
                        position = event.position
                    }, false, true
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here delivers any sticky events posted while the fragment was stopped.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        localBroadcastManager?.registerReceiver(thumbnailReceiver, IntentFilter("thumbnail_broad_file"))
    }

    override fun onStop() {
        super.onStop()
        localBroadcastManager?.unregisterReceiver(thumbnailReceiver)
        // Guarded so unregistering cannot fail if registration did not happen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        // Selection ends and the RecyclerView drops the adapter; onViewCreated builds a new
        // adapter and sheet when the view returns.
        adapter.setSelectionMode(false)
        binding.recyclerView.adapter = null
        fileOptionBottomSheet = null
        super.onDestroyView()
    }
}
