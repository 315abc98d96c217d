package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import androidx.appcompat.widget.AppCompatTextView
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonExtensionKt
import com.skydoves.balloon.overlay.BalloonOverlayOval
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R

/**
 * Kind 0 shows the second tutorial balloon on iconImage. Any other kind marks the tutorial as
 * shown.
 */
class TutorialBalloonAction(
    private val activity: SaveFileActivity,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                activity.run {
                    val builder = Balloon.Builder(this)
                    builder.g()
                    builder.p()
                    builder.j(12)
                    builder.i(8)
                    builder.G = R.layout.file_pdf_balloon
                    builder.l(R.color.secondaryColor)
                    builder.o()
                    builder.x = 15f
                    builder.E = 1.0f
                    builder.b(ArrowPositionRules.ALIGN_ANCHOR)
                    builder.c(13)
                    builder.o = 0.5f
                    builder.H = true
                    builder.K = BalloonOverlayOval
                    builder.m()
                    builder.f()
                    builder.O = false
                    builder.N = false
                    builder.a0 = false
                    builder.d(com.luck.picture.lib.R.color.blue)
                    builder.e(BalloonAnimation.OVERSHOOT)
                    builder.Q = this
                    // Kind 1 is handed to the builder, and it stores the shown flag when this
                    // balloon's action runs.
                    builder.k(TutorialBalloonAction(this, 1))
                    val balloon = builder.a()
                    warningBalloon = balloon
                    // The layout's OK button is wired to SaveFileClickListener kind 1. If the
                    // layout has no btn_ok, no listener is set.
                    balloon.d.e.findViewById<AppCompatTextView>(R.id.btn_ok)?.setOnClickListener(
                        SaveFileClickListener(activity, 1)
                    )

                    val warning = warningBalloon
                    if (warning != null) {
                        // The null check only guards the stored field, which was just assigned.
                        BalloonExtensionKt.a(getBinding().iconImage, warning)
                    }
                }
            }

            else -> {
                activity.run {
                    val editor = preferenceAdapter.editor
                    // Writes IS_SIGNATURE_TUTORIAL_SHOW as true, and commits right after the put.
                    editor.putBoolean(
                        "IS_SIGNATURE_TUTORIAL_SHOW",
                        true
                    )
                    editor.commit()
                }

            }
        }
    }
}
