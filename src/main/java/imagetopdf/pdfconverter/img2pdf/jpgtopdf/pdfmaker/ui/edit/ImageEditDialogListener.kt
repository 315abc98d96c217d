package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener

/** The image editor's listener on the signature dialog; the signature's save step reaches the editor through it. */
class ImageEditDialogListener(@JvmField val activity: ImageEditActivity) : DialogListener()
