/*
 * Search screen that filters a list of documents or starred files as the user types and reports
 * changes back to the screen that opened it. onCreate loads the source list from a JSON file named
 * in the intent into SearchViewModel. It then picks SearchAdapter or StarredAdapter by SearchType
 * and wires up the LiveData observers. Each keystroke cancels the view model's running search job
 * and starts a new one. Tapping a row opens FileOptionBottomSheet through a sticky EventBus event,
 * and the sheet's delete, rename and starred events come back to onMessageReceived, which reruns
 * the query. Changes collected in searchResult go back to the caller with RESULT_OK on back or
 * when a file is opened.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telriro.premiumhelper.util.b

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.SearchAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.StarredAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet.FileOptionBottomSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivitySearchBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.FileListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SearchResult
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PDFUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchActivity : NewBaseActivity<ActivitySearchBinding>(), View.OnClickListener, TextWatcher {
    /**
     * Set from the SEARCH_TYPE extra; while it is null, onTextChanged starts no search.
     */
    private var mode: SearchType? = null

    lateinit var searchViewModel: SearchViewModel

    /**
     * Either SearchAdapter or StarredAdapter, chosen by mode in onCreate; resetList branches on
     * which of the two it is.
     */
    lateinit var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
    /**
     * Backing lists the adapters were built with; the thumbnail receiver updates entries in them
     * in place by position.
     */
    lateinit var listOfPdfs: ArrayList<FileModel>
    lateinit var listOfStarredFiles: ArrayList<StarredTable>

    private lateinit var fileOptionsSheet: FileOptionBottomSheet

    lateinit var mFileUtils: FileUtils
    lateinit var dialogUtils: DialogUtils
    /**
     * Delete and rename operations reported by the file sheet, sent back to the caller under the
     * "results" extra.
     */
    lateinit var searchResult: ArrayList<SearchResult>

    private var localBroadcastManager: LocalBroadcastManager? = null
    /**
     * Registered for the thumbnail_broad_search action in onResume and unregistered in onStop.
     */
    private var receiver: BroadcastReceiver? = null


    override fun inflateBinding(layoutInflater: LayoutInflater): ActivitySearchBinding =
        ActivitySearchBinding.inflate(layoutInflater)


    override fun initViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PDFUtils()
        dialogUtils = DialogUtils(this)
        mFileUtils = FileUtils(this)
        fileOptionsSheet = FileOptionBottomSheet()

        // Scoped to this activity, so the same view model and its source list survive a
        // configuration change.
        searchViewModel = ViewModelProvider(this)[SearchViewModel::class.java]
        listOfPdfs = ArrayList()
        listOfStarredFiles = ArrayList()
        searchResult = ArrayList()

        // SearchCallbacks hands each result list to the adapter with the current query. LiveData delivers nothing until the activity is started, so adapter is
        // assigned by the time this runs.
        searchViewModel.documentResultsView.observe(this) { files ->
            SearchCallbacks(this, 0)(files)
        }
        searchViewModel.starredResultsView.observe(this) { starredFiles ->
            SearchCallbacks(this, 1)(ArrayList(starredFiles))
        }
        binding.ivBack.setOnClickListener(this)
        binding.ivClear.setOnClickListener(this)
        binding.etSearch.addTextChangedListener(this)

        if (intent.hasExtra("SEARCH_TYPE")) {
            // The extra must hold a SearchType; the cast throws otherwise.
            mode = intent.getSerializableExtra("SEARCH_TYPE") as SearchType
            // The list to search in is handed over as a JSON file
            val tempFilePath = intent.getStringExtra("file_path")
            // Only HomeSearch and StarredSearch parse the file below; FilesSearch leaves the view
            // model's source list untouched.
            if (tempFilePath != null) {
                val tempFile = File(tempFilePath)
                val stringBuilder = StringBuilder()
                try {
                    val fileInputStream = FileInputStream(tempFile)
                    val inputStreamReader = InputStreamReader(fileInputStream)
                    val bufferedReader = BufferedReader(inputStreamReader)

                    var line: String?
                    while ((bufferedReader.readLine().also { line = it }) != null) {
                        stringBuilder.append(line)
                    }

                    bufferedReader.close()
                    inputStreamReader.close()
                    fileInputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                val json = stringBuilder.toString()

                val gson = Gson()
                if (mode == SearchType.HomeSearch) {
                    // The TypeToken keeps FileModel as the element type for Gson, which builds an
                    // ArrayList for a List type and so matches the declared variable.
                    val myList : ArrayList<FileModel> =
                        gson.fromJson(json, object : TypeToken<List<FileModel>>() {}.type)
                    Log.w("SearchActivityjj", "myList ${myList.size}")
                    searchViewModel.sourceList = myList
                }else if (mode == SearchType.StarredSearch) {
                    val myList : ArrayList<StarredTable> =
                        gson.fromJson(json, object : TypeToken<List<StarredTable>>() {}.type)
                    Log.w("SearchActivityjj", "myList ${myList.size}")
                    searchViewModel.sourceList = myList
                }

            }
        }

        // Invert and password results end the progress overlay shown before the operation started,
        // then go to SearchCallbacks with their own index.
        searchViewModel.invertResultView.observe(this) { hideProgress(); SearchCallbacks(this, 2)(it) }
        searchViewModel.protectResultObservable.observe(this) { hideProgress(); SearchCallbacks(this, 3)(it) }
        searchViewModel.unprotectResultObservable.observe(this) { hideProgress(); SearchCallbacks(this, 4)(it) }



        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // Patches a generated thumbnail into the row at the broadcast position and redraws only
        // that row.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null) {
                    val thumbnailPath = intent.getStringExtra("thumbnail_path")
                    // Falls back to position 0 when the broadcast carries no position.
                    val position = intent.getIntExtra("position", 0)

                    try {
                        // The PDF list wins whenever it holds anything. A position outside the
                        // chosen list throws IndexOutOfBoundsException, which the catch swallows,
                        // leaving the list unchanged.
                        if (!listOfPdfs.isEmpty()) {
                            listOfPdfs[position].thumbnailPath = thumbnailPath
                            adapter.notifyItemChanged(position)
                        } else {
                            listOfStarredFiles[position].thumbnailPath = thumbnailPath
                            adapter.notifyItemChanged(position)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        b(this, null, 3)


        // FilesSearch and HomeSearch share SearchAdapter over listOfPdfs; StarredSearch uses
        // StarredAdapter over listOfStarredFiles.
        when (mode) {
            SearchType.FilesSearch, SearchType.HomeSearch -> adapter = SearchAdapter(
                this, listOfPdfs,
                object : FileListener() {
                    override fun onItemClick(pdfFile: FileModel?, position: Int) {
                        // The sheet is one reused fragment instance, and showing it while it is
                        // already added throws, so a second quick tap is ignored.
                        if (!fileOptionsSheet.isAdded && !fileOptionsSheet.isResumed && !fileOptionsSheet.isVisible) {
                            val bundle = Bundle()
                            bundle.putBoolean("is_from_search", true)
                            fileOptionsSheet.arguments = bundle
                            fileOptionsSheet.show(supportFragmentManager, "")
                            val filePassEvent = FilePassEvent(pdfFile, position, "")
                            val messageEvent = MessageEvent<FilePassEvent>()
                            messageEvent.key = "EVENT_FROM_HOME_TO_FILE_DETAIL_SHEET"
                            messageEvent.data = filePassEvent
                            // Posted sticky so the sheet still receives the chosen file if it
                            // subscribes only after this post.
                            EventBus.getDefault().postSticky(messageEvent)
                        }
                    }

                    override fun onFileClick(file: File?, position: Int) {

                        val data = Intent()
                        // Pending results travel with the chosen file path in the same extra that
                        // onBackPressed uses.
                        if (searchResult.size > 0) {
                            data.putParcelableArrayListExtra("results", searchResult)
                        }
                        data.putExtra("file_path", file!!.absolutePath)
                        setResult(RESULT_OK, data)
                        finish()
                    }
                })

            SearchType.StarredSearch -> adapter =
                StarredAdapter(
                    this,
                    listOfStarredFiles,
                    object : FileListener() {
                        override fun onStarredClick(starredTable: StarredTable, position: Int) {
                            if (!fileOptionsSheet.isAdded && !fileOptionsSheet.isResumed && !fileOptionsSheet.isVisible) {
                                fileOptionsSheet.show(supportFragmentManager, "")
                                // The sheet event carries a FileModel, so the starred row's path
                                // is wrapped in one.
                                val pdfFile = FileModel(starredTable.filePath, false, null)
                                val filePassEvent = FilePassEvent(pdfFile, position, "")
                                val messageEvent = MessageEvent<FilePassEvent>()
                                messageEvent.key = "EVENT_FROM_HOME_TO_FILE_DETAIL_SHEET"
                                messageEvent.data = filePassEvent
                                EventBus.getDefault().postSticky(messageEvent)
                            }
                        }

                        override fun onFileClick(file: File?, position: Int) {

                            val data = Intent()
                            if (searchResult.size > 0) {
                                data.putParcelableArrayListExtra("results", searchResult)
                            }
                            data.putExtra("file_path", file!!.absolutePath)
                            setResult(RESULT_OK, data)
                            finish()
                        }
                    },
                    true
                )

            null -> {}
        }

        binding.rvSearch.layoutManager = LinearLayoutManager(this)
        binding.rvSearch.adapter = adapter
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Puts focus back on the search field every time this window regains focus.
        if (hasFocus) binding.etSearch.requestFocus()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    /**
     * Every text change runs a fresh search, including the same-text setText calls made in
     * onMessageReceived.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.let {
            val query = it.toString()
            // An empty query shows no results rather than the whole source list.
            if (query.isEmpty()) {
                resetList()
                binding.ivClear.visibility = View.GONE
            } else {
                when (mode) {
                    SearchType.FilesSearch -> {
                        // Only one search runs at a time. The job from the previous keystroke is
                        // cancelled before the new one starts, so typing "ab" cancels the search
                        // for "a".
                        val previousJob = searchViewModel.searchJob

                        previousJob?.cancel(null)
                        searchViewModel.searchAllDocs(query)
                    }

                    SearchType.HomeSearch -> {
                        val previousJob = searchViewModel.searchJob

                        previousJob?.cancel(null)
                        searchViewModel.searchMyDocs(query)
                    }

                    SearchType.StarredSearch -> {
                        val previousJob = searchViewModel.searchJob

                        previousJob?.cancel(null)
                        searchViewModel.searchFileFromStarred(query)
                    }

                    null -> {}
                }


                binding.ivClear.visibility = View.VISIBLE
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun onClick(v: View?) {

        v?.let {
            when (v.id) {
                R.id.ivBack -> {
                    onBackPressed()
                }

                R.id.ivClear -> {
                    // setText("") already fires onTextChanged, which resets the list and hides
                    // this button; resetList then runs a second time.
                    binding.etSearch.setText("")
                    resetList()
                }
            }
        }

    }

    /**
     * Clears both backing lists in place and tells the adapter, so the screen shows no rows.
     * SearchAdapter also receives the current query, which is empty on both clearing paths.
     */
    fun resetList() {
        listOfPdfs.clear()
        listOfStarredFiles.clear()
        if (adapter is SearchAdapter) {
            (adapter as SearchAdapter).items = listOfPdfs
            (adapter as SearchAdapter).searchQuery =
                binding.etSearch.text.toString()
            (adapter as SearchAdapter).notifyDataSetChanged()
        } else if (adapter is StarredAdapter) {
            (adapter as StarredAdapter).replaceItems(listOfStarredFiles)
        }

    }

    /**
     * Opens the password prompt for pdfFile, with isAddPass selecting adding or removing a
     * password. The listener routes onError to protectFile and onSuccess to unprotectFile, each
     * given the string the dialog passes back.
     */
    fun passwordDialog(pdfFile: FileModel, filePassModel: FilePassEvent, isAddPass: Boolean) {
        dialogUtils.showPasswordPromptDialog(this,
            pdfFile.filePath,
            isAddPass,
            -1,
            object : DialogListener() {

                override fun onError(message: String) {
                    // Posted to the main looper so the window flag and view change run on the UI
                    // thread whichever thread calls the listener; the protect or unprotect
                    // observer hides the overlay again.
                    Handler(Looper.getMainLooper()).post { showProgress() }
                    searchViewModel.protectFile(
                        pdfFile.filePath,
                        message,
                        mFileUtils,
                        filePassModel
                    )
                }

                override fun onConfirm() {
                    Utils.showConfirmDialog(this@SearchActivity, null)
                }

                override fun onSuccess(successMessage: String) {
                    Handler(Looper.getMainLooper()).post { showProgress() }
                    searchViewModel.unprotectFile(
                        pdfFile.filePath,
                        successMessage,
                        mFileUtils,
                        filePassModel
                    )
                }
            })
    }


    fun showProgress() {
        // FLAG_NOT_TOUCHABLE blocks every touch on the window while the overlay shows, so
        // hideProgress must clear it or the screen stays unresponsive.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        binding.progressBar.visibility = View.VISIBLE
    }

    fun hideProgress() {
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        binding.progressBar.visibility = View.GONE
    }

    /** The progress overlay, under the name the file sheet shows it by. */
    fun showLoadingOverlay() = showProgress()

    /** The password dialog, under the name the file sheet opens it by. */
    fun showPasswordDialog(pdfFile: FileModel, filePassModel: FilePassEvent, isAddPass: Boolean) =
        passwordDialog(pdfFile, filePassModel, isAddPass)

    /**
     * Sticky, so an event posted while this activity was stopped is delivered when onStart
     * registers again.
     */
    @Subscribe(sticky = true)
    fun onMessageReceived(messageEvent: MessageEvent<*>) {
        if (messageEvent.key == "EVENT_FROM_FILE_DETAIL_SHEET_DELETE") {

            // Removed first so the same sticky event is not delivered again at the next
            // registration.
            EventBus.getDefault().removeStickyEvent(messageEvent)
            val filePassEvent = messageEvent.data as FilePassEvent
            searchResult.add(SearchResult(SearchOperation.DELETE, filePassEvent))

            val text = binding.etSearch.text
            // Setting the same text back fires onTextChanged, which reruns the current search so
            // the deleted file drops out of the results.
            binding.etSearch.setText(text)
            PhUtils.onFileDeleted(this)

        } else if (messageEvent.key == "EVENT_FROM_FILE_DETAIL_SHEET_RENAME") {

            EventBus.getDefault().removeStickyEvent(messageEvent)
            val filePassEvent = messageEvent.data as FilePassEvent

            searchResult.add(SearchResult(SearchOperation.RENAME, filePassEvent))

            val text = binding.etSearch.text
            binding.etSearch.setText(text)

        } else if (messageEvent.key == "EVENT_FROM_FILE_DETAIL_SHEET_STARRED") {

            // A star change records nothing in searchResult; only the results are refreshed.
            EventBus.getDefault().removeStickyEvent(messageEvent)

            val text = binding.etSearch.text
            binding.etSearch.setText(text)

        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Results are returned only if something changed. Otherwise no result is set, which the
        // caller receives as RESULT_CANCELED.
        if (searchResult.size > 0) {
            val data = Intent()
            data.putParcelableArrayListExtra("results", searchResult)
            setResult(RESULT_OK, data)
            finish()
        } else {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so sheet events are delivered only while the activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()

        receiver?.let { localBroadcastManager?.unregisterReceiver(it) }
        // The check avoids unregistering when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter("thumbnail_broad_search")
        receiver?.let { localBroadcastManager?.registerReceiver(it, intentFilter) }
    }

    enum class SearchType {
        HomeSearch,
        FilesSearch,
        StarredSearch
    }

    /**
     * Tag stored with each SearchResult to record what happened to its file.
     */
    enum class SearchOperation {
        DELETE,
        RENAME,
        ADD_PASSWORD,
        REMOVE_PASSWORD
    }

    companion object {
        const val DEFAULT_MODE: Int = 0
    }
}
