package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.files

import android.app.Activity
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
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DirectoryUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileSortUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The Files tab: every PDF the device's MediaStore knows (FilesViewModel.fetchAllDocs), with the
 * same sort, file sheet, selection, delete and share as the Home tab. It shows the Home layout.
 */
class FilesFragment : BaseFragment<FragmentHomeBinding>(), View.OnClickListener {

    object SortMode {
        const val NAME_ALPHABETICALLY = 0
    }

    lateinit var filesViewModel: FilesViewModel
    lateinit var adapter: FilesAdapter
    lateinit var dialogUtils: DialogUtils
    var pdfList = ArrayList<FileModel>()
    var sortMode = 1
    private var fileUtils: FileUtils? = null
    private var fileOptionBottomSheet: FileOptionBottomSheet? = null
    private var thumbnailReceiver: BroadcastReceiver? = null

    override fun inflateBinding(inflater: LayoutInflater): FragmentHomeBinding {
        return FragmentHomeBinding.inflate(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val act = requireActivity()
        filesViewModel = ViewModelProvider(act)[FilesViewModel::class.java]
        dialogUtils = DialogUtils(act)
        fileUtils = FileUtils(act)
        fileOptionBottomSheet = FileOptionBottomSheet()
        binding.tvSort.text = Utils.getSelectionText(act, sortMode)
        adapter = FilesAdapter(act, pdfList, object : FileListener() {
            override fun onSelectionModeChanged(isInSelectionMode: Boolean) {
                binding.swipeRefresh.isEnabled = !isInSelectionMode
            }

            override fun onStart() {
                DialogUtils.showConfirmDialog(act, object : DialogListener() {
                    override fun onShow() {
                        dialogUtils.showProgressDialog(act)
                        Thread {
                            for (file in adapter.selectedFiles) {
                                if (file.exists()) file.delete()
                            }
                            act.runOnUiThread {
                                adapter.removeSelectedItems()
                                adapter.setSelectionMode(false)
                                Utils.dismissDialog(dialogUtils)
                                updateEmptyState()
                            }
                        }.start()
                    }
                })
            }

            override fun onFilesSelected(files: ArrayList<File>) {
                if (files.size == 1) fileUtils?.shareFile(files[0], "", true) else fileUtils?.shareFiles(files)
            }

            override fun onItemClick(file: FileModel?, position: Int) {
                val sheet = fileOptionBottomSheet ?: return
                if (sheet.isAdded) return
                sheet.show(childFragmentManager, "")
                EventBus.getDefault().postSticky(MessageEvent<FilePassEvent>().apply {
                    key = "EVENT_FROM_HOME_TO_FILE_DETAIL_SHEET"
                    data = FilePassEvent(file, position, "")
                })
            }

            override fun onFileClick(file: File?, position: Int) {
                if (file == null) return
                act.startActivityForResult(
                    PdfViewerActivity.createIntent(act, file.absolutePath, file.extension, position, false), 3
                )
            }
        })
        binding.recyclerView.layoutManager = LinearLayoutManager(act)
        binding.recyclerView.adapter = adapter
        binding.sortLayout.setOnClickListener(this)
        binding.btnPermission.setOnClickListener(this)
        binding.swipeRefresh.setOnRefreshListener { loadFiles(sortMode, false) }

        // Thumbnails are broadcast with their index in BaseFragment.selectedFiles, the list the
        // view model fetched; this list is a sorted copy of it.
        thumbnailReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val model = selectedFiles.getOrNull(intent?.getIntExtra("position", -1) ?: -1) ?: return
                val index = pdfList.indexOf(model)
                if (index >= 0) adapter.notifyItemChanged(index)
            }
        }
        LocalBroadcastManager.getInstance(act).registerReceiver(thumbnailReceiver!!, IntentFilter("thumbnail_broad_file"))

        filesViewModel.filesLiveData.observe(viewLifecycleOwner) { files: ArrayList<FileModel> ->
            selectedFiles = files
            binding.swipeRefresh.isRefreshing = false
            pdfList = ArrayList(files)
            FileSortUtils.sortFiles(sortMode, pdfList)
            adapter.replaceFiles(pdfList)
            updateEmptyState()
        }

        if (hasAccess()) loadFiles(sortMode, false) else showNoPermissionState()
    }

    private fun hasAccess(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) !Utils.isAppOpDenied(activity) else hasStoragePermission(activity)

    fun loadFiles(sort: Int, update: Boolean) {
        sortMode = sort
        binding.tvSort.text = Utils.getSelectionText(requireActivity(), sort)
        binding.btnPermission.visibility = View.GONE
        binding.tvTitle.text = getString(R.string.otgDocNotAvailable)
        binding.tvMessage.text = getString(R.string.noFilesFoundMessage)
        binding.swipeRefresh.isRefreshing = true
        adapter.actionMode?.finish()
        filesViewModel.fetchAllDocs(DirectoryUtils(), sort, requireContext())
    }

    fun updateEmptyState() {
        if (pdfList.isEmpty()) {
            binding.emptyLayout.visibility = View.VISIBLE
            binding.tvMessage.visibility = View.VISIBLE
            binding.sortLayout.visibility = View.GONE
        } else {
            binding.emptyLayout.visibility = View.GONE
            binding.sortLayout.visibility = View.VISIBLE
        }
    }

    fun showNoPermissionState() {
        binding.emptyLayout.visibility = View.VISIBLE
        binding.btnPermission.visibility = View.VISIBLE
        binding.ivEmpty.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_file_permission))
        binding.tvTitle.text = getString(R.string.need_storage_access)
        binding.tvMessage.visibility = View.VISIBLE
        binding.tvMessage.text = getString(R.string.permission_necessary_msg)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            binding.btnPermission.id -> {
                val act: Activity = activity ?: return
                PhUtils.prepareForExternalActivity()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    startActivityForResult(
                        Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + act.packageName)), 5
                    )
                } else {
                    startActivityForResult(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", act.packageName, null)), 9
                    )
                }
            }
            binding.sortLayout.id -> {
                adapter.setSelectionMode(false)
                SortBottonSheet().show(childFragmentManager, "")
                EventBus.getDefault().postSticky(MessageEvent<Any?>().apply {
                    key = "EVENT_FROM_HOME_TO_SORT_BOTTOM"
                    data = binding.tvSort.text
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 5 || requestCode == 9 || requestCode == 11) {
            if (hasAccess()) loadFiles(sortMode, false) else showNoPermissionState()
        }
    }

    @Subscribe(sticky = true)
    fun onMessageReceived(messageEvent: MessageEvent<*>) {
        if (messageEvent.key == "EVENT_FROM_SORT_BOTTOM") {
            EventBus.getDefault().removeStickyEvent(messageEvent)
            sortMode = messageEvent.data as Int
            binding.tvSort.text = Utils.getSelectionText(requireActivity(), sortMode)
            FileSortUtils.sortFiles(sortMode, pdfList)
            adapter.replaceFiles(pdfList)
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        thumbnailReceiver?.let { LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(it) }
        adapter.setSelectionMode(false)
        super.onDestroyView()
    }
}
