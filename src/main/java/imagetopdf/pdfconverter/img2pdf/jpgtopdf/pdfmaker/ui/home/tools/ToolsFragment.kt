/*
 * Shows the tools screen, whose buttons open a tool picker or a document picker through the host
 * NavigationMainActivity, mostly after a storage-access check. onViewCreated gets the
 * activity-scoped view models, starts a document load when access is already present, wires the
 * buttons to onClick and shows a first-run tooltip. While started, the fragment is registered on
 * the default EventBus, so onMessageReceived can take sticky results from other screens and pass
 * them to the shared view models or the activity. The activity is cast to NavigationMainActivity
 * throughout, so any other host fails with a ClassCastException.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.tools

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.luck.picture.lib.R as PictureLibR
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec
import com.skydoves.balloon.showAlignBottom
import com.skydoves.balloon.overlay.BalloonOverlayEmpty
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.FragmentToolsBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModelAndPurchase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.PathsAndPurchase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.files.FilesViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment.HomeViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.ToolsSelectionActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DirectoryUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ToolsFragment : BaseFragment<FragmentToolsBinding>(), View.OnClickListener {
    /**
     * Both view models are lateinit and assigned in onViewCreated, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var homeViewModel: HomeViewModel
    lateinit var dashboardViewModel: FilesViewModel

    override fun inflateBinding(inflater: LayoutInflater): FragmentToolsBinding {
        return FragmentToolsBinding.inflate(inflater)
    }

    // Returns true when storage access is already available, otherwise asks for it and returns false.
    @RequiresApi(Build.VERSION_CODES.R)
    fun ensureStoragePermission(): Boolean {
        // On R and above, access depends on the app-op state from Utils.isAppOpDenied. When it is
        // denied, the activity shows its manage-permission dialog and false tells the caller not
        // to continue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return if (Utils.isAppOpDenied(activity)) {
                (activity as NavigationMainActivity).showManagePermissionDialog()
                false
            } else {
                true
            }
        } else {
            // Below R, a missing runtime permission starts a request on this fragment, so the
            // answer arrives in onRequestPermissionsResult, and false makes the caller stop for
            // now.
            if (!hasStoragePermission(activity)) {
                requestStoragePermission(this@ToolsFragment)
                return false
            }
        }
        return true
    }

    fun loadFiles() {
        // Fetching starts only when the list is not loaded and no fetch is running, so repeated
        // calls from onViewCreated, onActivityResult and the permission callback don't start
        // parallel fetches.
        if (!(dashboardViewModel.listLoaded) && !(dashboardViewModel.fetching)) {
            dashboardViewModel.fetchAllDocs(DirectoryUtils(), 1, requireContext())
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 5 is handled here. Access is judged by reading the app-op state again,
        // not from resultCode, and documents load once it is no longer denied.
        if (requestCode == 5 && activity != null
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Utils.isAppOpDenied(activity)
        ) {
            loadFiles()
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    override fun onClick(view: View?) {

        if ((view != null)) {
            // Each tool button starts ToolsSelectionActivity from the activity, not the fragment,
            // so its result goes to the activity's onActivityResult. Code 10 is used by
            // PDF-to-JPG, add password, remove password and edit, while merge and page numbering
            // use 24.
            when (view.id) {

                // Converting skips the storage check and asks the activity to open its document
                // picker with code 26.
                R.id.txtConvert ->{
                    val activity = getActivity()
                    if (activity != null) {
                        val navViewModel = (activity as NavigationMainActivity)
                        navViewModel.openDocumentPicker(26)
                    }

                }

                R.id.imgConvert -> {
                    val activity = activity
                    if (activity != null) {
                        if (ensureStoragePermission()) {
                            val intent = Intent(activity, ToolsSelectionActivity::class.java)
                            intent.putExtra("is_pdf_to_jpg" ,true)
                            activity.startActivityForResult(intent, 10)
                        }
                    }
                }

                R.id.imgMerge -> {
                    val activity = activity
                    if (activity != null) {
                        if (ensureStoragePermission()) {
                            val intent = Intent(activity, ToolsSelectionActivity::class.java)
                            intent.putExtra("is_merge", true)
                            activity.startActivityForResult(intent, 24)
                        }
                    }
                }

                R.id.btnAddPswd -> {
                    val activity = activity
                    if (activity != null) {
                        if (ensureStoragePermission()) {
                            val intent = Intent(activity, ToolsSelectionActivity::class.java)
                            intent.putExtra("is_add_password", true)
                            activity.startActivityForResult(intent, 10)
                        }
                    }
                }

                R.id.btnPageNumber -> {
                    val activity = activity
                    if (activity != null) {
                        if (ensureStoragePermission()) {
                            val intent = Intent(activity, ToolsSelectionActivity::class.java)
                            // Page numbering uses the same class and code 24 as merge and differs
                            // only in is_merge being false.
                            intent.putExtra("is_merge", false)
                            activity.startActivityForResult(intent, 24)
                        }
                    }
                }

                R.id.btnRemovePswd -> {
                    val activity = activity
                    if (activity != null) {
                        if (ensureStoragePermission()) {
                            val intent = Intent(activity, ToolsSelectionActivity::class.java)
                            intent.putExtra("is_remove_password", true)
                            activity.startActivityForResult(intent, 10)
                        }
                    }
                }

                R.id.txtEditPdf -> {
                    val activity = activity
                    if (activity != null) {
                        if (ensureStoragePermission()) {
                            val intent = Intent(activity, ToolsSelectionActivity::class.java)
                            intent.putExtra("is_edit_pdf", true)
                            activity.startActivityForResult(intent, 10)
                        }
                    }
                }

                // Refresh needs no storage check and only asks the activity to reset its
                // selections.
                R.id.btnRefresh -> {
                    val activity = activity
                    if (activity != null) {
                        (activity as NavigationMainActivity).refreshSelections()
                    }
                }
            }
        }
    }

    /**
     * Because the subscription is sticky, an event posted before registration in onStart is still
     * delivered. Events with other keys are left sticky and arrive again on each later
     * registration.
     */
    @Subscribe(sticky = true)
    fun onMessageReceived(messageEvent: MessageEvent<*>) {
        val key = messageEvent.key
        Log.d("ToolsEditPdfTest", "tools fragment fragment key $key")
        // Split or merge results must carry PathsAndPurchase, or the cast throws. The sticky event
        // is removed only while an activity is attached, so a detached fragment leaves it for the
        // next delivery.
        if (key == "EVENT_SPLIT_MERGE_CREATE") {
            val activity = activity
            if (activity != null) {
                EventBus.getDefault().removeStickyEvent(messageEvent)
                val pdfDocFilter =
                    messageEvent.data as PathsAndPurchase
                (activity as NavigationMainActivity).updatePathFilter(pdfDocFilter.paths)
            }
        } else if (key == "EVENT_PASSWORD_CREATE") {
            if (activity != null) {
                EventBus.getDefault().removeStickyEvent(messageEvent)
                val pdfDocFilter =
                    messageEvent.data as PathsAndPurchase
                // Each produced path becomes a new FileModel, inserted into the home list and
                // updated in the files list through the activity's view models. An empty paths
                // list changes nothing.
                for (str in pdfDocFilter.paths) {
                    val fileModel =
                        FileModel(str, false, null)
                    (activity as NavigationMainActivity).homeViewModel
                        .insertFile(fileModel)
                    (activity as NavigationMainActivity).fileViewModel
                        .updateItem(fileModel)
                }
            }
        } else if (key == "EVENT_FROM_FILE_DETAIL_SHEET_CREATE") {
            // This event is removed before the attachment check, so it is consumed even when no
            // activity is attached.
            EventBus.getDefault().removeStickyEvent(messageEvent)
            val activity = activity
            if (activity != null) {
                val fileModelAndPurchase =
                    messageEvent.data as FileModelAndPurchase
                // A purchase flag hides the activity's tools menu items before the file is stored.
                if (fileModelAndPurchase.isPurchased) {
                    (activity as NavigationMainActivity).hideToolsMenuItems()
                }
                val fileModel = fileModelAndPurchase.fileModel
                homeViewModel.insertFile(fileModel)
                // notify the home screen about the new file
                EventBus.getDefault().post(
                    MessageEvent<FileModel>().apply {
                        // The plain post reaches only subscribers registered at this moment.
                        // Afterwards the bottom navigation switches to the home tab.
                        this.key = "EVENT_FROM_OTHER_TO_HOME_CREATE"
                        this.data = fileModel
                    }
                )
                (activity as NavigationMainActivity).binding.appBar.bottomNavigation.selectedItemId =
                    R.id.HomeFragment
            }
        }
    }

    @RequiresApi(
        Build.VERSION_CODES.R)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray) {
        // An empty grantResults array is ignored, and only the first result is read; requestCode
        // is not checked. After a grant, access is checked again: if it is still missing, another
        // request is made, otherwise documents load.
        if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (!hasStoragePermission(activity)) {
                requestStoragePermission(this@ToolsFragment)
            } else {
                loadFiles()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Purchase state is read on every resume, so both tags disappear when the user returns
        // after buying.
        binding.imgTagTools.visibility =
            if (PhUtils.isProductPurchased()) View.GONE else View.VISIBLE
        binding.txtTagTools.visibility =
            if (PhUtils.isProductPurchased()) View.GONE else View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop limit event delivery to the started
        // state. Sticky events posted while stopped wait for the next onStart.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity != null) {
            // Both view models are fetched from requireActivity(), so their state is shared with
            // other fragments of the same activity instance.
            homeViewModel = ViewModelProvider(
                requireActivity()
            )[HomeViewModel::class]
        }
        val mainActivity = activity as NavigationMainActivity
        val toolbarMenu = mainActivity.toolbarMenu
        // Hides the rate-us toolbar item while tools are shown. A null toolbarMenu or a missing
        // item leaves the toolbar unchanged.
        toolbarMenu?.findItem(R.id.rateus_action)?.isVisible = false
        // IS_TOOLS_DOT_SHOWN is written true each time this view is created.
        PreferenceAdapter.getInstance(activity).putBoolean(
            "IS_TOOLS_DOT_SHOWN",
            true
        )

        dashboardViewModel =
            ViewModelProvider(
                requireActivity()
            )[FilesViewModel::class]

        // This is the same access test as ensureStoragePermission, but it never prompts. Without
        // access, loading waits for onActivityResult or onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Utils.isAppOpDenied(activity)) {
                loadFiles()
            }
        } else if (hasStoragePermission(activity)) {
            loadFiles()
        }
        binding.imgConvert.setOnClickListener(this)
        binding.txtConvert.setOnClickListener(this)
        binding.imgMerge.setOnClickListener(this)
        binding.btnAddPswd.setOnClickListener(this)
        binding.btnPageNumber.setOnClickListener(this)
        binding.btnRemovePswd.setOnClickListener(this)
        binding.btnRefresh.setOnClickListener(this)
        binding.txtEditPdf.setOnClickListener(this)

        // keep the shared file list in sync with the loaded documents
        dashboardViewModel.filesLiveData.observe(viewLifecycleOwner) { displayedList: Any ->
            selectedFiles = displayedList as ArrayList<FileModel>
        }

        var context = activity
        if (context != null) {
            val adapter = PreferenceAdapter.getInstance(context)
            // The tooltip is shown only while IS_TOOLS_DOC_TUTORIAL reads false. The flag is set
            // true right after the tooltip appears, so later view creations skip it.
            val isFirstTime = adapter.getBoolean("IS_TOOLS_DOC_TUTORIAL")
            if (!isFirstTime) {
                val builder = Balloon.Builder(context)
                builder.setWidth(BalloonSizeSpec.WRAP)
                builder.setHeight(BalloonSizeSpec.WRAP)
                builder.setPaddingLeft(8)
                builder.setPaddingRight(8)
                builder.setPaddingTop(8)
                builder.setText(getString(R.string.txt_tools_tap_for_extract_data))
                builder.setTextColorResource(androidx.appcompat.R.color.tooltip_background_light)
                builder.setPaddingBottom(8)
                builder.setTextSize(18f)
                builder.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                builder.setArrowSize(15)
                builder.setArrowPosition(0.5f)
                builder.setCornerRadius(8f)
                builder.setDismissWhenClicked(true)
                builder.setOverlayShape(BalloonOverlayEmpty)
                builder.setIsVisibleOverlay(true)
                builder.setMarginHorizontal(8)
                builder.setBackgroundColorResource(PictureLibR.color.blue_87)
                builder.setBalloonAnimation(BalloonAnimation.OVERSHOOT)
                // With the activity as lifecycle owner, the Balloon library dismisses the tooltip
                // when that lifecycle is destroyed, so it doesn't outlive the screen.
                builder.setLifecycleOwner(context)
                val balloonConstructor = builder.build()

                // The tooltip is anchored below the convert image with its arrow centered, and a
                // click on it dismisses it.
                binding.imgConvert.showAlignBottom(balloonConstructor)
                adapter.putBoolean("IS_TOOLS_DOC_TUTORIAL", true)
            }
        }
    }
}
