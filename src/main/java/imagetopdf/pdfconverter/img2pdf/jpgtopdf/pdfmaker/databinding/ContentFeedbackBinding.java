/*
 * Gives typed access to the content_feedback layout: a LinearLayout root holding five
 * AppCompatTextViews, an EditText, a TextView and a CardView. The inflate overloads create the
 * tree and hand it to bind. bind looks up the eight children by id in a fixed order and builds the
 * binding only after all are found; otherwise it throws. Fields are final and set once, so a
 * binding stays tied to the tree it was built from.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding of layout content_feedback, kept by hand in the form of a generated one.
 */
public final class ContentFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvFilter;

  @NonNull
  public final AppCompatTextView tvQuality;

  @NonNull
  public final AppCompatTextView tvOcr;

  @NonNull
  public final AppCompatTextView tvProcessedSpeed;

  @NonNull
  public final AppCompatTextView tvOther;

  /**
   * etFeedback is typed EditText and tvCount a plain TextView, unlike the AppCompatTextView fields
   * above. The views at those ids must be of these types or subclasses, since the typed
   * assignments in bind check them.
   */
  @NonNull
  public final EditText etFeedback;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final CardView cardViewSend;

  private ContentFeedbackBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView tvFilter, @NonNull AppCompatTextView tvQuality, @NonNull AppCompatTextView tvOcr, @NonNull AppCompatTextView tvProcessedSpeed, @NonNull AppCompatTextView tvOther, @NonNull EditText etFeedback, @NonNull TextView tvCount, @NonNull CardView cardViewSend) {
    this.rootView = rootView;
    this.tvFilter = tvFilter;
    this.tvQuality = tvQuality;
    this.tvOcr = tvOcr;
    this.tvProcessedSpeed = tvProcessedSpeed;
    this.tvOther = tvOther;
    this.etFeedback = etFeedback;
    this.tvCount = tvCount;
    this.cardViewSend = cardViewSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentFeedbackBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, with id
    // naming that view. If tvOther is absent, the first four checks pass and the fifth reports
    // R.id.tvOther.
    missingId: {
      id = R.id.tvFilter;
      AppCompatTextView tvFilter = rootView.findViewById(id);
      if (tvFilter == null) {
        break missingId;
      }
      id = R.id.tvQuality;
      AppCompatTextView tvQuality = rootView.findViewById(id);
      if (tvQuality == null) {
        break missingId;
      }
      id = R.id.tvOcr;
      AppCompatTextView tvOcr = rootView.findViewById(id);
      if (tvOcr == null) {
        break missingId;
      }
      id = R.id.tvProcessedSpeed;
      AppCompatTextView tvProcessedSpeed = rootView.findViewById(id);
      if (tvProcessedSpeed == null) {
        break missingId;
      }
      id = R.id.tvOther;
      AppCompatTextView tvOther = rootView.findViewById(id);
      if (tvOther == null) {
        break missingId;
      }
      id = R.id.etFeedback;
      EditText etFeedback = rootView.findViewById(id);
      if (etFeedback == null) {
        break missingId;
      }
      id = R.id.tvCount;
      TextView tvCount = rootView.findViewById(id);
      if (tvCount == null) {
        break missingId;
      }
      id = R.id.cardViewSend;
      CardView cardViewSend = rootView.findViewById(id);
      if (cardViewSend == null) {
        break missingId;
      }
      // Reached only when all eight lookups succeeded. The root must itself be a LinearLayout, or
      // the cast throws ClassCastException.
      return new ContentFeedbackBinding((LinearLayout) rootView, tvFilter, tvQuality, tvOcr, tvProcessedSpeed, tvOther, etFeedback, tvCount, cardViewSend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
