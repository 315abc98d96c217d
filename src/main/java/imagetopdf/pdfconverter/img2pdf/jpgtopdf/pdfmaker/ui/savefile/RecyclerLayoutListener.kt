package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.card.MaterialCardView
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonExtensionKt
import com.skydoves.balloon.overlay.BalloonOverlayRect
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R

/**
 * One-shot listener that anchors the tutorial balloon on the first grid item, then unregisters
 * itself.
 */
class RecyclerLayoutListener(
    private val activity: SaveFileActivity,
) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        activity.run {
            val gridLayoutManager = (activity.getBinding().fileList.layoutManager as GridLayoutManager)
            // The tip appears only if item 0 is completely visible on this pass. The listener is
            // removed anyway, so it never retries.
            if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                // Null when item 0 has no view yet. The balloon is then built but not shown.
                val imageView = mLayoutManager.findViewByPosition(0)?.findViewById<MaterialCardView>(R.id.item_content)
                val builder = Balloon.Builder(this)
                builder.j(12)
                builder.h(12)
                builder.i(12)
                builder.p()
                builder.g()
                builder.G = R.layout.file_list_balloon
                builder.l(R.color.secondaryColor)
                builder.o()
                builder.x = 15f
                builder.b(ArrowPositionRules.ALIGN_ANCHOR)
                builder.c(13)
                builder.o = 0.5f
                builder.H = true
                builder.O = false
                builder.K = BalloonOverlayRect
                builder.m()
                builder.f()
                builder.E = 1.0f
                builder.O = false
                builder.N = false
                builder.a0 = false
                builder.d(com.luck.picture.lib.R.color.blue)
                builder.e(BalloonAnimation.OVERSHOOT)
                builder.Q = this
                // Kind 0 is handed to the builder here, and it builds the follow-up balloon on
                // iconImage.
                builder.k(TutorialBalloonAction(this, 0))
                val balloon = builder.a()

                tipBalloon = balloon
                balloon.d.e.findViewById<AppCompatTextView>(R.id.btn_ok)?.setOnClickListener(
                    SaveFileClickListener(activity, 0)
                )
                val tip = tipBalloon
                if (tip != null && imageView != null) {
                    BalloonExtensionKt.a(imageView, tip)
                }
            }
            // Runs on every pass, tip or not, so this fires at most once per registration.
            // rvListener must be this same instance for the removal to take effect.
            activity.getBinding().fileList.viewTreeObserver.removeOnGlobalLayoutListener(rvListener)

        }
    }

}
