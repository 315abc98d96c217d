/*
 * When the activity is resumed, this marks the event's file as password-locked and opens the
 * file-created screen with file type 0.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent

fun routePasswordRequired(activity: ToolsSelectionActivity, event: FilePassEvent) {
    if (activity.isResumed) {
        event.fileModel?.thumbnailPath = "PdfPasswordException"
        ToolsSelectionActivity.startFileCreated(activity, event, 0)
    }
}
