/*
 * Binds the activity_purchase_without_trial layout: a LinearLayout root with two subscribe text
 * views, a heading image and a price text. inflate builds the tree and passes its root to bind.
 * bind looks up the four children in order and builds the binding only when all are found;
 * otherwise it throws, naming the first missing id.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding of layout activity_purchase_without_trial, kept by hand in the form of a generated one.
 */
public final class ActivityPurchaseWithoutTrialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnWeeklySubscribe;

  @NonNull
  public final TextView btnMonthlySubscribe;

  @NonNull
  public final ImageView imageHeading;

  @NonNull
  public final TextView priceMonth;

  /**
   * Reachable only from bind, after all four lookups have returned non-null views.
   */
  private ActivityPurchaseWithoutTrialBinding(@NonNull LinearLayout rootView, @NonNull TextView btnWeeklySubscribe, @NonNull TextView btnMonthlySubscribe, @NonNull ImageView imageHeading, @NonNull TextView priceMonth) {
    this.rootView = rootView;
    this.btnWeeklySubscribe = btnWeeklySubscribe;
    this.btnMonthlySubscribe = btnMonthlySubscribe;
    this.imageHeading = imageHeading;
    this.priceMonth = priceMonth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseWithoutTrialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseWithoutTrialBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so bind receives the layout root. A given parent only
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_purchase_without_trial, parent, false);
    // Attaching needs a non-null parent; with null, addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseWithoutTrialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If btn_weekly_subscribe is absent, the later lookups never run and the error names this
      // id.
      id = R.id.btn_weekly_subscribe;
      TextView btnWeeklySubscribe = rootView.findViewById(id);
      if (btnWeeklySubscribe == null) {
        break missingId;
      }
      id = R.id.btn_monthly_subscribe;
      TextView btnMonthlySubscribe = rootView.findViewById(id);
      if (btnMonthlySubscribe == null) {
        break missingId;
      }
      id = R.id.image_heading;
      ImageView imageHeading = rootView.findViewById(id);
      if (imageHeading == null) {
        break missingId;
      }
      id = R.id.price_month;
      TextView priceMonth = rootView.findViewById(id);
      if (priceMonth == null) {
        break missingId;
      }
      // Throws ClassCastException unless the layout root is a LinearLayout.
      return new ActivityPurchaseWithoutTrialBinding((LinearLayout) rootView, btnWeeklySubscribe, btnMonthlySubscribe, imageHeading, priceMonth);
    }
    // The message carries the full resource name, for example one ending in id/price_month when
    // only that view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
