/*
 * Shows the recently opened documents that still exist on disk, reloading them from the recent DAO
 * on a background thread at every onResume and handing the list to a FilesAdapter built once per
 * view. The adapter's FileListener sends taps to the viewer, the "more" button to a
 * FileOptionBottomSheet, and selection to sharing or deleting. Changes made in the sheet come back
 * as sticky EventBus events, received only between onStart and onStop. Deletions and renames are
 * also passed to the activity-scoped HomeViewModel so its cached lists match.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.recent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.FilesAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet.FileOptionBottomSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.FragmentHomeBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.FileListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment.HomeViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File

/**
 * The drawer's Recent destination: the documents opened in the viewer, as PdfViewerActivity
 * records them in the `recent` table, the latest first. A tap opens the document again; "more"
 * opens the file sheet; selection shares or deletes (the Home and Files lists drop them too).
 */
class RecentFragment : BaseFragment<FragmentHomeBinding>() {

    lateinit var adapter: FilesAdapter
    /**
     * Handed to the adapter when it is built; onResume swaps in a freshly loaded list, and the
     * empty-layout checks read whichever list is current.
     */
    var recentFiles: ArrayList<FileModel> = ArrayList()
    private var fileUtils: FileUtils? = null
    private var fileOptionBottomSheet: FileOptionBottomSheet? = null

    override fun inflateBinding(inflater: LayoutInflater): FragmentHomeBinding {
        return FragmentHomeBinding.inflate(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity()
        fileUtils = FileUtils(activity)
        fileOptionBottomSheet = FileOptionBottomSheet()
        // Pull-to-refresh stays off; the list is reloaded on every onResume instead.
        binding.swipeRefresh.isEnabled = false
        // Scoped to the activity, so this is the same HomeViewModel instance the activity's other
        // fragments get.
        val homeViewModel = ViewModelProvider(activity)[HomeViewModel::class.java]
        val dialogUtils = DialogUtils(activity)
        adapter = FilesAdapter(activity, recentFiles, object : FileListener() {
            // The action mode's delete item.
            override fun onStart() {
                DialogUtils.showConfirmDialog(activity, object : DialogListener() {
                    override fun onShow() {
                        dialogUtils.showProgressDialog(activity)
                        // File deletion and the view-model updates run on a plain thread; the
                        // adapter and view changes go back through runOnUiThread.
                        Thread {
                            // Only files whose delete() returned true reach the view model: with
                            // three selected and one failing, two paths are dropped from the Home
                            // and Files caches.
                            val deleted = ArrayList(adapter.selectedFiles.filter { it.delete() }.map { it.absolutePath })
                            homeViewModel.deleteHomeItems(deleted)
                            homeViewModel.deleteFileItems(deleted)
                            activity.runOnUiThread {
                                adapter.removeSelectedItems()
                                adapter.setSelectionMode(false)
                                Utils.dismissDialog(dialogUtils)
                                binding.emptyLayout.visibility = if (recentFiles.isEmpty()) View.VISIBLE else View.GONE
                            }
                        }.start()
                    }
                })
            }

            override fun onFilesSelected(files: ArrayList<File>) {
                // One file goes through shareFile; any other count, including zero, goes through
                // shareFiles.
                if (files.size == 1) fileUtils?.shareFile(files[0], "", true) else fileUtils?.shareFiles(files)
            }

            override fun onItemClick(file: FileModel?, position: Int) {
                // The sheet is null after onDestroyView, and the isAdded check stops a quick
                // second tap from adding it twice.
                val sheet = fileOptionBottomSheet ?: return
                if (sheet.isAdded) return
                sheet.show(childFragmentManager, "")
                // Posted sticky so the sheet still receives it once it registers, after show() has
                // returned.
                EventBus.getDefault().postSticky(
                    MessageEvent("EVENT_FROM_HOME_TO_FILE_DETAIL_SHEET", FilePassEvent(file, position, ""))
                )
            }

            override fun onFileClick(file: File?, position: Int) {
                if (file == null) return
                activity.startActivityForResult(
                    PdfViewerActivity.createIntent(activity, file.absolutePath, file.extension, position, false),
                    3
                )
            }
        })
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        val dao = AppDatabase.getInstance(requireContext()).recentDao()
        Thread {
            // Paths whose files are gone are dropped, and the rest keep the order the DAO
            // returned.
            val files = ArrayList(dao.getRecentPaths().filter { File(it).exists() }.map { FileModel(it, false, null) })
            activity?.runOnUiThread {
                // The view may have been destroyed while the thread ran; touching binding then
                // would fail.
                if (view == null) return@runOnUiThread
                recentFiles = files
                adapter.replaceFiles(files)
                binding.emptyLayout.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
            }
        }.start()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // The check keeps unregister paired with the register in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /** Sticky events from the file sheet opened on this list, handled as the Files tab handles them. */
    @Subscribe(sticky = true)
    fun onMessageReceived(messageEvent: MessageEvent<*>) {
        val activity = activity ?: return
        val homeViewModel = ViewModelProvider(activity)[HomeViewModel::class.java]
        when (messageEvent.key) {
            "EVENT_FROM_FILE_DETAIL_SHEET_DELETE" -> {
                // Removed first so the same sticky event is not delivered again on the next
                // register.
                EventBus.getDefault().removeStickyEvent(messageEvent)
                // Without a path the event is consumed and nothing changes.
                val path = (messageEvent.data as FilePassEvent).fileModel?.filePath ?: return
                // Entries are matched on exact path equality.
                recentFiles.removeAll { it.filePath == path }
                homeViewModel.deleteHomeItems(arrayListOf(path))
                homeViewModel.deleteFileItems(arrayListOf(path))
                adapter.notifyDataSetChanged()
                binding.emptyLayout.visibility = if (recentFiles.isEmpty()) View.VISIBLE else View.GONE
            }

            "EVENT_FROM_FILE_DETAIL_SHEET_RENAME" -> {
                EventBus.getDefault().removeStickyEvent(messageEvent)
                val event = messageEvent.data as FilePassEvent
                homeViewModel.renameItems(arrayListOf(event), fileUtils, false)
                // The position carried by the event selects the row to redraw.
                adapter.notifyItemChanged(event.position)
            }
        }
    }

    override fun onDestroyView() {
        // Selection is cleared and the adapter detached before the view goes away; with the sheet
        // nulled, onItemClick does nothing until the next onViewCreated.
        adapter.setSelectionMode(false)
        binding.recyclerView.adapter = null
        fileOptionBottomSheet = null
        super.onDestroyView()
    }
}
