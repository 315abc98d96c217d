/*
 * Watches the reorder list's layout passes and shows a blue balloon with an oval overlay below the
 * first row's drag handle. The balloon is kept as the screen's reorderTutorialBalloon and follows
 * the screen's lifecycle. Outside touches do not close it; its title carries a click listener, and
 * any dismissal runs MergeReorderTutorialAction kind 1.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec
import com.skydoves.balloon.overlay.BalloonOverlayOval
import com.skydoves.balloon.showAlignBottom
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R

/**
 * Waits for the merge list's first row, then shows the reorder tutorial on its drag handle once;
 * closing it records the tutorial as seen and goes on to the add-more tutorial.
 */
class MergeReorderLayoutListener(private val activity: MergeReorderActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val list = activity.binding.rvMergeReorder
        // Until the adapter binds position 0 this returns and stays registered, so it tries again
        // on the next pass; an empty list never shows the balloon.
        val row = list.findViewHolderForAdapterPosition(0)?.itemView ?: return
        // Removed first, so later layout passes cannot build a second balloon.
        list.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // A row without the handle puts the balloon under the whole row.
        val anchor = row.findViewById<View>(R.id.image_drag_handle) ?: row
        val builder = Balloon.Builder(activity)
        builder.setWidth(BalloonSizeSpec.WRAP)
        builder.setHeight(BalloonSizeSpec.WRAP)
        builder.setLayout(R.layout.balloon_overlay_oval_onboarding)
        builder.setArrowOrientation(ArrowOrientation.TOP)
        builder.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
        builder.setCornerRadius(15F)
        builder.setIsVisibleOverlay(true)
        builder.setOverlayShape(BalloonOverlayOval)
        builder.setDismissWhenTouchOutside(false)
        builder.setBackgroundColorResource(R.color.blue)
        builder.setBalloonAnimation(BalloonAnimation.OVERSHOOT)
        builder.setLifecycleOwner(activity)
        builder.setOnBalloonDismissListener { MergeReorderTutorialAction(activity, 1).invoke() }
        val balloon = builder.build()
        activity.reorderTutorialBalloon = balloon
        // The safe call means a layout without dialog_title gets no click listener.
        balloon.getContentView().findViewById<AppCompatTextView>(R.id.dialog_title)
            ?.setOnClickListener(MergeReorderBalloonClickListener(activity, 1))
        anchor.showAlignBottom(balloon)
    }
}
