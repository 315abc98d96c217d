/*
 * A Runnable that does one UI action on NavigationMainActivity, picked by an integer code. Code 1
 * hides the loading overlay and shows an error snackbar. Code 2 shows a tooltip balloon above the
 * toolbar and saves a preference flag. Code 0 recreates the activity. Code 3, and any other
 * unlisted code, shows the progress dialog.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main

import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec
import com.skydoves.balloon.showAlignTop
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityNavigationMainBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils

/**
 * Every branch touches views, dialogs or the activity lifecycle, so this has to run on the main
 * thread.
 */
class NavigationActionTask(val activity: NavigationMainActivity, val action: Int) :
    Runnable {
    override fun run() {
        when (action) {
            1 -> {
                activity.hideLoadingOverlay()
                Utils.showSnackbar(activity, R.string.msg_error_while_creating_file)
            }
            2 -> {
                val builder = Balloon.Builder(activity)
                builder.setWidth(BalloonSizeSpec.WRAP)
                builder.setHeight(BalloonSizeSpec.WRAP)
                builder.setText(activity.getString(R.string.balloon_msg_new_header))
                builder.setTextColorResource(R.color.white)
                builder.setPadding(8)
                builder.setTextSize(15f)
                builder.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                builder.setArrowSize(10)
                builder.setArrowPosition(0.5f)
                builder.setCornerRadius(8f)
                builder.setDismissWhenClicked(true)
                builder.setMarginHorizontal(8)
                builder.setBackgroundColorResource(com.luck.picture.lib.R.color.blue_87)
                builder.setBalloonAnimation(BalloonAnimation.OVERSHOOT)
                // Binding the balloon to the activity's lifecycle lets the library dismiss it when
                // the activity is destroyed.
                builder.setLifecycleOwner(activity)
                val balloon = builder.build()

                // The cast throws a ClassCastException if the activity's binding is any other
                // type.
                val anchor = (activity.binding as ActivityNavigationMainBinding).appBar.toolbar
                anchor.showAlignTop(balloon)
                // Saves true under "IS_FAB_TUTORIAL" right after the balloon is shown.
                activity.preferenceAdapter.putBoolean("IS_FAB_TUTORIAL", true)
            }

            3 -> {
                activity.dialogUtils.showProgressDialog(activity)
            }

            0 -> {
                activity.recreate()
            }

            else -> {
                // Any code other than 0 to 3, such as 7, behaves exactly like 3.
                activity.dialogUtils.showProgressDialog(activity)
            }
        }
    }

}
