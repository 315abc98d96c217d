/*
 * Glide module that adds the PDF thumbnail loader to Glide's registry, so String paths ending in
 * .pdf can load as Bitmaps through ThumbnailBuilder.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.test;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class ThumbnailAppModule extends AppGlideModule
{
    @Override
    public final void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Registers the loader that renders PDF thumbnails
        ThumbnailBuilderFactory thumbnailBuilderFactory = new ThumbnailBuilderFactory(context);

        // prepend places this factory ahead of loaders already registered for String to Bitmap, so
        // its loader is consulted first.
        registry.prepend(String.class, Bitmap.class, thumbnailBuilderFactory);
    }
}
