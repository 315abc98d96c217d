/*
 * Turns a String path ending in .pdf into a Bitmap of the PDF's first page for Glide.
 * ThumbnailBuilder decides which models it accepts and builds a ThumbnailCreator keyed by the
 * path; Glide then calls loadData on that fetcher, which either decodes a PNG already stored under
 * the cache directory or renders page 0 with PdfRenderer, writes the PNG, and reports the bitmap
 * or the error through the callback.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThumbnailBuilder implements
        ModelLoader {

    public final Context context;

    public ThumbnailBuilder(Context context) {
        super();
        this.context = context;
    }


    @Override
    public final boolean handles(@NonNull Object model) {
        // The model is cast to String, so it must be one; the suffix test is case-sensitive, so a
        // path ending in .PDF is not handled here.
        return ( (String) model).endsWith(".pdf");
    }


    @Override
    @Nullable
    public final LoadData buildLoadData(@NonNull Object model, int width, int height, @NonNull Options options)
    {
        // width, height and options go unused: the key depends on the path alone, and the fetcher
        // renders the page at the page's own size.
        String path = (String) model;
        return new  ModelLoader.LoadData<>(

                new ObjectKey(path),

                new ThumbnailCreator(context, path)
        );
    }



    public static class ThumbnailCreator implements DataFetcher<Bitmap> {
        public final String path;
        public final Context context;

        public ThumbnailCreator(final Context context, final String path) {
            this.path = path;
            this.context = context;
        }


        @Override
        @NonNull
        public final Class<Bitmap> getDataClass() {
            return Bitmap.class;
        }


        /**
         * Nothing is left open to release here: loadData closes the page, renderer, descriptor and
         * output stream before it returns.
         */
        @Override
        public final void cleanup() {
        }


        /**
         * A load that has started is not interrupted; it runs until it calls the callback.
         */
        @Override
        public final void cancel() {
        }


        @Override
        @NonNull
        public final DataSource getDataSource() {
            return DataSource.LOCAL;
        }


        // Renders the first page of the PDF, caching it as a PNG in Glide's disk cache directory
        @Override
        public final void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Bitmap> callback) {
            String str = this.path;
            try {
                File f = null;
                File cacheDir = context.getApplicationContext().getCacheDir();

                // With no cache directory, or one that cannot be created, f stays null and new
                // File(null, name) below treats the name as a path relative to the working
                // directory.
                if (cacheDir != null) {
                    f =  new File(cacheDir, "image_manager_disk_cache");
                    if (!f.isDirectory() && !f.mkdirs()) {
                        f = null;
                    }
                } else if (Log.isLoggable("Glide", Log.ERROR)) {
                    Log.e(
                            "Glide", "default disk cache dir is null");
                }
                // The full path and the file's last change name the cache file, so a file of the
                // same name in another folder, or a later edit, gets its own. For example,
                // "/docs/a.pdf" changed at 1700000000000 becomes "@!docs@!a.pdf@1700000000000.png".
                File file = new File(f,  str.replace("/", "@!") + "@" + new File(str).lastModified() + ".png");
                if (!file.exists())
                {
                    // A missing or unreadable file throws here, and the outer catch reports it
                    // through onLoadFailed.
                    ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(new File(str), ParcelFileDescriptor.MODE_READ_ONLY);
                    Bitmap bitmap = null;
                    PdfRenderer renderer = null;
                    try {
                        renderer = new PdfRenderer(fileDescriptor);
                        // An empty PDF renders nothing, writes no file and reports a load failure.
                        if (renderer.getPageCount() != 0)
                        {
                            PdfRenderer.Page currentPage = renderer.openPage(0);
                            try {
                                // The bitmap takes the page's own size, e.g. a 595 by 842 page
                                // gives 595 x 842 x 4 = 2,003,960 bytes in ARGB_8888; null clip
                                // and transform make the page fill the whole bitmap.
                                bitmap = Bitmap.createBitmap(currentPage.getWidth(), currentPage.getHeight(), Bitmap.Config.ARGB_8888);
                                currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            } finally {
                                currentPage.close();
                            }
                            // The PNG is written before the bitmap is delivered; a write
                            // failure is only logged.
                            try {
                                FileOutputStream os  = new FileOutputStream(file);
                                try {
                                    // PNG is lossless, so compress ignores the quality value 80.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
                                    os.flush();
                                } finally {
                                    os.close();
                                }
                            } catch (Exception writeError) {
                                // Removing the partial file keeps the exists check from later
                                // decoding a broken PNG.
                                file.delete();
                                Log.w("Glide", "could not write thumbnail cache", writeError);
                            }
                        }
                    } finally {
                        if (renderer != null) {
                            renderer.close();
                        }
                        // If the PdfRenderer constructor throws, renderer stays null and only the
                        // descriptor is closed.
                        fileDescriptor.close();
                    }
                    if (bitmap != null) {
                        callback.onDataReady(bitmap);
                    } else {
                        callback.onLoadFailed(new IOException("PDF has no pages"));
                    }
                }
                else
                {
                    // A cache hit skips PdfRenderer entirely and decodes the stored PNG.
                    callback.onDataReady(BitmapFactory.decodeFile(file.getAbsolutePath()));
                }
            }
            catch (Exception e) {
                // Exceptions from opening, rendering or decoding all end the load with
                // onLoadFailed.
                callback.onLoadFailed( e );
            }
        }
    }
}
