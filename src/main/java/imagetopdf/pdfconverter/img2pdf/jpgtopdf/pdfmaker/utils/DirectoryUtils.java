/*
 * Walks a directory tree depth-first and adds each non-empty, non-hidden file ending in ".pdf" to
 * the shared pdfFiles list. The walk stops once the given coroutine Job is no longer active.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils;

import android.os.Environment;
import android.util.Log;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel;

import java.io.File;
import java.util.ArrayList;

import kotlinx.coroutines.Job;

public class DirectoryUtils {
    private static final String TAG = "DirectoryUtils";
    /**
     * Must hold a list before collectPdfFiles runs, since the constructor does not create one;
     * repeated walks add to the same list with no duplicate check.
     */
    public ArrayList<FileModel> pdfFiles;

    public DirectoryUtils() {
        Environment.getExternalStorageDirectory().getAbsolutePath();
        new PDFUtils();
    }

    /** The PDFs the last walk collected (the same list as pdfFiles). */
    public ArrayList<FileModel> getPdfFromOtherDirectories() {
        return pdfFiles;
    }

    public final void collectPdfFiles(File file, Job jobImpl) {
        File[] listFiles = file.listFiles();
        // listFiles is null for a path that is not a readable directory; that case and a cancelled
        // job both end the call with the same log line.
        if (listFiles == null || !jobImpl.isActive()) {
            Log.d(TAG, "job is not active");
            return;
        }
        Log.d(TAG, "job.isActive() " + jobImpl.isActive());
        // isActive is rechecked for every entry, so cancellation stops the walk partway through a
        // directory.
        for (int i = 0; i < listFiles.length && jobImpl.isActive(); i++) {
            File file2 = listFiles[i];
            if (!file2.isHidden()) {
                if (file2.isDirectory()) {
                    collectPdfFiles(file2, jobImpl);
                } else if (file2.getName().endsWith(".pdf")) {
                    File file3 = new File(file2.getAbsolutePath());
                    if (file3.exists() && file3.length() > 0) {
                        this.pdfFiles.add(new FileModel(file3.getPath(), false, null));
                    }
                }
            }
        }
    }
}
