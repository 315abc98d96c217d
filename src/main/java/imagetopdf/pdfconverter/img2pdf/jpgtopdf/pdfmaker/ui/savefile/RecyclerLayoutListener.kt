/*
 * Shows a one-shot tutorial balloon over the first item of the file grid once the RecyclerView has
 * laid out. It works through SaveFileActivity state: the built balloon goes into tipBalloon, and
 * its OK button gets SaveFileClickListener kind 0. Its dismissal runs TutorialBalloonAction kind
 * 0, which shows the next balloon. After the first layout pass it unregisters rvListener, so the
 * check does not repeat on later layouts.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.card.MaterialCardView
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec
import com.skydoves.balloon.showAlignBottom
import com.skydoves.balloon.overlay.BalloonOverlayRect
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R

class RecyclerLayoutListener(
    private val activity: SaveFileActivity,
) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        activity.run {
            val gridLayoutManager = (activity.getBinding().fileList.layoutManager as GridLayoutManager)
            // The tip appears only when item 0 is fully visible on this pass. Otherwise it is
            // skipped for good, because the listener is removed below in either case.
            if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                // This can be null if the item view or its card is not found; the balloon is then
                // still built and stored in tipBalloon but not shown.
                val imageView = mLayoutManager.findViewByPosition(0)?.findViewById<MaterialCardView>(R.id.item_content)
                val builder = Balloon.Builder(this)
                builder.setMarginLeft(12)
                builder.setMarginRight(12)
                builder.setMarginTop(12)
                builder.setWidth(BalloonSizeSpec.WRAP)
                builder.setHeight(BalloonSizeSpec.WRAP)
                builder.setLayout(R.layout.file_list_balloon)
                builder.setBackgroundColorResource(R.color.secondaryColor)
                builder.setArrowOrientation(ArrowOrientation.TOP)
                builder.setCornerRadius(15f)
                builder.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                builder.setArrowSize(13)
                builder.setArrowPosition(0.5f)
                // The overlay dims the screen except a rectangle padded by 4 around the anchor.
                // All three dismiss-on-touch options are off, so touching the overlay, outside or
                // the balloon itself does not close the tip.
                builder.setIsVisibleOverlay(true)
                builder.setDismissWhenTouchOutside(false)
                builder.setOverlayShape(BalloonOverlayRect)
                builder.setOverlayPadding(4f)
                builder.setOverlayColorResource(R.color.images_overlay)
                builder.setAlpha(1.0f)
                builder.setDismissWhenTouchOutside(false)
                builder.setDismissWhenOverlayClicked(false)
                builder.setDismissWhenClicked(false)
                builder.setArrowColorResource(com.luck.picture.lib.R.color.blue)
                builder.setBalloonAnimation(BalloonAnimation.OVERSHOOT)
                // Ties the balloon to the activity's lifecycle.
                builder.setLifecycleOwner(this)
                builder.setOnBalloonDismissListener(TutorialBalloonAction(this, 0))
                val balloon = builder.build()

                tipBalloon = balloon
                balloon.getContentView().findViewById<AppCompatTextView>(R.id.btn_ok)?.setOnClickListener(
                    SaveFileClickListener(activity, 0)
                )
                val tip = tipBalloon
                if (tip != null && imageView != null) {
                    imageView.showAlignBottom(tip)
                }
            }
            activity.getBinding().fileList.viewTreeObserver.removeOnGlobalLayoutListener(rvListener)

        }
    }

}
