/*
 * Dispatches one View click to one of several unrelated actions chosen by the integer disabled.
 * Each branch casts actionClickListener and extra to the types it expects, and a wrong type throws
 * ClassCastException. Branch 0 removes a row from a MergeReorderAdapter list and updates the count
 * and merge button. Branch 1 forwards a menu item to LanguageScreenActivity, 4 and 5 dismiss a
 * dialog and finish an activity, 7 opens the all-files-access settings screen, and 6 and the
 * fallback close dialogs through DialogListener.
 */
package app.clicks

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView


import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.MergeReorderAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityMergeReorderBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.LanguageScreenActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile.SaveFileActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.MergeReorderActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils

import java.io.File

// Shared click listener; [disabled] selects which of the actions below runs.
class ActionClickListener(val disabled: Int, val actionClickListener: Any?, val extra: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        when (disabled) {
            0 -> {
                // mergeList takes precedence, so the split list is edited only when mergeList is
                // null.
                val adapter = actionClickListener as MergeReorderAdapter
                val mergeModels = adapter.mergeList
                if (mergeModels != null) {
                    val extraData = extra as MergeReorderAdapter.ViewHolder
                    val position = extraData.bindingAdapterPosition
                    // bindingAdapterPosition is NO_POSITION while the row is being removed or
                    // rebound, so the click returns here instead of calling removeAt(-1), which
                    // would throw.
                    if (position == RecyclerView.NO_POSITION) return
                    mergeModels.removeAt(position)
                    // The item leaves the list before notifyItemRemoved, so the adapter's count
                    // already matches when RecyclerView queries it.
                    adapter.notifyItemRemoved(position)
                    // Passes the new size: a list of 3 with one row removed reports 2.
                    adapter.selectionListener.updateSelectionCount(mergeModels.size)

                    // An empty list leaves nothing to merge, so the button is disabled.
                    if (adapter.mergeList?.isEmpty() == true) {
                        adapter.selectionListener.disableMergeButton()
                    }
                } else {
                    val splitModels = adapter.splitList
                    if (splitModels != null) {
                        val extraData = extra as MergeReorderAdapter.ViewHolder
                        splitModels.removeAt(extraData.bindingAdapterPosition)
                        adapter.notifyItemRemoved(extraData.bindingAdapterPosition)

                        val count = splitModels.size
                        // The split path writes the label itself, so a count of 4 gives the
                        // selected-pages string followed by " (4)".
                        val binding = adapter.selectionListener.activity.binding as ActivityMergeReorderBinding
                        binding.btnMerge.text =
                            adapter.selectionListener.activity.getString(R.string.button_selected_pages) + " (${count})"
                        if (splitModels.isEmpty()) {
                            adapter.selectionListener.disableMergeButton()
                        }
                    }
                }
            }

            1 -> {
                val activity = actionClickListener as LanguageScreenActivity
                val item = extra as MenuItem
                // Routes the click through the activity's normal menu handling, so this view acts
                // like that menu item.
                activity.onOptionsItemSelected(item)
            }

            4 -> {
                val dialog = actionClickListener as Dialog
                val activity = extra as SaveFileActivity
                // The dialog is dismissed first so its window is not left on an activity that is
                // finishing.
                dialog.dismiss()
                with(activity) {
                    // Clearing viewModelStore drops the activity's ViewModels before finish is
                    // called.
                    viewModelStore.clear()
                }
                activity.finish()
            }

            5 -> {
                val dialog = actionClickListener as Dialog
                dialog.dismiss()
                val intent = Intent().apply {
                    // The caller gets the current purchase state in the result even though the
                    // result code is RESULT_CANCELED.
                    putExtra("is_purchased", PhUtils.isPurchased())
                }
                (extra as MergeReorderActivity).run {
                    setResult(Activity.RESULT_CANCELED, intent)
                    finish()
                }
            }

            // The listener may be null and is skipped then, but the dialog is dismissed either
            // way.
            6 -> {
                (actionClickListener as DialogListener?)?.onShow()
                (extra as Dialog).dismiss()
            }


            7 -> {
                val adapter = actionClickListener as PreferenceAdapter
                val activity = extra as NewBaseActivity<*>
                try {
                    // The flag is stored before the launch, so it stays set even when the first
                    // intent throws and the fallback runs.
                    adapter.putBoolean("ANDROID_R_PERMISSION_SHOWN", true)
                    // The package: URI targets this app's own entry in the all-files-access
                    // settings.
                    val uri = Uri.parse("package:imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker")
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri)
                    // prepareRequest runs before each startActivityForResult, and request code 5
                    // identifies the result when it returns.
                    PhUtils.prepareRequest()
                    activity.startActivityForResult(intent, 5)
                } catch (e: Exception) {
                    // If the app-specific intent throws, the general all-files-access list opens
                    // instead with the same request code.
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    PhUtils.prepareRequest()
                    activity.startActivityForResult(intent, 5)
                }
            }

            else -> {
                (actionClickListener as DialogListener).onDismiss()
                (extra as DialogUtils).alertDialog?.dismiss()
            }
        }
    }
}
