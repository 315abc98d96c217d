/*
 * Binds the activity_feedback layout: the toolbar back ImageView plus a nested binding for the
 * included content view. bind finds both by id, hands the content view to
 * ContentFeedbackBinding.bind, and stores the results with the root LinearLayout.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding of layout activity_feedback, kept by hand in the form of a generated one.
 */
public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBackToolbar;

  /**
   * A nested binding built from the view under R.id.content rather than a raw view; its own
   * children come from that class's bind.
   */
  @NonNull
  public final ContentFeedbackBinding content;

  private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBackToolbar, @NonNull ContentFeedbackBinding content) {
    this.rootView = rootView;
    this.ivBackToolbar = ivBackToolbar;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBackToolbar;
      ImageView ivBackToolbar = rootView.findViewById(id);
      if (ivBackToolbar == null) {
        break missingId;
      }
      id = R.id.content;
      // Found as a plain View and checked here only for null, before being passed to the nested
      // bind.
      View content_ = rootView.findViewById(id);
      if (content_ == null) {
        break missingId;
      }
      // Runs only after both lookups succeed. Anything it throws passes straight out of this
      // method, because the labeled block only handles the null breaks.
      ContentFeedbackBinding content = ContentFeedbackBinding.bind(content_);
      return new ActivityFeedbackBinding((LinearLayout) rootView, ivBackToolbar, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
