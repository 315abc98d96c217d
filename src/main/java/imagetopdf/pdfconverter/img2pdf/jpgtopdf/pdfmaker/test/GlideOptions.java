/*
 * Extends RequestOptions so that chained option calls hand back a GlideOptions. Each override
 * calls an inherited method and casts its result to GlideOptions, so a result of any other type
 * fails at once with a ClassCastException. GlideRequests.t passes plain RequestOptions through
 * applyOptions to turn them into this type before handing them on.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.test;

import android.content.res.Resources;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable
{

    @NonNull

    @CheckResult
    public final BaseRequestOptions B(@NonNull CenterCrop downsampleStrategy) {
        // Goes through the inherited z with true as the second argument, not through a super call
        // of the same name; the cast still requires z's result to be a GlideOptions.
        return   (GlideOptions) z(downsampleStrategy, true);
    }
    @NonNull

    @CheckResult
    public final BaseRequestOptions E() {
        return   (GlideOptions) super.E();
    }

    @NonNull
    @CheckResult
    public final GlideOptions applyOptions(@NonNull RequestOptions options) {
        // Applies options through the inherited a and returns the result typed as GlideOptions;
        // GlideRequests.t calls this on a fresh instance to wrap a plain RequestOptions.
        return (GlideOptions)super.a(options);
    }

    @CheckResult
    @NonNull
   public final BaseRequestOptions a(@NonNull BaseRequestOptions options) {
        // Takes the same inherited path as applyOptions, typed as BaseRequestOptions for callers
        // that hold the base type.
        return (GlideOptions)super.a(options);
    }

    @NonNull

    public final BaseRequestOptions b() {
        return (GlideOptions)super.b();
    }

    @Override
    @CheckResult
    public final Object clone() throws CloneNotSupportedException {
       // clone goes through d_3 rather than super.clone, so both names yield the same kind of
       // object; this body throws no CloneNotSupportedException of its own.
       return (GlideOptions) super.d_3();
   }

    @Override
    @CheckResult
    public final BaseRequestOptions d_3() {
        return (GlideOptions)  super.d_3();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions f(@NonNull Class clazz) {
        return (GlideOptions) super.f(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions g(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.g(strategy);
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions h(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.h(strategy);
    }

    @NonNull
    public final BaseRequestOptions j() {
        // Unlike the other overrides, j makes no inherited call: it sets the inherited flag p on
        // this object and returns the same instance, so no copy is made.
        this.p = true;
        return this;
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions k() {
        return (GlideOptions) super.k();
    }


    @NonNull
    @CheckResult
    public final BaseRequestOptions l() {
        return (GlideOptions) super.l();
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions m() {
        return (GlideOptions) super.m();
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions p(int width, int height) {
        return (GlideOptions) super.p(width, height);
    }



    @NonNull
    @CheckResult
    public final BaseRequestOptions q() {
        return (GlideOptions) super.q();
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions r(@NonNull Priority priority) {
        return (GlideOptions) super.r(priority);
    }

    @CheckResult
        @NonNull

    public final BaseRequestOptions u(@NonNull Option option, @NonNull Object object) {
        return (GlideOptions)super.u(option, object);
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions v(@NonNull Key key) {
        return (GlideOptions) super.v(key);
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions w() {
        return (GlideOptions)super.w();
    }

    @NonNull
    @CheckResult
    public final BaseRequestOptions x() {
        return (GlideOptions) super.x();
    }


    @NonNull
    @CheckResult
    public final BaseRequestOptions y(@Nullable Resources.Theme theme) {
        return (GlideOptions) super.y(theme);
    }

}
