package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.view.animation.Animation

/**
 * Same shape as ButtonAnimationListener: start and repeat callbacks do nothing.
 */
class ButtonAnimationListenerAlt : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        throw NullPointerException()
    }

    override fun onAnimationStart(animation: Animation) {
        // Called when the animation starts
    }

    override fun onAnimationRepeat(animation: Animation) {
        // Called when the animation repeats
    }
}
