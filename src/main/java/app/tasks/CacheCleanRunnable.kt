package app.tasks

import android.app.Activity
import java.io.File

/**
 * Deletes the work files left in the cache's Temp folder (pages extracted from a PDF, decrypted
 * copies) once the created files are shown. kind tells who asks (0 after the viewer, 1 on leaving);
 * both clean the same folder.
 */
class CacheCleanRunnable(private val activity: Activity, private val kind: Int) : Runnable {
    override fun run() {
        File(activity.cacheDir, "Temp").deleteRecursively()
    }
}
