/*
 * Binds activity_pdf_viewer, whose root is a CoordinatorLayout, to a PDFView, a progress bar, a
 * SpeedDialView and a toolbar. bind finds them in that order and throws with the first missing
 * id's name; otherwise it constructs the binding. inflate is the entry point when no view tree
 * exists yet.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import com.leinardi.android.speeddial.SpeedDialView;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.PDFView;

/**
 * View binding for layout/activity_pdf_viewer.xml, kept by hand in the form of a generated binding.
 */
public final class ActivityPdfViewerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as the app's own pdfViewer.PDFView, so the layout must declare that class under id
   * pdfView, or the lookup throws ClassCastException.
   */
  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SpeedDialView speedDial;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPdfViewerBinding(@NonNull CoordinatorLayout rootView, @NonNull PDFView pdfView, @NonNull ProgressBar progress, @NonNull SpeedDialView speedDial, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.pdfView = pdfView;
    this.progress = progress;
    this.speedDial = speedDial;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the root because attach is false. A requested attach is then done with
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_pdf_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfViewerBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out to the throw, with id still holding the failing view's id.
    missingId: {
      id = R.id.pdfView;
      PDFView pdfView = rootView.findViewById(id);
      if (pdfView == null) {
        break missingId;
      }
      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }
      id = R.id.speedDial;
      SpeedDialView speedDial = rootView.findViewById(id);
      if (speedDial == null) {
        break missingId;
      }
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // Reached only when all four views were found; the root is cast to CoordinatorLayout here.
      return new ActivityPdfViewerBinding((CoordinatorLayout) rootView, pdfView, progress, speedDial, toolbar);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
