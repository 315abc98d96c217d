/*
 * Gives empty open callbacks for dialog events, so subclasses override only the ones they need.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners

public open class DialogListener {
    public open fun onShow() {
    }

    public open fun onDismiss() {
    }

    public open fun onConfirm() {
    }

    public open fun onCancel() {
    }

    public open fun onWarning(message: String) {
    }

    public open fun onSuccess(message: String) {
    }

    public open fun onError(error: String) {
    }
}
