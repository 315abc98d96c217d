package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener

/**
 * The all-files-access dialog's callback: the screens hand a DialogListener, whose onDismiss runs
 * when the dialog is closed. The dialog code names it under these two names.
 */
typealias ManagePermissionCallback = DialogListener
typealias ManagePermissionDialogListener = DialogListener
