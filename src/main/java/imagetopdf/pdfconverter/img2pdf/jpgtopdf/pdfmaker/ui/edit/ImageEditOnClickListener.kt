package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener

/** The image editor's listener on the add-text dialog; the dialog's OK step reaches the editor through it. */
class ImageEditOnClickListener(@JvmField val activity: ImageEditActivity) : DialogListener()
