/*
 * Binds the activity_word_reader layout, whose root is a CoordinatorLayout. bind looks up four
 * children (app bar, toolbar, progress bar and frame container) and throws at the first missing
 * one. The fifth public reference, e, is the root itself rather than a looked-up child, so it can
 * never be missing. inflate builds the tree without attaching it and passes the root to bind.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.AppBarLayout;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding for layout/activity_word_reader.xml, kept by hand in the form of a generated binding. c, e and g
 * are the names WordReaderActivity reads: the app bar, the root (for the window insets controller), the toolbar.
 */
public final class ActivityWordReaderBinding implements ViewBinding {
  /**
   * Holds the same object that e exposes, but typed as CoordinatorLayout for getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout c;

  @NonNull
  public final View e;

  @NonNull
  public final Toolbar g;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final FrameLayout wordContainer;

  private ActivityWordReaderBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout c, @NonNull View e, @NonNull Toolbar g, @NonNull ProgressBar loadingView, @NonNull FrameLayout wordContainer) {
    this.rootView = rootView;
    this.c = c;
    this.e = e;
    this.g = g;
    this.loadingView = loadingView;
    this.wordContainer = wordContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWordReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWordReaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so bind receives the CoordinatorLayout root and not the
    // parent.
    View root = inflater.inflate(R.layout.activity_word_reader, parent, false);
    // Attaching requires a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWordReaderBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks here with id left on the id that failed.
    missingId: {
      id = R.id.appBar;
      AppBarLayout c = rootView.findViewById(id);
      if (c == null) {
        break missingId;
      }
      // The toolbar must be an androidx Toolbar; a platform Toolbar under this id throws
      // ClassCastException.
      id = R.id.toolbar;
      Toolbar g = rootView.findViewById(id);
      if (g == null) {
        break missingId;
      }
      id = R.id.loadingView;
      ProgressBar loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }
      id = R.id.wordContainer;
      FrameLayout wordContainer = rootView.findViewById(id);
      if (wordContainer == null) {
        break missingId;
      }
      // rootView is passed twice: cast to CoordinatorLayout for the private root, and as a plain
      // View for e. Both fields therefore refer to one object, and the cast throws
      // ClassCastException if the root is another type.
      return new ActivityWordReaderBinding((CoordinatorLayout) rootView, c, (View) rootView, g, loadingView, wordContainer);
    }
    // For example, a missing wordContainer produces a name ending in id/wordContainer, since the
    // other three lookups succeeded first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
