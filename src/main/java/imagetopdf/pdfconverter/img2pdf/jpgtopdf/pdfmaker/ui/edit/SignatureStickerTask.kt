package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit

import android.graphics.drawable.BitmapDrawable
import com.github.gcacace.signaturepad.views.SignaturePad
import com.xiaopo.flying.sticker.DrawableSticker
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils

/**
 * The signature dialog's save step, run off the main thread: the pad's strokes, trimmed to their bounds on a
 * transparent ground, become a sticker on the edited picture, and the dialog closes.
 */
class SignatureStickerTask(
    private val signaturePad: SignaturePad,
    private val activity: ImageEditActivity,
    private val listener: ImageEditDialogListener,
    private val dialogUtils: DialogUtils
) : Runnable {
    override fun run() {
        val signature = signaturePad.getTransparentSignatureBitmap(true)
        activity.runOnUiThread {
            activity.binding.stickersImgEdit.addSticker(DrawableSticker(BitmapDrawable(activity.resources, signature)))
            dialogUtils.confirmDialog?.dismiss()
            listener.onDismiss()
        }
    }
}
