/*
 * Finds the Material bottom-sheet container inside a shown dialog and sets the state of its
 * BottomSheetBehavior. The dialog must be a BottomSheetDialog, or the cast throws
 * ClassCastException. The constructor's mode picks a branch, but every branch, including any
 * unlisted value, makes the same call.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.R

/**
 * The mode is fixed at construction; SetDefaultAppSheet passes 2, and SortBottonSheet passes 3,
 * which falls to the else branch.
 */
class ExpandOnShowListener(val mode:Int) : DialogInterface.OnShowListener {
    // Every mode opens the bottom sheet fully expanded
    @SuppressLint("WrongConstant")
    override fun onShow(dialogInterface: DialogInterface) {
        when(mode) {
            0 -> {
                // The cast to FrameLayout throws when design_bottom_sheet is not found, because
                // findViewById then returns null.
                BottomSheetBehavior.from((dialogInterface as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet) as FrameLayout).setState(3)
            }
            1 -> {
                BottomSheetBehavior.from((dialogInterface as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet) as FrameLayout).setState(3)
            }
            2 -> {
                BottomSheetBehavior.from((dialogInterface as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet) as FrameLayout).setState(3)
            }
            else -> {
                BottomSheetBehavior.from((dialogInterface as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet) as FrameLayout).setState(3)
            }
        }

    }


}
