package app.clicks;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.impl.Y0;
import com.applovin.impl.h2;
import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.t2;
import com.applovin.impl.z0;
import com.applovin.sdk.AppLovinAd;
import com.shockwave.pdfium.PdfPasswordException;
import com.vungle.ads.AnalyticsClient;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.internal.VungleInitializer;
import com.vungle.ads.internal.protos.Sdk;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.MergeSelectionAdapter;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils;

import java.io.IOException;

import kotlin.Lazy;
import kotlin.text.StringsKt;

/**
 * Deferred task whose five slots are cast to different types for each kind, so callers must pass
 * them in the order their kind expects. A wrong order throws ClassCastException when the task
 * runs.
 */
public final class TaskRunnable implements Runnable {
    // Selects which deferred task runs
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public TaskRunnable(int kind, Object first, Object second, Object third, Object fourth, Object fifth) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                IOException e = (IOException) this.first;
                MergeSelectionAdapter adapter = (MergeSelectionAdapter) this.third;
                // A password-protected PDF gets a marker string as its thumbnail path, and its row
                // is updated at the holder's current adapter position. That position is
                // NO_POSITION (-1) once the holder is detached.
                if (e instanceof PdfPasswordException) {
                    FileModel item = (FileModel) this.second;
                    item.setThumbnailPath("PdfPasswordException");
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) this.fourth;
                    adapter.updateItem(item, holder.getBindingAdapterPosition());
                } else if (StringsKt.o(e.getMessage(), "cannot create document: File not in PDF format or corrupted.", false)) {
                    Context context = adapter.activity;
                    // Length 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context, "Invalid Format", 0).show();
                }
                // The progress dialog is dismissed for every exception, including ones that show
                // no message.
                DialogUtils dialogUtils = (DialogUtils) this.fifth;
                dialogUtils.dismissProgressDialog();
                return;
            case 1:
                // Arguments are cast and passed on in slot order.
                h2.b((h2) this.first, (Lifecycle) this.second, (AppLovinAd) this.third, (ViewGroup) this.fourth, (Activity) this.fifth);
                return;
            case 2:
                MediationServiceImpl.d((MediationServiceImpl) this.first, (t2) this.second, (com.applovin.impl.mediation.h) this.third, (Activity) this.fourth, (com.applovin.impl.mediation.ads.a_2.a_3) this.fifth);
                return;
            case 3:
                z0.e((z0) this.first, (View) this.second, (FrameLayout) this.third, (ViewTreeObserver) this.fourth, (Y0) this.fifth);
                return;
            case 4:
                AnalyticsClient.a((Sdk.SDKError.Reason) this.first, (String) this.second, (String) this.third, (String) this.fourth, (String) this.fifth);
                return;
            default:
                VungleInitializer.c((Context) this.first, (String) this.second, (VungleInitializer) this.third, (InitializationListener) this.fourth, (Lazy) this.fifth);
                return;
        }
    }
}
