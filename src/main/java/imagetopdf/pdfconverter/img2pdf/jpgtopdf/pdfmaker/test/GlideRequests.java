/*
 * Extends RequestManager so that the builders it hands out are GlideRequest instances and the
 * options it receives are GlideOptions. b is where this class constructs a GlideRequest; k reaches
 * it with Drawable.class, while the other builder methods call inherited methods and cast their
 * results.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Request manager that creates {@link GlideRequest}s and wraps plain {@link RequestOptions}
 * into {@link GlideOptions}.
 */
public class GlideRequests extends RequestManager
{
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);}

    @NonNull
    @CheckResult
    public final RequestBuilder b(@NonNull Class resourceClass) {
        // The inherited fields b and c fill the Glide and Context parameters of the GlideRequest
        // constructor, and this manager is passed as its RequestManager.
        return new GlideRequest<>(b, this, resourceClass, c);
    }

    @NonNull
    @CheckResult
    public final RequestBuilder h() {
        return (GlideRequest) super.h();
    }


    @NonNull
    @CheckResult
    public final RequestBuilder k() {
        return (GlideRequest) b(Drawable.class);
    }

    @NonNull
    @CheckResult
    public final RequestBuilder l() {
        return (GlideRequest) super.l();
    }

    @NonNull
    @CheckResult
    public final RequestBuilder n(@Nullable Drawable drawable) {
        return (GlideRequest) super.n(drawable);
    }

    @CheckResult
    @NonNull
    public final RequestBuilder o(@Nullable Uri uri) {
        return (GlideRequest) super.o(uri);
    }

    @NonNull
    @CheckResult
    public final RequestBuilder p(@Nullable File file) {
        return (GlideRequest) super.p(file);
    }

    @NonNull
    @CheckResult
    public final RequestBuilder q(@Nullable String string) {
        return (GlideRequest) super.q(string);
    }

    public final void t(@NonNull RequestOptions options) {
        // Options already of type GlideOptions pass through unchanged; any other RequestOptions is
        // applied onto a new GlideOptions first, so the inherited t receives a GlideOptions in
        // both branches.
        if (options instanceof GlideOptions) {
            super.t(options);
        } else {
            super.t((new GlideOptions()).applyOptions(options));
        }

    }

    @NonNull
    @CheckResult
    public final GlideRequest<Bitmap> asBitmap() {
        // Calls the same inherited h as h() above, adding only the GlideRequest<Bitmap> return
        // type.
        return (GlideRequest) super.h();
    }

}
