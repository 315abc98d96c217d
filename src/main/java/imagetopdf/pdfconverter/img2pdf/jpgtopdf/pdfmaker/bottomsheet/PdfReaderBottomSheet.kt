/*
 * A bottom-sheet dialog of viewing options for a PDF shown in PdfViewerActivity: page fit modes,
 * go to page, print, delete, export, sharing to Drive and a vertical layout switch. While started
 * it listens on the default EventBus for a sticky event carrying a RecentTable, takes its path as
 * pdfFile and starts two background runnables with codes 0 and 1. Most option clicks cast the host
 * activity to PdfViewerActivity and call into it, and onClick then closes the sheet.
 * updateOptionIcons highlights the fit option for a code 0, 1 or 2, the same codes that onClick
 * passes to setPageFitMode.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.PdfViewerOptionBottomBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.RecentTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseBottomSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PrintDocumentAdapterHelper
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PdfReaderBottomSheet : BaseBottomSheet<PdfViewerOptionBottomBinding>(), View.OnClickListener {

    /**
     * database and preferenceAdapter are assigned only in onViewCreated when an activity is
     * attached, and pdfFile only when the sticky event arrives; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var database: AppDatabase
    lateinit var pdfFile: File
    lateinit var preferenceAdapter: PreferenceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate because a DialogFragment style must be set before its dialog is
        // created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DimisplableBS)
    }

    override fun onStart() {
        super.onStart()
        // Registering here delivers a sticky event that was posted before the sheet started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // The check keeps unregister paired with the registration made in onStart.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): PdfViewerOptionBottomBinding {
        return PdfViewerOptionBottomBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setOnShowListener(ExpandOnShowListener(0))

        val context = activity
        if (context != null) {
            // Init Database
            database = AppDatabase.getInstance(context.applicationContext)

            // Init PreferenceAdapter
            preferenceAdapter = PreferenceAdapter.getAdapterInstance(context)
            // The Drive badge stays visible until the Drive option is tapped, which stores this
            // flag as true.
            if (!preferenceAdapter.preferences.getBoolean("IS_DRIVE_FILE_READER_SHOWN", false))
                binding.driveNewIcon.visibility = View.VISIBLE
        }

        // Delete and export are hidden only when the key is present and its value is true; a
        // missing key or false leaves both visible.
        if (arguments?.containsKey("is_from_outside") == true) {
            if (arguments?.getBoolean("is_from_outside", false) != null) {
                if (arguments?.getBoolean("is_from_outside", false)!!) {
                    binding.deleteLayout.visibility = View.GONE
                    binding.exportLayout.visibility = View.GONE
                }
            }
        }
        // === Setup Click Listeners ===
        binding.fitPageLayout.setOnClickListener(this)
        binding.fitWidthLayout.setOnClickListener(this)
        binding.fitHeightLayout.setOnClickListener(this)
        binding.gotoPageLayout.setOnClickListener(this)
        binding.printLayout.setOnClickListener(this)
        binding.deleteLayout.setOnClickListener(this)
        binding.exportLayout.setOnClickListener(this)
        // The switch gets both a click listener and a checked-change listener, so a tap runs
        // applyCheckedState from the change callback and again from onClick, which also dismisses
        // the sheet.
        binding.verticalLayoutSwitch.setOnClickListener(this)
        binding.driveLayout.setOnClickListener(this)
        binding.verticalLayoutSwitch.setOnCheckedChangeListener { _, _ ->
            applyCheckedState()
        }
    }

    /**
     * Sticky delivery lets the viewer post its event before this sheet registers.
     */
    @Subscribe(sticky = true)
    fun onMessageReceived(messageEvent: MessageEvent<*>) {
        if (messageEvent.key == "EVENT_FROM_PDF_VIEWER_TO_PDF_OPTIONS") {
            // Removed at once so a later onStart registration does not receive the same file
            // again.
            EventBus.getDefault().removeStickyEvent(messageEvent)
            // The cast assumes this key always carries a RecentTable; any other payload throws
            // ClassCastException.
            val recentTable = messageEvent.data as RecentTable
            pdfFile = File(recentTable.path)
            // Both threads start only after pdfFile is set and run at the same time, one with code
            // 0 and one with code 1.
            Thread(PdfReaderTaskRunnable(this, 0)).start()
            Thread(PdfReaderTaskRunnable(this, 1)).start()
        }
    }

    override fun onClick(v: View?) {
        val context = activity
        if (v != null && context != null) {
            when (v.id) {
                R.id.driveLayout -> {
                    val preferenceAdapter1 = preferenceAdapter
                    // commit writes the flag synchronously, so the badge stays hidden on the next
                    // opening of the sheet.
                    preferenceAdapter1.editor.putBoolean("IS_DRIVE_FILE_READER_SHOWN", true).commit()

                    val pdfViewerActivity = context as PdfViewerActivity
                    val file = pdfViewerActivity.file

                    if (file != null) {
                        try {
                            // Shares to the Google Drive app package; any exception, for example
                            // when that app cannot take the file, ends in a failure toast.
                            pdfViewerActivity.mFileUtils.shareFile(file, "com.google.android.apps.docs", true)
                        } catch (ignored: Exception) {
                            Toast.makeText(
                                pdfViewerActivity,
                                pdfViewerActivity.getString(R.string.label_saving_failed_in_drive),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
                // Fit codes are 0 for page, 1 for width and 2 for height, matching the cases in
                // updateOptionIcons.
                R.id.fitPageLayout -> {
                    (context as PdfViewerActivity).setPageFitMode(0)
                }
                R.id.deleteLayout -> {
                    (context as PdfViewerActivity).deleteDialog()
                }
                R.id.gotoPageLayout -> {
                    (context as PdfViewerActivity).setGotoPage()
                }
                R.id.printLayout -> {
                    val pdfViewerActivity = context as PdfViewerActivity
                    // A non-null password marks a protected document, and printing is refused for
                    // it.
                    if (pdfViewerActivity.password != null) {
                        Toast.makeText(
                            pdfViewerActivity,
                            pdfViewerActivity.getString(R.string.print_not_allowed),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        try {
                            // With no attached context the safe call leaves printManager null and
                            // no print job starts; other exceptions are only logged.
                            val printManager =
                                pdfViewerActivity.attachedContext?.getSystemService(Context.PRINT_SERVICE) as PrintManager?
                            val path = pdfViewerActivity.file.path
                            val adapter = PrintDocumentAdapterHelper()
                            adapter.file = File(path)
                            printManager?.print("Document", adapter, PrintAttributes.Builder().build())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                R.id.fitHeightLayout -> {
                    (context as PdfViewerActivity).setPageFitMode(2)
                }
                R.id.fitWidthLayout -> {
                    (context as PdfViewerActivity).setPageFitMode(1)
                }
                R.id.exportLayout -> {
                    // The label decides the mode: when it reads the show_pdf text, exportFile gets
                    // false, otherwise true.
                    if (binding.exportTextView.text == context.getString(R.string.show_pdf)) {
                        (context as PdfViewerActivity).exportFile(false)
                    } else {
                        (context as PdfViewerActivity).exportFile(true)
                    }
                }
                R.id.verticalLayoutSwitch -> {
                    applyCheckedState()
                }
            }
        }

        // Runs after every click, even with a null view or no activity, so every option closes the
        // sheet.
        dismiss()
    }

    fun updateOptionIcons(type: Int) {
        // Returns without change when the sheet is detached.
        val context = activity ?: return
        when (type) {
            // Only this case also makes its icon visible; codes 1 and 2 only restyle, any other
            // code changes nothing, and no case clears the highlight from the other options.
            0 -> {
                val selectedButtonLayoutDrawable =
                    ContextCompat.getDrawable(requireContext(), R.drawable.rectangle_round_strock)
                binding.fitPageLayout.background = selectedButtonLayoutDrawable
                binding.fitPageIcon.visibility = View.VISIBLE
                binding.fitPageIcon.setColorFilter(
                    ContextCompat.getColor(context, R.color.RB_B100),
                    PorterDuff.Mode.SRC_IN
                )
                binding.fitPageText.setTextColor(ContextCompat.getColor(requireContext(), R.color.RB_B100))
            }
            1 -> {
                val selectedButtonLayoutDrawable =
                    ContextCompat.getDrawable(requireContext(), R.drawable.rectangle_round_strock)
                binding.fitWidthLayout.background = selectedButtonLayoutDrawable
                binding.fitWidthIcon.setColorFilter(
                    ContextCompat.getColor(context, R.color.RB_B100),
                    PorterDuff.Mode.SRC_IN
                )
                binding.fitWidthText.setTextColor(ContextCompat.getColor(requireContext(), R.color.RB_B100))
            }
            2 -> {
                val selectedButtonLayoutDrawable =
                    ContextCompat.getDrawable(requireContext(), R.drawable.rectangle_round_strock)
                binding.fitHeightLayout.background = selectedButtonLayoutDrawable
                binding.fitHeightIcon.setColorFilter(
                    ContextCompat.getColor(context, R.color.RB_B100),
                    PorterDuff.Mode.SRC_IN
                )
                binding.fitHeightText.setTextColor(ContextCompat.getColor(requireContext(), R.color.RB_B100))
            }
        }
    }

    fun applyCheckedState() {
        // Needs the sheet attached to a PdfViewerActivity; the layout flag is set before
        // updateRecentRecord and loadPdfView so both see the new orientation.
        if (binding.verticalLayoutSwitch.isChecked) {
            (activity as PdfViewerActivity).run {
                isVerticalLayout=true
                updateRecentRecord()
                loadPdfView()
            }

        } else {
            (activity as PdfViewerActivity).run {
                isVerticalLayout=false
                updateRecentRecord()
                loadPdfView()
            }

        }
    }
}
