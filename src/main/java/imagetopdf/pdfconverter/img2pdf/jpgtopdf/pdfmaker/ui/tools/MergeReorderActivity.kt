/*
 * Shows a reorderable list of PDFs to merge, or of split parts, and runs the merge or split-merge
 * through SplitAndMergeViewModel. The "is_merge" extra picks the mode, and code throughout reads
 * it again to choose the title, the add-more action, the merge path and the tutorial. Rows are
 * dragged through an ItemTouchHelper wired to MergeReorderAdapter, which owns the working lists.
 * Merge results come back through the view model's observables. showMergedFile uses the resumed
 * flag and pendingMergedPath so that the result screen opens only while the activity is in the
 * foreground. That screen's result (request 23) is passed on to this activity's caller, and the
 * activity finishes.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.BalloonSizeSpec
import com.skydoves.balloon.showAlignBottom
import com.skydoves.balloon.overlay.BalloonOverlayOval
import com.telriro.premiumhelper.util.ActivityUtilsKt

import app.clicks.ActionClickListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.MergeReorderAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityMergeReorderBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.FileListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.ItemMoveCallback
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MergeModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SplitListModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.filecreate.FileCreatedSplit
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Constants
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.launch

/**
 * Acts as the click listener for the back icon, the add-more icon and the merge button; onClick
 * tells them apart by view id.
 */
class MergeReorderActivity : NewBaseActivity<ActivityMergeReorderBinding>(), View.OnClickListener {

    /**
     * Kept as a field so onBackPressed can tell whether the tutorial is showing and dismiss it.
     */
    @JvmField var addMoreTutorialBalloon: Balloon? = null
    /**
     * Stays null unless some other code builds it, and onBackPressed null-checks it.
     */
    @JvmField var reorderTutorialBalloon: Balloon? = null
    var adapter: MergeReorderAdapter? = null
    var itemTouchHelper: ItemTouchHelper? = null
    lateinit var dialogUtils: DialogUtils
    lateinit var splitViewModel: SplitAndMergeViewModel
    /**
     * Set to true in onResume and false in onPause; showMergedFile uses it to decide whether to
     * open the result screen now or defer it.
     */
    var resumed: Boolean = false
    /**
     * Holds a merged-file path that arrived while paused; onResume clears it and then replays it
     * once.
     */
    private var pendingMergedPath: String? = null
    /**
     * Assigned only in merge mode when the reorder tutorial has not yet been seen, so reading it
     * in any other case throws UninitializedPropertyAccessException.
     */
    lateinit var rvListener: MergeReorderLayoutListener
    lateinit var mLayoutManager: LinearLayoutManager

    override fun inflateBinding(layoutInflater: LayoutInflater): ActivityMergeReorderBinding =
        ActivityMergeReorderBinding.inflate(layoutInflater)

    override fun initViews() {

    }

    /**
     * Request 23 is the FileCreatedSplit screen opened by showMergedFile, and request 20 is the
     * add-more picker opened from ivAddMore.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            23 -> if (resultCode == RESULT_OK) {
                // If data is null, the premium flag is not attached and RESULT_OK is still
                // returned with null data.
                data?.putExtra("is_purchased", PhUtils.isPremiumUser())
                setResult(RESULT_OK, data)
                finish()
            }

            20 -> if (resultCode == RESULT_OK) {
                val selectedList = data?.getParcelableArrayListExtra<MergeModel>("selected_list")
                selectedList?.let { list ->
                    binding.btnMerge.run {
                        // A merge needs at least two files, so a list of 1 disables the button and
                        // a list of 2 enables it.
                        val isMergeEnabled = list.size > 1
                        isEnabled = isMergeEnabled

                        text = getString(R.string.Merge) + " (${list.size})"

                        // repeatOnLifecycle runs the block again each time the activity reaches
                        // RESUMED, so the pro icon clears after a purchase made on another screen.
                        lifecycleScope.launch {
                            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                                val proIcon = ContextCompat.getDrawable(context, R.drawable.ic_pro)
                                icon = if (PhUtils.isPremiumUser()) null else proIcon
                            }
                        }
                    }

                    adapter?.apply {
                        // Swaps the whole list instead of patching it, so every row is redrawn.
                        this.mergeList = list
                        notifyDataSetChanged()
                    }
                }

            }
        }
    }

    override fun onBackPressed() {
        // If either balloon is showing, back only dismisses both and stops here; the exit dialog
        // is not shown.
        if ((reorderTutorialBalloon?.isShowing == true) || (addMoreTutorialBalloon?.isShowing == true)) {
            reorderTutorialBalloon?.dismiss()
            addMoreTutorialBalloon?.dismiss()
            return
        }

        // Exit confirmation: the cancel and OK buttons get separate listeners, and the dialog can
        // also be dismissed with back or an outside tap.
        Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(true)
            setContentView(R.layout.custom_quality_dialog)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            findViewById<Button>(R.id.btnQualityCancel).setOnClickListener(
                MergeReorderBalloonClickListener(this, 2)
            )

            findViewById<Button>(R.id.btnQualityOk).setOnClickListener(
                ActionClickListener(5, this, this@MergeReorderActivity)
            )

            show()
            // The width is set after show(), when the dialog's window is in place, so the dialog
            // fills the screen width.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    }

    override fun onClick(view: View?) {
        when (view?.id) {


            R.id.ivBack -> {
                onBackPressed()
            }

            R.id.ivAddMore -> {
                // In merge mode a picker opens for more files; in split mode this screen returns
                // its list to the caller, which handles adding more.
                val isMerge = intent.getBooleanExtra("is_merge", false)
                if (isMerge) {
                    val i = Intent(this, ToolsSelectionActivity::class.java)
                    // Sends the current merge list, and the picker's reply under "selected_list"
                    // replaces it in onActivityResult.
                    i.putParcelableArrayListExtra("merge_list", adapter?.mergeList)
                    i.putExtra("is_merge", true)
                    i.putExtra("add_more_file", true)
                    i.putExtra("is_from_files", true)
                    startActivityForResult(i, 20)

                } else {
                    val i = Intent()
                    i.putParcelableArrayListExtra("selected_list", adapter?.splitList)
                    i.putExtra("is_add_more", true)
                    i.putExtra("is_purchased", PhUtils.isPremiumUser())
                    setResult(RESULT_OK, i)
                    finish()
                }
            }

            R.id.btnMerge -> {
                val isMerge = intent.getBooleanExtra("is_merge", false)

                if (isMerge) {
                    // Merging is premium-only: other users get the offering and nothing is merged.
                    if (!PhUtils.isPremiumUser()) {
                        PhUtils.showPremiumOffering(this, "from_merge_reorder")
                        return
                    }

                    // A 14-digit timestamp down to the second, so two merges started in the same
                    // second get the same default name.
                    val timesStamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
                    val outputPath = Constants.pdfFilesPath + "Merge_${timesStamp}.pdf"
                    val outputFile = File(outputPath)
                    // The default file is only a suggested name; the merge starts in onWarning
                    // with the name the user chose, and the path arrives later through
                    // mergeResultPathObservable.
                    dialogUtils.showRenameDialog(
                        outputFile,
                        object : DialogListener() {
                            override fun onWarning(newName: String) {
                                // The loading dialog opens here and is closed in showMergedFile.
                                dialogUtils.showLoadingDialog(this@MergeReorderActivity)
                                adapter?.mergeList?.let { mergeList ->
                                    splitViewModel.mergeFile(newName, mergeList)
                                }
                            }
                        },
                        null,
                        true,
                    )
                    return
                }

                // The split path has no premium check and no rename step; it merges splitList as
                // it is.
                dialogUtils.showLoadingDialog(this)
                adapter?.splitList?.let { splitList ->
                    splitViewModel.mergeSplitFiles(splitList)
                }

            }
        }
    }


    // Opens the result screen for the merged file, only while the activity is resumed.
    fun showMergedFile(mergedFilePath: String) {
        // While paused the path is kept and shown on the next resume.
        if (resumed) {
            // Closes the loading dialog only if it is still on screen, since it may already be
            // gone.
            dialogUtils.loadingDialog?.run { if (isShowing) { dismiss() } }
            ArrayList<String>().also { it.add(mergedFilePath) }
                .let { list ->
                    Intent(this, FileCreatedSplit::class.java).also {
                        it.putExtra("file_paths", list)
                        it.putExtra("is_purchased", PhUtils.isPremiumUser())
                        it.putExtra(
                            "is_ad_shown",
                            false
                        )
                        PhUtils.onFileCreated(this)
                        // The result comes back as request 23, which forwards it to this
                        // activity's caller and finishes.
                        startActivityForResult(it, 23)
                    }
                }
        } else {
            // A later path overwrites an earlier one that is still pending, so only the latest is
            // shown.
            pendingMergedPath = mergedFilePath
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppDatabase.getInstance(this)
        splitViewModel = ViewModelProvider(this@MergeReorderActivity)
            .get(SplitAndMergeViewModel::class)
        dialogUtils = DialogUtils(this)

        // Exactly one of these lists is expected; if both are present, the split list sets the
        // button label.
        val splitList: ArrayList<SplitListModel>? =
            intent.getParcelableArrayListExtra("split_list")

        val mergeList: ArrayList<MergeModel>? =
            intent.getParcelableArrayListExtra("selected_list")

        val isMerge = intent.getBooleanExtra("is_merge", false)

        if (isMerge) {
            binding.tvTitle.text = getString(R.string.set_the_merge_order)
        } else {
            binding.tvTitle.text = getString(R.string.reorder_pages)
        }

        when {
            // Only the label is set here; the button's enabled state is left unchanged for split
            // lists.
            splitList != null -> {
                binding.btnMerge.text = getString(R.string.Split) + " (${splitList.size})"
            }

            mergeList != null -> {
                binding.btnMerge.run {
                    text = getString(R.string.Merge) + " (${mergeList.size})"
                    lifecycleScope.launch {
                        repeatOnLifecycle(Lifecycle.State.RESUMED) {
                            val proIcon = ContextCompat.getDrawable(context, R.drawable.ic_pro)
                            icon = if (PhUtils.isPremiumUser()) null else proIcon
                        }
                    }
                }


            }
        }

        // The adapter gets both lists and the mode, and its callbacks keep the button's count and
        // enabled state in step with the selection.
        adapter = MergeReorderAdapter(
            isMerge,
            this,
            mergeList,
            splitList,
            object : MergeReorderSelectionListener(this) {
                override fun disableMergeButton() {
                    binding.btnMerge.isEnabled = false
                }

                override fun updateSelectionCount(size: Int) {
                    binding.btnMerge.run {
                        // The same two-item minimum as in onActivityResult.
                        isEnabled = size > 1
                        text = getString(R.string.Merge) + " ($size)"

                        lifecycleScope.launch {
                            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                                val proIcon = ContextCompat.getDrawable(context, R.drawable.ic_pro)
                                icon = if (PhUtils.isPremiumUser()) null else proIcon
                            }
                        }
                    }
                }
            }
        )

        mLayoutManager = LinearLayoutManager(this)
        binding.rvMergeReorder.run {
            layoutManager = mLayoutManager
            adapter = this@MergeReorderActivity.adapter
        }

        // The adapter was assigned just above, so the !! cannot fail here.
        itemTouchHelper = ItemTouchHelper(
            ItemMoveCallback(
                adapter!!,
                this@MergeReorderActivity,
                false
            )
        )

        itemTouchHelper?.attachToRecyclerView(binding.rvMergeReorder)

        binding.ivBack.setOnClickListener(this)
        binding.btnMerge.setOnClickListener(this)
        binding.ivAddMore.setOnClickListener(this)

        // Both observers are bound to this activity's lifecycle, so results are delivered only
        // while it is at least started.
        splitViewModel.mergeResultPathObservable.observe(this, ActivityActionHandler(this, 0))

        splitViewModel.mergeSplitResultObservable.observe(this, ActivityActionHandler(this, 1))

        // This reads the same extra as isMerge, so it is true in merge mode.
        val isFromSplitFiles = intent.getBooleanExtra("is_merge", false)
        Log.d("MergeReordersss", "is merge $isFromSplitFiles")


        // In merge mode the reorder tutorial waits for the list to be laid out, because it needs
        // rows to anchor to; in split mode the add-more tutorial shows straight away.
        if (isFromSplitFiles) {
            if (!PreferenceAdapter.getInstance(this).getBoolean("IS_MERGE_REORDER_TUTORIAL")) {
                rvListener = MergeReorderLayoutListener(this)
                binding.rvMergeReorder.viewTreeObserver.addOnGlobalLayoutListener(rvListener)
            }
        } else {
            showAddMoreTutorial()
        }



        ActivityUtilsKt.b(this, null, 3)

    }


    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        // resumed is set first so the replayed showMergedFile takes the foreground branch. The
        // pending path is cleared before the call so it is not stored again.
        resumed = true
        pendingMergedPath?.let { path ->
            pendingMergedPath = null
            showMergedFile(path)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    fun showAddMoreTutorial() {
        // Does nothing once the add-more tutorial preference is set.
        if (PreferenceAdapter.getInstance(this).getBoolean("IS_MERGE_ADD_MORE_TUTORIAL")) return

        val builder = Balloon.Builder(this)
        builder.setWidth(BalloonSizeSpec.WRAP)
        builder.setHeight(BalloonSizeSpec.WRAP)
        builder.setPaddingHorizontal(12)
        builder.setPaddingVertical(8)
        builder.setLayout(R.layout.balloon_overlay_oval_onboarding)
        builder.setTextColorResource(R.color.white)
        builder.setArrowOrientation(ArrowOrientation.TOP)
        builder.setCornerRadius(15F)
        builder.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
        builder.setArrowSize(13)
        builder.setArrowPosition(0.5f)
        builder.setIsVisibleOverlay(true)
        builder.setOverlayShape(BalloonOverlayOval)
        // Touches outside the balloon, on the balloon or on the overlay do not dismiss it; back,
        // dialog_title's click listener or the lifecycle owner close it.
        builder.setDismissWhenTouchOutside(false)
        builder.setDismissWhenClicked(false)
        builder.setDismissWhenOverlayClicked(false)
        builder.setBackgroundColorResource(R.color.blue)
        builder.setBalloonAnimation(BalloonAnimation.OVERSHOOT)
        // Binding it to this activity lets the library dismiss the balloon when the activity is
        // destroyed.
        builder.setLifecycleOwner(this)
        // Runs on every dismissal, whatever the cause.
        builder.setOnBalloonDismissListener { MergeReorderTutorialAction(this, 0).invoke() }
        addMoreTutorialBalloon = builder.build()

        addMoreTutorialBalloon?.getContentView()
            ?.findViewById<AppCompatTextView>(R.id.dialog_title)
            ?.setOnClickListener(
                MergeReorderBalloonClickListener(this, 0)
            )


        addMoreTutorialBalloon?.run {
            // Shown below the add-more icon, with the top arrow pointing at the icon's center.
            binding.ivAddMore.showAlignBottom(this)
        }
    }

}
