/*
 * Extends RequestBuilder so that builder calls in a chain hand back a GlideRequest. Most methods
 * call an inherited method and cast its result, so a result that is not a GlideRequest fails at
 * once with a ClassCastException. Several entry points share one inherited path: P, Q and R go
 * through S, c and cloneRequest through c, a and G_3 through G_3, and clone, d_3 and I_3 through
 * I_3. GlideRequests.b creates instances with the constructor.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.test;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Request builder whose builder methods return {@link GlideRequest} instances.
 */
@SuppressWarnings("rawtypes")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{
    /**
     * All four arguments go to RequestBuilder unchanged; transcodeClass fixes TranscodeType, for
     * example Drawable.class when the builder comes from GlideRequests.k.
     */
    public GlideRequest(Glide glide, RequestManager manager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, manager, transcodeClass, context);
    }
    
    @NonNull
    @CheckResult
    public final RequestBuilder F(@Nullable RequestListener listener) {
        return (GlideRequest) super.F(listener);
    }
    @NonNull
    @CheckResult
    public final RequestBuilder G_3(@NonNull BaseRequestOptions options) {
        return (GlideRequest) super.G_3(options);
    }
    @CheckResult
    public final RequestBuilder I_3() {
        return (GlideRequest) super.I_3();
    }
    @NonNull
    @CheckResult
    public final RequestBuilder M(@Nullable Drawable drawable) {
        return (GlideRequest) super.M(drawable);
    }
    @CheckResult
    @NonNull
    public final RequestBuilder O(@Nullable Uri uri) {
        return (GlideRequest) super.O(uri);
    }
    @NonNull
    @CheckResult
    public final RequestBuilder P(@Nullable StandardGifDecoder decoder) {
        // P, Q and R differ only in the model type they accept, a StandardGifDecoder, a File or a
        // String; each hands it unchanged to the inherited S, so one path serves all three.
        return (GlideRequest) S(decoder);
    }
    @NonNull
    @CheckResult
    public final RequestBuilder Q(@Nullable File file) {
        return (GlideRequest) S(file);
    }
    @NonNull
    @CheckResult
    public final RequestBuilder R(@Nullable String string) {
        return (GlideRequest) S(string);
    }
    @NonNull
    @CheckResult
    public final RequestBuilder T(@NonNull DrawableTransitionOptions options) {
        return (GlideRequest) super.T(options);
    }
    @CheckResult
    @NonNull
    public final BaseRequestOptions c() {
        return (GlideRequest) super.c();
    }
    @NonNull
    @CheckResult
    public final GlideRequest<TranscodeType> cloneRequest() {
        // Returns the same result as c but typed as GlideRequest<TranscodeType>, so callers can
        // keep chaining without a cast of their own.
        return (GlideRequest) super.c();
    }
    @NonNull
    @CheckResult
    public final BaseRequestOptions a(@NonNull BaseRequestOptions options) {
        // a does not call super.a; it routes to super.G_3, so applying options by either a or G_3
        // reaches the same inherited method.
        return (GlideRequest) super.G_3(options);
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions B(@NonNull CenterCrop downsampleStrategy) {
        // Like GlideOptions.B, this uses the inherited z with true as the second argument instead
        // of a super call of the same name.
        return   (GlideRequest) z(downsampleStrategy, true);
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions E() {
        return   (GlideRequest) super.E();
    }

    @Override
    @CheckResult
    public final Object clone() throws CloneNotSupportedException {
        // clone and d_3 both use super.I_3, not super.clone or super.d_3, so cloning by any of the
        // three names runs the same inherited code.
        return (GlideRequest) super.I_3();
    }

    @Override
    @CheckResult
    public final BaseRequestOptions d_3() {
        return (GlideRequest)  super.I_3();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions f(@NonNull Class clazz) {
        return (GlideRequest) super.f(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions g(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest) super.g(strategy);
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions h(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest) super.h(strategy);
    }

    @NonNull
    public final BaseRequestOptions j() {
        // j makes no inherited call: it sets the inherited flag p on this builder and returns the
        // same instance.
        this.p = true;
        return this;
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions k() {
        return (GlideRequest) super.k();
    }


    @NonNull
    @CheckResult
    public final BaseRequestOptions l() {
        return (GlideRequest) super.l();
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions m() {
        return (GlideRequest) super.m();
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions o(int size) {
        // o uses one size for both sides and calls this class's p, so o(200) becomes p(200, 200)
        // and then the inherited p with width 200 and height 200.
        return (GlideRequest) p(size, size);
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions p(int width, int height) {
        return (GlideRequest) super.p(width, height);
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions q() {
        return (GlideRequest ) super.q();
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions r(@NonNull Priority priority) {
        return (GlideRequest) super.r(priority);
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions u(@NonNull Option option, @NonNull Object object) {
        return (GlideRequest)super.u(option, object);
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions v(@NonNull Key key) {
        return (GlideRequest) super.v(key);
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions w() {
        return (GlideRequest) super.w();
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions x() {
        return (GlideRequest) super.x();
    }


    @NonNull
    @CheckResult
    public final BaseRequestOptions y(@Nullable Resources.Theme theme) {
        return (GlideRequest) super.y(theme);
    }


}
