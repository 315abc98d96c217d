/*
 * Implements Animation.AnimationListener with empty start and repeat callbacks, so only the
 * animation's end runs any code.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.view.animation.Animation

class ButtonAnimationListener : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        throw NullPointerException()
    }

    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
}
