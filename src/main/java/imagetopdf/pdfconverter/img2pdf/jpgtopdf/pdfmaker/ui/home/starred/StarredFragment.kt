package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.starred

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The Starred tab: the rows of the `starred` table in the chosen sort order (0 name, 1 last
 * modified, 2 size ascending, 3 size descending), with the file sheet, unstar, delete and share.
 * The sort code is kept in StarredViewModel.loadState.
 */
class StarredFragment : BaseFragment<FragmentNotificationsBinding>(), View.OnClickListener {

    lateinit var starredViewModel: StarredViewModel
    lateinit var db: AppDatabase
    lateinit var dialogUtils: DialogUtils
    var listOfPdfs = ArrayList<StarredTable>()
    var adapter: StarredAdapter? = null
    private var fileUtils: FileUtils? = null
    private var fileOptionBottomSheet: FileOptionBottomSheet? = null
    private var rows: LiveData<List<StarredTable>>? = null
    private var thumbnailReceiver: BroadcastReceiver? = null

    override fun inflateBinding(inflater: LayoutInflater): FragmentNotificationsBinding {
        return FragmentNotificationsBinding.inflate(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val act = requireActivity()
        starredViewModel = ViewModelProvider(act)[StarredViewModel::class.java]
        db = AppDatabase.getInstance(act)
        dialogUtils = DialogUtils(act)
        fileUtils = FileUtils(act)
        fileOptionBottomSheet = FileOptionBottomSheet()
        adapter = StarredAdapter(act, listOfPdfs, object : FileListener() {
            override fun onStarredClick(path: StarredTable, position: Int) {
                val sheet = fileOptionBottomSheet ?: return
                if (sheet.isAdded) return
                sheet.show(childFragmentManager, "")
                val model = FileModel(path.filePath, false, path.thumbnailPath)
                EventBus.getDefault().postSticky(MessageEvent<FilePassEvent>().apply {
                    key = "EVENT_FROM_STARREED_TO_FILE_DETAIL_SHEET"
                    data = FilePassEvent(model, position, "")
                })
            }

            override fun onFileClick(file: File?, position: Int) {
                if (file == null) return
                act.startActivityForResult(
                    PdfViewerActivity.createIntent(act, file.absolutePath, file.extension, position, false), 3
                )
            }

            // cab_delete: the files and their rows go
            override fun onStop() {
                DialogUtils.showConfirmDialog(act, object : DialogListener() {
                    override fun onShow() {
                        dialogUtils.showProgressDialog(act)
                        Thread(StarredActionRunnable(this@StarredFragment, StarredActionRunnable.ACTION_DELETE)).start()
                    }
                })
            }

            // cab_save: unstar, the rows only
            override fun onRefresh() {
                dialogUtils.showProgressDialog(act)
                Thread(StarredActionRunnable(this@StarredFragment, StarredActionRunnable.ACTION_UNSTAR)).start()
            }

            override fun onFilesSelected(files: ArrayList<File>) {
                if (files.size == 1) fileUtils?.shareFile(files[0], "", true) else fileUtils?.shareFiles(files)
            }
        }, true)
        binding.rvStarredFiles.layoutManager = LinearLayoutManager(act)
        binding.rvStarredFiles.adapter = adapter
        binding.llRecent.setOnClickListener(this)

        thumbnailReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val position = intent?.getIntExtra("position", -1) ?: -1
                val item = listOfPdfs.getOrNull(position) ?: return
                item.thumbnailPath = intent?.getStringExtra("thumbnail_path")
                adapter?.notifyItemChanged(position)
            }
        }
        LocalBroadcastManager.getInstance(act).registerReceiver(thumbnailReceiver!!, IntentFilter("thumbnail_broad_file"))
        loadSortedList(starredViewModel.loadState)
    }

    fun loadSortedList(mode: Int) {
        starredViewModel.loadState = mode
        binding.sortLabel.text = Utils.getSelectionText(requireActivity(), mode)
        rows?.removeObservers(viewLifecycleOwner)
        val dao = db.starredDao()
        rows = when (mode) {
            0 -> dao.observeAllByName()
            1 -> dao.observeAllByDate()
            2 -> dao.observeAllBySizeAsc()
            3 -> dao.observeAllBySize()
            else -> dao.observeAll()
        }
        rows?.observe(viewLifecycleOwner) { list ->
            listOfPdfs = ArrayList(list)
            adapter?.replaceItems(listOfPdfs)
            binding.clNoItem.visibility = if (listOfPdfs.isEmpty()) View.VISIBLE else View.GONE
            binding.llRecent.visibility = if (listOfPdfs.isEmpty()) View.GONE else View.VISIBLE
            starredViewModel.generateThumbnailFile(listOfPdfs)
        }
    }

    override fun onClick(view: View?) {
        if (view?.id == binding.llRecent.id) {
            adapter?.setSelectionMode(false)
            SortBottonSheet().show(childFragmentManager, "")
            EventBus.getDefault().postSticky(MessageEvent<Any?>().apply {
                key = "EVENT_FROM_HOME_TO_SORT_BOTTOM"
                data = binding.sortLabel.text
            })
        }
    }

    @Subscribe(sticky = true)
    fun onMessageReceived(messageEvent: MessageEvent<*>) {
        if (messageEvent.key == "EVENT_FROM_SORT_BOTTOM") {
            EventBus.getDefault().removeStickyEvent(messageEvent)
            loadSortedList(messageEvent.data as Int)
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
        adapter?.setSelectionMode(false)
        super.onDestroyView()
    }
}
