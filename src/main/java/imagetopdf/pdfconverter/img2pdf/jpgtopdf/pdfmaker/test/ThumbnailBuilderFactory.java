/*
 * Supplies Glide with a ThumbnailBuilder that shares the Context given at construction;
 * ThumbnailAppModule registers it for String to Bitmap loads.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.test;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class ThumbnailBuilderFactory  implements
        ModelLoaderFactory<String, Bitmap> {
    public final Context context;

    public ThumbnailBuilderFactory(Context context) {
        this.context = context;
    }



    @Override
    @NonNull
    public final ModelLoader<String, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
        // multiFactory is not used; each call returns a new ThumbnailBuilder, and teardown has
        // nothing to release.
        return new ThumbnailBuilder(this.context);
    }
    @Override
    public final void teardown() {
    }
}
