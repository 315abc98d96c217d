/*
 * When the activity is resumed, this points the event's file at filesDir/Thumbnail/<path with "/"
 * turned into "@!">.png and opens the file-created screen with file type 1.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import java.io.File

fun routeThumbnailCreated(activity: ToolsSelectionActivity, event: FilePassEvent) {
    if (activity.isResumed) {
        val thumbnailFile = File(
            activity.filesDir,
            "Thumbnail/" + event.fileModel?.filePath?.replace("/", "@!") + ".png"
        )
        event.fileModel?.thumbnailPath = thumbnailFile.path
        ToolsSelectionActivity.startFileCreated(activity, event, 1)
    }
}
