/*
 * Shows the starred PDFs as a list whose order follows one of four sort modes, and handles the
 * file and sort messages posted over EventBus. onViewCreated builds the helpers and the adapter,
 * restores the sort label and triggers the first load. getAllStarredFiles then swaps which Room
 * LiveData query feeds the adapter. Each emission first passes a storage-permission check and then
 * refreshes the empty state, the list and the thumbnails. The sort mode lives in the
 * activity-scoped StarredViewModel, so it outlives this fragment's view. EventBus registration
 * runs only between onStart and onStop, and sticky messages that were posted while the fragment
 * was stopped arrive when it registers again.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.notifications

import adapters.StarredAdapter
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.a1_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import broadcast.LocalBroadcastHelper
import data.EventMessage
import data.FileModelAndPurchase
import data.FileWithPosition
import data.PdfItem
import databinding.ActivityMainBinding
import databinding.FragmentNotificationsBinding
import eventbus.EventBus
import eventbus.Subscribe
import helpers.ActivityListenerHolder
import helpers.FileStorageHelper
import helpers.SharedPreferenceHelper
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet.FileOptionBottomSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet.SortBottonSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.dashboard.FilesViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.HomeViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import starred.StarredItemListener
import starred.StarredViewModel
import starred.ThumbnailBroadcastReceiver
import utils.SortHelper

class StarredFragment : BaseFragment(), View.OnClickListener {

    /**
     * Obtained from the activity's ViewModelProvider, so sortMode and the repository are shared
     * with other fragments of the same activity and survive view recreation.
     */
    lateinit var starredViewModel: StarredViewModel

    private var database: AppDatabase? = null
    private lateinit var listOfPdfs: ArrayList<PdfItem>
    private lateinit var adapter: StarredAdapter

    private var fileOptionBottomSheet: FileOptionBottomSheet? = null

    private var dialogHelper: ActivityListenerHolder? = null
    private var popupHelper: FileStorageHelper? = null

    private lateinit var sharedPreferenceHelper: SharedPreferenceHelper

    lateinit var homeViewmoel: HomeViewModel
    private lateinit var filesViewModel: FilesViewModel

    private  var localBroadcastManager: LocalBroadcastHelper? = null
    private var broadcastReceiver: ThumbnailBroadcastReceiver? = null
    /**
     * The query currently being observed; it is kept so its observer can be detached when the sort
     * mode changes.
     */
    private var starredLiveData: LiveData<*>? = null

    override fun createBinding(inflater: LayoutInflater): ViewBinding {
        return FragmentNotificationsBinding.inflate(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        listOfPdfs = ArrayList()
        homeViewmoel = ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
        filesViewModel = ViewModelProvider(requireActivity()).get(FilesViewModel::class.java)
        starredViewModel = ViewModelProvider(requireActivity()).get(StarredViewModel::class.java)
        activity?.let {

            localBroadcastManager = LocalBroadcastHelper.getInstance(it)
            // The receiver field outlives the view, so a receiver from an earlier view is
            // unregistered before a new one replaces it; otherwise both would stay registered and
            // handle the same broadcast.
            broadcastReceiver?.let { old -> localBroadcastManager?.unregisterReceiver(old) }
            broadcastReceiver = ThumbnailBroadcastReceiver(this)
            popupHelper = FileStorageHelper(requireActivity())
            dialogHelper = ActivityListenerHolder(requireActivity())
            fileOptionBottomSheet = FileOptionBottomSheet()
            sharedPreferenceHelper = SharedPreferenceHelper.getAdapterInstance(requireActivity())
            database = AppDatabase.getInstance(it)

            // restore existing sort text
            val sortText = when (starredViewModel.sortMode) {
                2 -> it.getString(R.string.size_asc)
                3 -> it.getString(R.string.size_desc)
                1 -> it.getString(R.string.last_modified)
                0 -> it.getString(R.string.name)
                else -> null
            }
            (requireBinding() as FragmentNotificationsBinding).tvRecent.text = sortText
            val starredItemListener = StarredItemListener(this)
            adapter = StarredAdapter(requireActivity(), listOfPdfs, starredItemListener, false)
            (requireBinding() as FragmentNotificationsBinding).rvStarredFiles.layoutManager = LinearLayoutManager(view.context)
            (requireBinding() as FragmentNotificationsBinding).rvStarredFiles.adapter = adapter


            Log.d("StarredFrasss", "register")
            val filter = IntentFilter("thumbnail_broad_file")
            broadcastReceiver?.let { br1 ->
                localBroadcastManager?.registerReceiver(br1, filter)
            }

        }

        (requireBinding() as FragmentNotificationsBinding).llRecent.setOnClickListener(this)

        // The sort mode is recovered from the label text just written, through SortHelper, rather
        // than passed directly from starredViewModel.sortMode.
        val position = SortHelper.getSortPosition(activity, (requireBinding() as FragmentNotificationsBinding).tvRecent.text.toString())
        getAllStarredFiles(position) // initial load
    }

    /**
     * Picks the DAO query for the sort code, for example 3 gives getStarredBySizeDesc, and any
     * code outside 0..3 falls back to date order.
     */
    private fun getAllStarredFiles(sortMode: Int) {
        val liveData = when (sortMode) {
            2 -> starredViewModel.repository.dao().getStarredBySizeAsc()
            3 -> starredViewModel.repository.dao().getStarredBySizeDesc()
            1 -> starredViewModel.repository.dao().getStarredByDate()
            0 -> starredViewModel.repository.dao().getStarredByName()
            else -> starredViewModel.repository.dao().getStarredByDate()
        }

        // Detaching the previous query first means only one query feeds the adapter; without it,
        // the old and new orderings would both keep pushing lists.
        starredLiveData?.removeObservers(viewLifecycleOwner)
        starredLiveData = liveData
        liveData.observe(viewLifecycleOwner, Observer { list ->
            val isGranted = if (Build.VERSION.SDK_INT >= 30) {
                val context: Context? = activity
                // a mode other than 0 (allowed) means the operation is not permitted
                val isDenied = if (context != null) {
                    val appOpsManager: AppOpsManager = context.getSystemService(AppOpsManager::class.java)
                    a1_2.a(appOpsManager, context.applicationInfo.uid, context.packageName) != 0
                } else {
                    false
                }
                !isDenied
            } else {
                // Below API 30, the permission check is delegated to
                // BaseFragment.hasStoragePermission.
                BaseFragment.hasStoragePermission(activity)
            }

            // Without permission, the empty state is shown, the sort row is hidden and the emitted
            // list is ignored.
            if (!isGranted) {
                (requireBinding() as FragmentNotificationsBinding).clNoItem.visibility = View.VISIBLE
                (requireBinding() as FragmentNotificationsBinding).llRecent.visibility = View.GONE
                return@Observer
            }
            if(activity == null) return@Observer
            // The emitted list is copied into a new ArrayList, so later edits by index (as in the
            // password handler) change this copy and not the LiveData value.
            listOfPdfs = ArrayList(list)
            if (listOfPdfs.size == 0) {
                (requireBinding() as FragmentNotificationsBinding).clNoItem.visibility = View.VISIBLE
                (requireBinding() as FragmentNotificationsBinding).llRecent.visibility = View.GONE
            } else {
                (requireBinding() as FragmentNotificationsBinding).clNoItem.visibility = View.GONE
                (requireBinding() as FragmentNotificationsBinding).llRecent.visibility = View.VISIBLE
            }

            adapter.items = listOfPdfs
            adapter.notifyDataSetChanged()

            // generate thumbnails for the listed files
            starredViewModel.generateThumbnailFile(listOfPdfs)
        })
    }

    /**
     * Only the sort row is handled.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ll_recent -> {
                if (::adapter.isInitialized) {
                    // The isInitialized guard avoids touching the lateinit adapter before
                    // onViewCreated has assigned it. Selection mode is switched off before the
                    // sort sheet opens.
                    adapter.setSelectable(false)
                }

                val sortBottomSheet = SortBottonSheet()
                val act = activity
                if (act != null) {

                    sortBottomSheet.show(childFragmentManager, "")
                    // Posts the current sort label with the tag EVENT_FROM_HOME_TO_SORT_BOTTOM,
                    // right after the sort sheet is shown.
                    EventBus.getDefault().post(EventMessage((requireBinding() as FragmentNotificationsBinding).tvRecent.text, "EVENT_FROM_HOME_TO_SORT_BOTTOM"))
                }
            }
        }
    }

    override fun onDestroyView() {
        // Selection mode is cleared before the view and its RecyclerView are destroyed.
        adapter.setSelectable(false)

        super.onDestroyView()
    }

    override fun onDestroy() {
        // Clears the helper's activity reference. The broadcast receiver is unregistered in
        // onDestroy, matching its registration in onViewCreated.
        dialogHelper?.activity = null
        broadcastReceiver?.let { br1 ->
            localBroadcastManager?.unregisterReceiver(br1)
        }
        Log.d("StarredFrasss", "unregister")
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        Log.d("StarredFrasss", "onresume")

    }

    /**
     * Sticky subscription: a matching event posted while the fragment was unregistered is
     * delivered when onStart registers it again. Each branch removes the sticky event, so it is
     * handled only once.
     */
    @Subscribe(sticky = true)
    fun onMessageReceived(messageEvent: EventMessage<*>) {
        if (messageEvent.tag.equals("EVENT_FROM_SORT_BOTTOM")) {
            // consume sticky that came from bottom sheet
            EventBus.getDefault().removeStickyEvent(messageEvent)


            val act: Activity? = activity
            if (act != null) {
                // The value must be an Int sort code; any other type makes this cast throw.
                val value = messageEvent.value as Int
                val sortText = when (value) {
                    1 -> act.getString(R.string.last_modified)
                    0 -> act.getString(R.string.name)
                    2 -> act.getString(R.string.size_asc)
                    3 -> act.getString(R.string.size_desc)
                    else -> null
                }
                (requireBinding() as FragmentNotificationsBinding).tvRecent.text = sortText

                // The new query is attached first and then the code is stored, so a later view
                // recreation restores this mode. The adapter is given the list held now, and the
                // re-sorted list arrives when the new query emits.
                getAllStarredFiles(value)
                starredViewModel.sortMode = value
                adapter.items = listOfPdfs
                adapter.notifyDataSetChanged()
            }
        }
        else if (messageEvent.tag.equals("EVENT_FROM_FILE_DETAIL_SHEET_CREATE")) {
            EventBus.getDefault().removeStickyEvent(messageEvent)
            val act: Activity? = activity
            if (act != null) {
                // Both the purchase flag and the created file's path come from the event.
                val value = messageEvent.value as FileModelAndPurchase
                // The casts assume the host activity is NavigationMainActivity; with any other
                // host, the cast throws.
                if (value.purchased) {
                    (act as NavigationMainActivity).handlePurchase()
                }
                // The created file is added to HomeViewModel and announced to the home screen. The
                // bottom navigation is then switched to the home tab.
                val fileModel = FileModel(value.file.path, null, false)
                homeViewmoel.addFileModel(fileModel)
                EventBus.getDefault().post(EventMessage(fileModel, "EVENT_FROM_OTHER_TO_HOME_CREATE"))
                ((act as NavigationMainActivity).requireBinding() as ActivityMainBinding).mainContent.bottomNavigation.selectedItemId = R.id.navigation_home
            }
        }else if (messageEvent.tag.equals("EVENT_FROM_FILE_DETAIL_SHEET_DUPLICATE")) {
            // The duplicate event is only consumed, with no other effect here.
            EventBus.getDefault().removeStickyEvent(messageEvent)
        }else if(messageEvent.tag.equals("EVENT_FROM_FILE_DETAIL_SHEET_PASSWORD")){
            EventBus.getDefault().removeStickyEvent(messageEvent)
            val act: Activity? = activity
            if(act != null){
                // filePassEvent.position indexes listOfPdfs, so it must lie between 0 and size
                // minus 1, or the lookup throws IndexOutOfBoundsException.
                val filePassEvent = messageEvent.value as FilePassEvent
                filePassEvent.file?.exceptionName = "PdfPasswordException"
                filePassEvent.file?.let {
                    // The file is marked "PdfPasswordException" in both view models and in the
                    // local list. Only its row is redrawn, through adapter.updateItem.
                    homeViewmoel.updateItem(it)
                    filesViewModel.updateItem(it)
                    listOfPdfs [filePassEvent.position].exceptionName = "PdfPasswordException"
                    val pdfItem = listOfPdfs[filePassEvent.position]
                    pdfItem.exceptionName = "PdfPasswordException"
                    adapter.updateItem(pdfItem,filePassEvent.position)
                }
            }
        }else if(messageEvent.tag.equals("EVENT_FROM_FILE_DETAIL_SHEET_REMOVE_PASSWORD")){
            EventBus.getDefault().removeStickyEvent(messageEvent)
            val act: Activity? = activity
            if(act != null){
                val filePassEvent = messageEvent.value as FilePassEvent
                filePassEvent.file?.let {file->
                    file.path?.let { path ->
                        Log.d("StarredFragggg","position is ${filePassEvent.position}")
                        // Two thumbnail requests are made for the same path and position,
                        // differing only in the last flag. Nothing happens when the event's file
                        // or its path is null.
                        homeViewmoel.generateSingleThumbnail(FileWithPosition(path,filePassEvent.position),true,false)
                        homeViewmoel.generateSingleThumbnail(FileWithPosition(path,filePassEvent.position),true,true)
                    }
                }

            }


        }
    }


    override fun onStart() {
        super.onStart()
        // Registration is tied to the started state, so messages are handled only while the
        // fragment is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // The isRegistered check keeps unregister from being called on a subscriber that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
