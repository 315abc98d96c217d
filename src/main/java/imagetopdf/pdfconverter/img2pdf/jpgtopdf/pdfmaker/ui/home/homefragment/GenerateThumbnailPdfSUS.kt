/*
 * Marks thumbnail extraction as running in the info table and generates every thumbnail through
 * generateAllThumbnails. When that finishes it sends a "thumbnail_all" broadcast, writes the
 * extracted flag as true and writes the extracting flag as false. Returns Unit when finished or
 * cancelled, and -1 if any step throws.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import android.content.Intent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.InfoTable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun HomeViewModel.generateThumbnailPdfSUS(coroutineScope: CoroutineScope): Any {
    return try {
        val infoTableThumbExtracting = InfoTable()
        infoTableThumbExtracting.key = InfoTable.InfoKeys.THUMB_EXTRACTING_KEY
        infoTableThumbExtracting.isInserted = true
        database.infoDao().insert(infoTableThumbExtracting)
        HomeViewModel.generateAllThumbnails(this, coroutineScope)
        // After cancellation the broadcast and both closing rows are skipped, so the last
        // extracting row written stays true.
        if(!coroutineScope.isActive)
            return Unit
        val intent = Intent("thumbnail_all")
        broadcastManager.sendBroadcast(intent)
        val infoTable = InfoTable()
        infoTable.key = InfoTable.InfoKeys.THUMB_EXT_KEY
        infoTable.isInserted = true
        database.infoDao().insert(infoTable)
        val infoTableThumbExtracted = InfoTable()
        infoTableThumbExtracted.key = InfoTable.InfoKeys.THUMB_EXTRACTING_KEY
        infoTableThumbExtracted.isInserted = false
        database.infoDao().insert(infoTableThumbExtracted)
        Unit
    } catch (e: Exception) {
        -1
    }
}
