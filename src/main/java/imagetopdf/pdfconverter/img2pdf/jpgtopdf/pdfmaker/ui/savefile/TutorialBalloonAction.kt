/*
 * Continues the tutorial chain that RecyclerLayoutListener starts, as a no-argument callback. Kind
 * 0 runs when the first tip is dismissed: it builds a second balloon above iconImage, stores it in
 * warningBalloon and wires its OK button to SaveFileClickListener kind 1. That balloon's dismissal
 * runs kind 1, which records IS_SIGNATURE_TUTORIAL_SHOW as true in the activity's preferences.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import androidx.appcompat.widget.AppCompatTextView
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec
import com.skydoves.balloon.showAlignTop
import com.skydoves.balloon.overlay.BalloonOverlayOval
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R

class TutorialBalloonAction(
    private val activity: SaveFileActivity,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                activity.run {
                    val builder = Balloon.Builder(this)
                    builder.setHeight(BalloonSizeSpec.WRAP)
                    builder.setWidth(BalloonSizeSpec.WRAP)
                    builder.setMarginLeft(12)
                    builder.setMarginTop(8)
                    builder.setLayout(R.layout.file_pdf_balloon)
                    builder.setBackgroundColorResource(R.color.secondaryColor)
                    // The arrow sits on the bottom edge and points down at the anchor, matching
                    // the showAlignTop call below.
                    builder.setArrowOrientation(ArrowOrientation.BOTTOM)
                    builder.setCornerRadius(15f)
                    builder.setAlpha(1.0f)
                    builder.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    builder.setArrowSize(13)
                    builder.setArrowPosition(0.5f)
                    builder.setIsVisibleOverlay(true)
                    // An oval overlay with padding 4 highlights the icon, unlike the rectangle
                    // used for the grid tip.
                    builder.setOverlayShape(BalloonOverlayOval)
                    builder.setOverlayPadding(4f)
                    builder.setOverlayColorResource(R.color.images_overlay)
                    // With every dismiss-on-touch option off, touches on the overlay, outside the
                    // balloon or on the balloon itself do not close it.
                    builder.setDismissWhenTouchOutside(false)
                    builder.setDismissWhenOverlayClicked(false)
                    builder.setDismissWhenClicked(false)
                    builder.setArrowColorResource(com.luck.picture.lib.R.color.blue)
                    builder.setBalloonAnimation(BalloonAnimation.OVERSHOOT)
                    builder.setLifecycleOwner(this)
                    // Dismissal triggers kind 1, so the tutorial flag is saved only after this
                    // second balloon closes.
                    builder.setOnBalloonDismissListener(TutorialBalloonAction(this, 1))
                    val balloon = builder.build()
                    warningBalloon = balloon
                    balloon.getContentView().findViewById<AppCompatTextView>(R.id.btn_ok)?.setOnClickListener(
                        SaveFileClickListener(activity, 1)
                    )

                    val warning = warningBalloon
                    if (warning != null) {
                        getBinding().iconImage.showAlignTop(warning)
                    }
                }
            }

            else -> {
                activity.run {
                    val editor = preferenceAdapter.editor
                    editor.putBoolean(
                        "IS_SIGNATURE_TUTORIAL_SHOW",
                        true
                    )
                    // commit writes synchronously on the calling thread, and its Boolean result is
                    // ignored.
                    editor.commit()
                }

            }
        }
    }
}
