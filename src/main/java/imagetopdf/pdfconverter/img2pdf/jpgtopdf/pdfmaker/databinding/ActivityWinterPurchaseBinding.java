/*
 * Binds the activity_winter_purchase layout: a LinearLayout root holding two images, four text
 * views and one LinearLayout. inflate builds the tree and passes the root to bind. bind looks up
 * the seven children in a fixed order and creates the binding only if every lookup succeeds.
 * Otherwise it throws, naming the first id that was not found.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding of layout activity_winter_purchase, kept by hand in the form of a generated one.
 */
public final class ActivityWinterPurchaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout lnOneMonth;

  @NonNull
  public final TextView tvPrivacy1;

  @NonNull
  public final TextView tvPrivacy2;

  @NonNull
  public final TextView tvTErms2;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvButton;

  /**
   * Reachable only from bind, once all seven children are known to be non-null.
   */
  private ActivityWinterPurchaseBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull LinearLayout lnOneMonth, @NonNull TextView tvPrivacy1, @NonNull TextView tvPrivacy2, @NonNull TextView tvTErms2, @NonNull ImageView ivIcon, @NonNull TextView tvButton) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.lnOneMonth = lnOneMonth;
    this.tvPrivacy1 = tvPrivacy1;
    this.tvPrivacy2 = tvPrivacy2;
    this.tvTErms2 = tvTErms2;
    this.ivIcon = ivIcon;
    this.tvButton = tvButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWinterPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWinterPurchaseBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so bind gets the activity_winter_purchase root and not the
    // parent.
    View root = inflater.inflate(R.layout.activity_winter_purchase, parent, false);
    // A parent must be given when attaching, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWinterPurchaseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Ids here mix styles, such as iv_close and tvTErms2, while fields use camel case; each
      // lookup must keep the layout's spelling.
      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }
      id = R.id.ln_one_month;
      LinearLayout lnOneMonth = rootView.findViewById(id);
      if (lnOneMonth == null) {
        break missingId;
      }
      id = R.id.tv_privacy_1;
      TextView tvPrivacy1 = rootView.findViewById(id);
      if (tvPrivacy1 == null) {
        break missingId;
      }
      id = R.id.tv_privacy_2;
      TextView tvPrivacy2 = rootView.findViewById(id);
      if (tvPrivacy2 == null) {
        break missingId;
      }
      // The id keeps its capital E, so the layout must declare tvTErms2 with that exact case.
      id = R.id.tvTErms2;
      TextView tvTErms2 = rootView.findViewById(id);
      if (tvTErms2 == null) {
        break missingId;
      }
      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }
      id = R.id.tv_button;
      TextView tvButton = rootView.findViewById(id);
      if (tvButton == null) {
        break missingId;
      }
      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityWinterPurchaseBinding((LinearLayout) rootView, ivClose, lnOneMonth, tvPrivacy1, tvPrivacy2, tvTErms2, ivIcon, tvButton);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
