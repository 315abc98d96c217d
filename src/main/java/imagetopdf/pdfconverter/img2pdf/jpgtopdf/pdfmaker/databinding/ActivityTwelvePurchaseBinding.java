/*
 * Binds the activity_twelve_purchase layout: a LinearLayout root with a close image, four text
 * views and one clickable LinearLayout. Either inflate overload passes the new tree's root to
 * bind. bind resolves the six children in order and returns a binding only if all exist. At the
 * first missing id it throws instead, so no field of a returned binding is null.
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
 * View binding of layout activity_twelve_purchase, kept by hand in the form of a generated one.
 */
public final class ActivityTwelvePurchaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCross;

  @NonNull
  public final TextView tvSubBottom;

  @NonNull
  public final LinearLayout clClcikYearly;

  @NonNull
  public final TextView tvPrivayPolicy;

  @NonNull
  public final TextView tvTerms;

  @NonNull
  public final TextView tvAnnualPrice;

  /**
   * Private, so every instance comes from bind with all six references already checked.
   */
  private ActivityTwelvePurchaseBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCross, @NonNull TextView tvSubBottom, @NonNull LinearLayout clClcikYearly, @NonNull TextView tvPrivayPolicy, @NonNull TextView tvTerms, @NonNull TextView tvAnnualPrice) {
    this.rootView = rootView;
    this.ivCross = ivCross;
    this.tvSubBottom = tvSubBottom;
    this.clClcikYearly = clClcikYearly;
    this.tvPrivayPolicy = tvPrivayPolicy;
    this.tvTerms = tvTerms;
    this.tvAnnualPrice = tvAnnualPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTwelvePurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTwelvePurchaseBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so bind receives the layout root; a parent here only sets the
    // root's layout params.
    View root = inflater.inflate(R.layout.activity_twelve_purchase, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTwelvePurchaseBinding bind(@NonNull View rootView) {
    int id;
    // id is rewritten before each lookup, so after a break it names the view that was absent.
    missingId: {
      id = R.id.ivCross;
      ImageView ivCross = rootView.findViewById(id);
      if (ivCross == null) {
        break missingId;
      }
      id = R.id.tvSubBottom;
      TextView tvSubBottom = rootView.findViewById(id);
      if (tvSubBottom == null) {
        break missingId;
      }
      // The R.id name is spelled exactly like the field. Renaming the view in the layout requires
      // the same change here, or this lookup fails to compile.
      id = R.id.clClcikYearly;
      LinearLayout clClcikYearly = rootView.findViewById(id);
      if (clClcikYearly == null) {
        break missingId;
      }
      id = R.id.tvPrivayPolicy;
      TextView tvPrivayPolicy = rootView.findViewById(id);
      if (tvPrivayPolicy == null) {
        break missingId;
      }
      id = R.id.tvTerms;
      TextView tvTerms = rootView.findViewById(id);
      if (tvTerms == null) {
        break missingId;
      }
      id = R.id.tvAnnualPrice;
      TextView tvAnnualPrice = rootView.findViewById(id);
      if (tvAnnualPrice == null) {
        break missingId;
      }
      // The cast needs a LinearLayout root; any other type throws ClassCastException.
      return new ActivityTwelvePurchaseBinding((LinearLayout) rootView, ivCross, tvSubBottom, clClcikYearly, tvPrivayPolicy, tvTerms, tvAnnualPrice);
    }
    // With only tvAnnualPrice missing, the message ends in id/tvAnnualPrice, since the earlier
    // lookups passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
