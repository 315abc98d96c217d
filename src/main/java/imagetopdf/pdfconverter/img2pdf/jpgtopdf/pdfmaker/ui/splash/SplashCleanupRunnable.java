/*
 * Runs one of two WelcomeScreenActivity tasks, chosen by mode. Mode 0 deletes cached and temporary
 * files. Any other mode opens the incoming file, but only while the activity is resumed.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.splash;

import android.content.Intent;

import com.bumptech.glide.Glide;

import java.io.File;

import kotlin.io.FilesKt;

public final class SplashCleanupRunnable implements Runnable {
    public final WelcomeScreenActivity activity;
    public final int mode;

    public SplashCleanupRunnable(WelcomeScreenActivity welcomeScreenActivity, int i) {
        this.mode = i;
        this.activity = welcomeScreenActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WelcomeScreenActivity welcomeScreenActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Clears the image disk cache and temporary folders; must run off the main thread
                int i = WelcomeScreenActivity.DEFAULT_STATE;
                Glide.get(welcomeScreenActivity).clearDiskCache();
                // The result of deleteRecursively is ignored, so a folder that cannot be removed
                // does not stop the steps after it.
                FilesKt.deleteRecursively(new File(welcomeScreenActivity.getCacheDir().getPath(), "TempSplit"));
                FilesKt.deleteRecursively(new File(welcomeScreenActivity.getCacheDir().getPath(), "Temp"));
                File[] listFiles = welcomeScreenActivity.getFilesDir().listFiles();
                // listFiles returns null when the files directory cannot be listed, and then
                // nothing more is deleted.
                if (listFiles != null) {
                    for (File file : listFiles) {
                        // Only an entry named "PdfFile" can pass this test. It is deleted when the
                        // activity has a launch intent whose action is not VIEW, so a null intent
                        // or a VIEW launch keeps it.
                        if (!file.getName().equals("Thumbnail") && file.getName().equals("PdfFile")) {
                            Intent intent = welcomeScreenActivity.launchIntent;
                            if (intent != null && !"android.intent.action.VIEW".equals(intent.getAction())) {
                                FilesKt.deleteRecursively(file);
                            }
                        }
                    }
                    return;
                }
                return;
            default:
                // If the activity is not resumed when this runs, the file is not opened by this
                // call.
                if (welcomeScreenActivity.isResumed) {
                    welcomeScreenActivity.openIncomingFile();
                    return;
                }
                return;
        }
    }
}
