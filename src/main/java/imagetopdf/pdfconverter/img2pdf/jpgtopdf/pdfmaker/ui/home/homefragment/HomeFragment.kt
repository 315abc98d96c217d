/*
 * Shows the user's document files in a RecyclerView through FilesAdapter and reacts to everything
 * done to them from other screens. Loading starts in fetchDocs, which runs fetchMyDocs on a
 * background dispatcher; the resulting list comes back through HomeViewModel.filesObservable,
 * which replaces listOfPdfs and the adapter contents. Bottom sheets and other screens send work
 * here as sticky EventBus MessageEvents, each identified by a string key. Each handler removes its
 * sticky event and then updates listOfPdfs, the adapter, selectedFiles or the view models.
 * Thumbnail paths arrive as local broadcasts on "thumbnail_broad", and every file load is gated by
 * a storage permission check; when access is missing, the permission prompt is shown instead.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.FilesAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet.FileOptionBottomSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet.SortBottonSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.FragmentHomeBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.FileListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModelAndPurchase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.GenerateSingleThumnail
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.PathsAndPurchase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.files.FilesViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DirectoryUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileSortUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Also acts as the click listener for the sort bar and the permission button. Both dispatch
 * through onClick by view id.
 */
class HomeFragment : BaseFragment<FragmentHomeBinding>(), View.OnClickListener {
    /** The sort code the main screen reloads Home with before a search (1, last modified). */
    object SortMode {
        const val ALL_FILES = 1
    }

    /**
     * Obtained from the activity's ViewModelProvider, so the list, the sort mode and the jobs it
     * holds outlive this fragment's view.
     */
    private lateinit var homeViewModel: HomeViewModel
    lateinit var filesViewModel: FilesViewModel
    /**
     * The rows on screen. Each list from filesObservable replaces this reference, and the
     * thumbnail receiver, the sort handler and the delete handler all index or mutate it by
     * adapter position.
     */
    lateinit var listOfPdfs: ArrayList<FileModel>
    lateinit var adapter: FilesAdapter
    private var fileUtils: FileUtils? = null

    /**
     * A single sheet instance reused for every row tap. It is set to null in onDestroyView, and
     * onItemClick then does nothing.
     */
    private var fileOptionBottomSheet: FileOptionBottomSheet? = null
    private lateinit var preferenceAdapter: PreferenceAdapter
    private lateinit var database: AppDatabase
    /**
     * The sort code passed to fetchDocs and FileSortUtils. It starts at 1 and is replaced by the
     * value the sort sheet sends back.
     */
    var sortOrder = 1
    /**
     * Stays null when the fragment has no activity in onViewCreated, and the register and
     * unregister calls then skip the receiver.
     */
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var thumbnailReceiver: BroadcastReceiver? = null


    /**
     * Assigned only when an activity is present in onViewCreated, which is why the delete callback
     * checks isInitialized before using it.
     */
    lateinit var dialogUtils: DialogUtils



    /**
     * Supplies the view binding that BaseFragment exposes as binding.
     */
    override fun inflateBinding(inflater: LayoutInflater): FragmentHomeBinding {
        return FragmentHomeBinding.inflate(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both view models are scoped to the activity, so other fragments of the same activity get
        // the same instances.
        homeViewModel = ViewModelProvider(requireActivity())[HomeViewModel::class.java]
        filesViewModel = ViewModelProvider(requireActivity())[FilesViewModel::class.java]
        listOfPdfs = ArrayList()
        localBroadcastManager = if (activity != null) LocalBroadcastManager.getInstance(
            requireActivity()
        ) else null


        // Applies one generated thumbnail to the row at the broadcast position; the position
        // defaults to 0 when the extra is missing. A position that no longer exists, such as 5 in
        // a list of 3 after a delete, throws inside the try and is only printed.
        thumbnailReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null) {
                    val path = intent.getStringExtra("thumbnail_path")
                    val position = intent.getIntExtra("position", 0)
                    try {
                        listOfPdfs[position].thumbnailPath = path
                        adapter.notifyItemChanged(position)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }


        // Makes the toolbar's filter item visible while Home is shown.
        if (activity != null) {
            (activity as NavigationMainActivity?)!!.toolbarMenu?.findItem(R.id.filter)
                ?.setVisible(true)

            dialogUtils = DialogUtils(requireActivity())
            database = AppDatabase.getInstance(requireActivity())
            fileOptionBottomSheet = FileOptionBottomSheet()
            fileUtils = FileUtils(requireActivity())
            preferenceAdapter = PreferenceAdapter.getAdapterInstance(requireActivity())
            binding.swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.colorAccent0)
            binding.swipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.white
                )
            )

            // The label comes from homeViewModel.mode rather than sortOrder, so a sort picked
            // earlier still shows after the view is recreated.
            val selectionText = Utils.getSelectionText(requireActivity(), homeViewModel.mode)
            binding.tvSort.text = selectionText

            adapter = FilesAdapter(requireActivity(), listOfPdfs, object : FileListener() {
                // Pull to refresh is turned off while rows are being multi-selected, so a reload
                // cannot replace the list under the selection.
                override fun onSelectionModeChanged(enabled: Boolean) {
                    binding.swipeRefresh.isEnabled = !enabled
                }

                // Asks for confirmation before deleting the selected rows. Only after the dialog's
                // onShow does it show progress and delete on a plain background thread, so file
                // I/O stays off the main thread.
                override fun onStart() {
                    val fragmentActivity = activity
                    if (fragmentActivity != null && this@HomeFragment::dialogUtils.isInitialized) {
                        DialogUtils.showConfirmDialog(
                            fragmentActivity,
                            object : DialogListener() {
                                override fun onShow() {
                                    dialogUtils.showProgressDialog(activity)
                                    val deletedPaths = ArrayList<String>()

                                    Thread {
                                        deleteSelectedItems(deletedPaths, fragmentActivity)
                                    }.start()
                                }
                            }
                        )
                    }
                }

                // One file goes through shareFile and several through shareFiles.
                override fun onFilesSelected(files: ArrayList<File>) {
                    if (files.size == 1) {
                        fileUtils?.shareFile(files[0], "", true)
                    } else {
                        fileUtils?.shareFiles(files)
                    }
                }

                override fun onItemClick(item: FileModel?, position: Int) {
                    if (activity != null) {
                        // Returns when the sheet is gone or already added, resumed or visible, so
                        // a quick double tap cannot show the same fragment twice.
                        if (fileOptionBottomSheet == null || fileOptionBottomSheet!!.isAdded() || fileOptionBottomSheet!!.isResumed() || fileOptionBottomSheet!!.isVisible()) {
                            return
                        }

                        fileOptionBottomSheet?.show(
                            this@HomeFragment.childFragmentManager, ""
                        )
                        val filePassEvent = FilePassEvent(item, position, "")
                        // The event is posted sticky, so the sheet still receives the tapped item
                        // if it subscribes only after this post.
                        EventBus.getDefault().postSticky(
                            MessageEvent<FilePassEvent>().apply {
                                key = "EVENT_FROM_HOME_TO_FILE_DETAIL_SHEET"
                                data = filePassEvent
                            }
                        )
                    }
                }

                override fun onFileClick(file: File?, position: Int) {
                    if (activity != null) {
                        (requireActivity() as NavigationMainActivity?)?.expandAppBar()

                        // Opens the viewer for the tapped file. Request code 3 matches the branch
                        // in onActivityResult that redraws the row the viewer reports.
                        val resultIntent = PdfViewerActivity.createIntent(
                            requireActivity(),
                            file!!.absolutePath,
                            file.extension,
                            position,
                            false
                        )
                        requireActivity().startActivityForResult(
                            resultIntent,
                            3
                        )
                    }
                }
            })


            binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
            binding.recyclerView.adapter = adapter

        }

        // Both clicks are handled in onClick by comparing view ids.
        binding.sortLayout.setOnClickListener(this)
        binding.btnPermission.setOnClickListener(this)

        // Every new file list leaves selection mode, stops the refresh spinner, and swaps both
        // listOfPdfs and the adapter contents before the empty layout is recomputed.
        homeViewModel.filesObservable.observe(viewLifecycleOwner) { files: ArrayList<FileModel> ->
            adapter.setSelectionMode(false)
            binding.swipeRefresh.isRefreshing = false
            listOfPdfs = files
            adapter.replaceFiles(files)
            updateEmptyState()
        }

        // Keeps selectedFiles pointing at FilesViewModel's list; the create and duplicate handlers
        // below prepend new files to it.
        filesViewModel.filesLiveData.observe(viewLifecycleOwner) { files: ArrayList<FileModel> ->
            selectedFiles = files
        }

        // Refresh is also disabled while the view model reports work in progress. When a rename
        // is done, the rows are drawn again with the new names.
        homeViewModel.busyObservable.observe(viewLifecycleOwner) { enabled: Boolean ->
            binding.swipeRefresh.isEnabled = !enabled
            if (!enabled) adapter.notifyDataSetChanged()
        }

        homeViewModel.errorObservable.observe(viewLifecycleOwner, Observer(HomeFragmentObserver(this, 2)))

        // A pull reloads both the Home list and FilesViewModel's list, but only when storage
        // access is granted. On Android R and later, an app-op that is not denied also counts as
        // access.
        binding.swipeRefresh.setOnRefreshListener {
            if (hasStoragePermission(activity) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Utils.isAppOpDenied(activity))) {
                fetchDocs(sortOrder, false)

                val directoryUtils = DirectoryUtils()
                val context = requireContext()
                filesViewModel.fetchAllDocs(directoryUtils, 1, context)
            }
        }

        // Decides the first load. On R and later with the app-op denied, the prompt appears only
        // once the ANDROID_R_PERMISSION_SHOWN preference is set; otherwise nothing is loaded or
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Utils.isAppOpDenied(activity)) {
                if (preferenceAdapter.getBoolean("ANDROID_R_PERMISSION_SHOWN")) {
                    showPermissionPrompt()
                }
            } else {
                fetchDocs(sortOrder, false)

                val directoryUtils = DirectoryUtils()
                val context = requireContext()
                filesViewModel.fetchAllDocs(directoryUtils, 1, context)
            }
        } else if (hasStoragePermission(activity)) {
            binding.swipeRefresh.isRefreshing = true
            fetchDocs(sortOrder, false)

            val directoryUtils = DirectoryUtils()
            val context = requireContext()
            filesViewModel.fetchAllDocs(directoryUtils, 1, context)
        } else {
            // Without permission, the first time only sets NavigationMainActivity.isActive and
            // shows no prompt. Later views with the flag already set show the permission prompt.
            if (activity != null) {
                if (!NavigationMainActivity.isActive) {
                    NavigationMainActivity.isActive = true
                } else {
                    showPermissionPrompt()
                }
            }
        }

    }

    /**
     * Runs on the worker thread started by the delete confirmation. Only files that still exist
     * are deleted and have their paths reported to the view model. Adapter and view changes are
     * posted to the UI thread, because views may only be touched there.
     */
    private fun deleteSelectedItems(deletedPaths: ArrayList<String>, fragmentActivity: FragmentActivity) {
        val selectedFiles = adapter.selectedFiles
        for (i in selectedFiles.indices) {
            val file = selectedFiles[i]
            if (file.exists()) {
                deletedPaths.add(file.absolutePath)
                file.delete()
            }
        }
        homeViewModel.deleteFileItems(deletedPaths)
        fragmentActivity.runOnUiThread {
            adapter.removeSelectedItems()
            adapter.setSelectionMode(false)
            Utils.dismissDialog(dialogUtils)
            updateEmptyState()
        }
    }

    /**
     * Resets the empty layout to the "no files" icon and texts before loading, so an empty result
     * does not keep showing the permission prompt. It also closes any open action mode so
     * selection does not survive the reload.
     */
    fun fetchDocs(filterValue: Int, update: Boolean) {
        binding.btnPermission.visibility = View.GONE
        binding.tvTitle.text = getString(R.string.otgDocNotAvailable)
        binding.tvMessage.text = getString(R.string.noFilesFoundMessage)
        binding.ivEmpty.setImageDrawable(
            activity?.let {
                ContextCompat.getDrawable(
                    it,
                    R.drawable.ic_empty_folder
                )
            }
        )

        val actionMode = adapter.actionMode
        actionMode?.finish()

        val directoryUtils = DirectoryUtils()
        Log.d("HomeViewModel", "fetch my doces")
        // Cancels whatever job the view model was holding and stores a fresh one before the new
        // load is launched.
        homeViewModel.rootJob?.cancel()
        homeViewModel.rootJob = Job()
        // Launched in the view model's scope on Dispatchers.Default, so the load keeps running if
        // this view is destroyed. The result reaches the UI only through filesObservable.
        homeViewModel.viewModelScope.launch(Dispatchers.Default) {
            fetchMyDocs(filterValue, homeViewModel, directoryUtils, update)
        }
    }

    /**
     * Reads listOfPdfs, so callers must change that list before calling this. When it is empty,
     * the empty layout is shown and the sort bar is hidden; otherwise the reverse.
     */
    fun updateEmptyState() {
        if (listOfPdfs.size == 0) {
            binding.emptyLayout.visibility = View.VISIBLE
            binding.tvMessage.visibility = View.VISIBLE
            binding.sortLayout.visibility = View.GONE
        } else {
            binding.emptyLayout.visibility = View.GONE
            binding.sortLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Reuses the empty layout with the permission icon, title and message, and shows the button
     * that opens settings. The list and the sort bar are left as they are.
     */
    fun showPermissionPrompt() {
        binding.emptyLayout.visibility = View.VISIBLE
        binding.btnPermission.visibility = View.VISIBLE
        binding.ivEmpty.setImageDrawable(
            activity?.let {
                ContextCompat.getDrawable(
                    it,
                    R.drawable.ic_file_permission
                )
            }
        )
        binding.tvTitle.text = getString(R.string.need_storage_access)
        binding.tvMessage.visibility = View.VISIBLE
        binding.tvMessage.text = getString(R.string.permission_necessary_msg)

    }

    /**
     * The request code is ignored and only the first grant result is checked. When that result is
     * granted but hasStoragePermission still reports no access, the permission is requested again
     * instead of loading.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showPermissionPrompt()
        } else if (!hasStoragePermission(activity)) {
            requestStoragePermission(this)
        } else {
            fetchDocs(sortOrder, false)

            val directoryUtils = DirectoryUtils()
            val context = requireContext()
            filesViewModel.fetchAllDocs(directoryUtils, 1, context)
        }
    }

    override fun onClick(view: View?) {
        if (view != null) {
            when (view.id) {
                binding.btnPermission.id -> {
                    val activity: Activity? = activity
                    if (activity != null) {
                        // On R and later it opens this package's all-files-access page. If
                        // starting that intent throws, it falls back to the general
                        // all-files-access list; both use request code 5, which onActivityResult
                        // checks.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            try {
                                val Data =
                                    Uri.parse("package:imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker")
                                val intent: Intent = Intent(
                                    Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Data
                                )
                                // PhUtils.prepareForExternalActivity is called before every
                                // external settings screen started here.
                                PhUtils.prepareForExternalActivity()
                                startActivityForResult(intent, 5)
                            } catch (ex: java.lang.Exception) {
                                val intent: Intent = Intent(
                                    Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                                )
                                PhUtils.prepareForExternalActivity()
                                startActivityForResult(intent, 5)
                            }
                        } else {
                            // Below R it opens this app's details page in system settings, with
                            // request code 9.
                            val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.setData(Uri.fromParts("package", activity.packageName, null))

                            try {
                                PhUtils.prepareForExternalActivity()
                                startActivityForResult(intent, 9)
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                binding.sortLayout.id -> {
                    // Leaves selection mode before the sort sheet opens. The adapter is checked
                    // because it is created only when an activity was present.
                    if (::adapter.isInitialized) {
                        adapter.setSelectionMode(false)
                    }
                    val sortBottonSheet = SortBottonSheet()
                    if (activity != null) {
                        sortBottonSheet.show(this@HomeFragment.childFragmentManager, "")
                        // Sends the current sort label as a sticky event, so the sheet can show
                        // which option is active once it subscribes.
                        EventBus.getDefault().postSticky(
                            MessageEvent<Any?>().apply {
                                key = "EVENT_FROM_HOME_TO_SORT_BOTTOM"
                                data = binding.tvSort.text
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Codes 11 and 9 recheck the runtime storage permission, code 5 rechecks the R all-files
     * app-op, and code 3 is the PDF viewer's result. A denied code 5 leaves the screen unchanged,
     * while denied 11 or 9 show the prompt.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (11 == requestCode) {
            if (hasStoragePermission(activity)) {
                fetchDocs(sortOrder, false)
                val directoryUtils = DirectoryUtils()
                val context = requireContext()
                filesViewModel.fetchAllDocs(directoryUtils, 1, context)
            } else {
                showPermissionPrompt()
            }
        }

        else if (9 == requestCode) {
            if (hasStoragePermission(activity)) {
                fetchDocs(sortOrder, false)

                val directoryUtils = DirectoryUtils()
                val context = requireContext()
                filesViewModel.fetchAllDocs(directoryUtils, 1, context)
            } else {
                showPermissionPrompt()
            }
        } else if (5 == requestCode) {
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Utils.isAppOpDenied(
                    activity
                )
            ) {
                binding.swipeRefresh.isRefreshing = true
                fetchDocs(sortOrder, false)

                val directoryUtils = DirectoryUtils()
                val context = requireContext()
                filesViewModel.fetchAllDocs(directoryUtils, 1, context)
            }
        }

        // returned from the PDF viewer
        else if (3 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // An OK result must carry an Intent. A "Result" of 4 redraws row 4, while a
                // missing extra yields -1 and redraws nothing.
                val index = data!!.getIntExtra("Result", -1)
                if (index > -1) {
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Because the subscription is sticky, events posted while Home was stopped are delivered when
     * onStart registers. Each branch removes its event so it is not delivered again at the next
     * registration. Branches other than the split-merge one remove the event even when no activity
     * is attached, which drops it.
     */
    @Subscribe(sticky = true)
    fun onMessageReceived(messageEvent: MessageEvent<*>) {
        val key = messageEvent.key

        Log.d("ToolsEditPdfTest", "home fragment fragment key $key")

        // The data must be an Int sort code. The list is sorted in place, and the code is stored
        // in the view model so the label survives view recreation.
        if (key == "EVENT_FROM_SORT_BOTTOM") {
            EventBus.getDefault().removeStickyEvent(messageEvent)
            if (activity != null) {
                val filterValue = messageEvent.data as Int
                sortOrder = filterValue
                val selectionText = Utils.getSelectionText(requireActivity(), sortOrder)
                binding.tvSort.text = selectionText
                FileSortUtils.sortFiles(sortOrder, listOfPdfs)
                homeViewModel.mode = sortOrder
                adapter.replaceFiles(listOfPdfs)
            }
        } else if (key == "EVENT_FROM_FILE_DETAIL_SHEET_DELETE") {
            EventBus.getDefault().removeStickyEvent(messageEvent)
            if (activity != null) {
                val event = messageEvent.data as FilePassEvent
                val iterator: MutableIterator<*> = listOfPdfs.iterator()
                val listToDelete = ArrayList<String>()
                val fileModel = event.fileModel
                if (fileModel != null) {
                    val filePaths = fileModel.filePath
                    if (filePaths != null) {
                        listToDelete.add(filePaths)
                        homeViewModel.deleteFileItems(listToDelete)
                    }
                }
                // Removal goes through the list rather than the iterator, so the loop must break
                // right after it to avoid advancing a now-invalid iterator.
                while (iterator.hasNext()) {
                    val next = iterator.next() as FileModel
                    val absolutePath = next.filePath
                    if (absolutePath.equals(fileModel?.filePath, false)) {
                        val thumbnailPath = next.thumbnailPath
                        thumbnailPath?.let { File(it).delete() }
                        listOfPdfs.remove(next)
                        break
                    }
                }
                adapter.notifyDataSetChanged()
                updateEmptyState()
                (activity as? AppCompatActivity)?.let {
                    PhUtils.onActionCompleted(it)
                }

            }
        } else if (key == "EVENT_FROM_FILE_DETAIL_SHEET_RENAME") {
            EventBus.getDefault().removeStickyEvent(messageEvent)
            if (activity != null) {
                val event = messageEvent.data as FilePassEvent
                val list = ArrayList<FilePassEvent>()
                list.add(event)
                homeViewModel.renameItems(list, fileUtils, true)
                homeViewModel.renameFiles(list)
            }
        } else if (key == "EVENT_FROM_OTHER_TO_HOME_CREATE") {
            EventBus.getDefault().removeStickyEvent(messageEvent)
            if (activity != null) {
                (activity as NavigationMainActivity?)!!.dismissDialog()
                val event = messageEvent.data as FileModel
                if (selectedFiles.size > 0) {
                    if (!selectedFiles[0].filePath.equals(event.filePath, false)) {
                        selectedFiles.add(0, event)
                    }
                } else {
                    selectedFiles.add(0, event)
                }
                // "PdfPasswordException" is the thumbnail marker the password handler sets, and no
                // thumbnail is generated for such files. Position 0 matches the top slot the new
                // file takes.
                if (!event.thumbnailPath.equals("PdfPasswordException", false)) {
                    val filePath = event.filePath
                    if (filePath != null) {
                        val generateSingleThumnail = GenerateSingleThumnail()
                        generateSingleThumnail.filePath = filePath
                        generateSingleThumnail.position = 0
                        homeViewModel.generateSingleThumbnail(
                            generateSingleThumnail,
                            false,
                            false
                        )
                    }
                }
                updateEmptyState()
                binding.recyclerView.scrollToPosition(0)
            }
        } else if (key == "EVENT_FROM_FILE_DETAIL_SHEET_CREATE") {
            EventBus.getDefault().removeStickyEvent(messageEvent)
            if (activity != null) {
                val event = messageEvent.data as FileModelAndPurchase
                (activity as NavigationMainActivity?)!!.dismissDialog()
                Log.d(
                    "ToolsEditPdfTest",
                    "selectedFiles.size  ${selectedFiles.size}"
                )
                if (selectedFiles.size == 0) {
                    val boolean = event.isPurchased
                    if (boolean) {
                        (activity as NavigationMainActivity?)?.hideToolsMenuItems()
                    }
                    fetchDocs(sortOrder, true)
                } else {
                    val boolean1 = event.isPurchased
                    if (boolean1) {
                        (activity as NavigationMainActivity?)?.hideToolsMenuItems()
                    }
                    val fileModel = event.fileModel
                    if (selectedFiles.size > 0) {
                        Log.d(
                            "ToolsEditPdfTest",
                            "selectedFiles.size  ${selectedFiles[0].filePath.equals(fileModel.filePath, false)}"
                        )
                        if (!selectedFiles[0].filePath.equals(
                                fileModel.filePath,
                                false
                            )
                        ) {
                            adapter.addItem(fileModel)
                            selectedFiles.add(0, fileModel)
                        }
                    } else {
                        adapter.addItem(fileModel)
                        selectedFiles.add(0, fileModel)
                    }
                    val filePath = fileModel.filePath
                    if (filePath != null) {
                        val generateSingleThumnail = GenerateSingleThumnail()
                        generateSingleThumnail.filePath = filePath
                        generateSingleThumnail.position = 0
                        homeViewModel.generateSingleThumbnail(
                            generateSingleThumnail,
                            false,
                            false
                        )
                    }
                    updateEmptyState()
                    binding.recyclerView.scrollToPosition(0)
                }
            }
        } else if (key == "EVENT_FROM_FILE_DETAIL_SHEET_DUPLICATE") {
            EventBus.getDefault().removeStickyEvent(messageEvent)
            if (activity != null) {
                val event = messageEvent.data as FileModel
                val duplicateModel = FileModel(event.filePath, false, null)
                selectedFiles.add(0, event)
                val filePath = event.filePath
                if (filePath != null) {
                    val generateSingleThumnail = GenerateSingleThumnail()
                    generateSingleThumnail.filePath = filePath
                    generateSingleThumnail.position = 0
                    homeViewModel.generateSingleThumbnail(
                        generateSingleThumnail,
                        false,
                        false
                    )
                }
                adapter.addItem(duplicateModel)
                updateEmptyState()
                binding.recyclerView.scrollToPosition(0)
            }
        } else if (key == "EVENT_FROM_FILE_DETAIL_SHEET_STARRED") {
            EventBus.getDefault().removeStickyEvent(messageEvent)
            if (activity != null) {
                val event = messageEvent.data as FilePassEvent
                adapter.notifyItemChanged(event.position)
            }
        } else if (key == "EVENT_FROM_FILE_DETAIL_SHEET_PASSWORD") {
            EventBus.getDefault().removeStickyEvent(messageEvent)

            if (activity != null) {
                val event = messageEvent.data as FilePassEvent
                val fileModel = event.fileModel
                fileModel?.thumbnailPath = "PdfPasswordException"
                adapter.updateItem(event)
                fileModel?.let { filesViewModel.updateItem(it) }
            }

        } else if (key == "EVENT_FROM_FILE_DETAIL_SHEET_REMOVE_PASSWORD") {
            EventBus.getDefault().removeStickyEvent(messageEvent)

            if (activity != null) {
                val event = messageEvent.data as FilePassEvent
                adapter.updateItem(event)
                val model = event.fileModel
                val path = model?.filePath ?: return
                val position = event.position
                val thumnail = GenerateSingleThumnail()
                thumnail.filePath = path
                thumnail.position = position
                homeViewModel.generateSingleThumbnail(thumnail, false, false)
            }

        } else if (key == "EVENT_SPLIT_MERGE_CREATE") {
            val activity = activity
            if (null != activity) {
                EventBus.getDefault().removeStickyEvent(messageEvent)
                val pair = messageEvent.data as PathsAndPurchase
                val paths = pair.paths
                (activity as NavigationMainActivity?)!!.updatePathFilter(paths)
                val mHandler = Handler(Looper.getMainLooper())
                mHandler.postDelayed(HomeFragmentUpdater(this), 150)
            }
        }

    }

    /**
     * Holds the fragment itself and pushes its current listOfPdfs into the adapter before
     * refreshing the empty layout.
     */
    class HomeFragmentUpdater(private val fragment: HomeFragment) : Runnable {
        override fun run() {
            val paths = fragment.listOfPdfs
            fragment.adapter.replaceFiles(paths)
            fragment.updateEmptyState()
        }
    }


    override fun onStart() {
        super.onStart()
        // Registering here delivers any sticky events that were posted while Home was stopped.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Stops thumbnail broadcasts together with EventBus when the fragment stops. The
        // isRegistered check makes a repeated stop harmless for EventBus.
        if (thumbnailReceiver != null && localBroadcastManager != null) {
            localBroadcastManager!!.unregisterReceiver(thumbnailReceiver!!)
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // The receiver is registered on every resume for the "thumbnail_broad" action that the
        // thumbnail broadcasts use.
        val intentFilter = IntentFilter("thumbnail_broad")
        if (thumbnailReceiver != null && localBroadcastManager != null)
            localBroadcastManager!!.registerReceiver(
                thumbnailReceiver!!, intentFilter
            )
    }

    override fun onDestroy() {
        // Clears the activity that FileUtils holds before the fragment is destroyed.
        fileUtils?.activity = null
        super.onDestroy()
    }

    /**
     * Leaves selection mode and detaches the adapter from the RecyclerView before the view goes
     * away. Clearing the sheet also makes later row taps return early.
     */
    override fun onDestroyView() {
        adapter.setSelectionMode(false)
        binding.recyclerView.adapter = null
        fileOptionBottomSheet = null
        super.onDestroyView()
    }


}
