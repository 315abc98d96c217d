/*
 * Holds the activity_christmas_purchase root LinearLayout and four of its children, which bind
 * finds by id and keeps in public final fields. Both inflate overloads inflate the layout and
 * delegate to bind. bind stops at the first id with no matching view and throws a
 * NullPointerException naming it, and the same check covers roots inflated by other code.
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
 * View binding of layout activity_christmas_purchase, kept by hand in the form of a generated one.
 */
public final class ActivityChristmasPurchaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeImg;

  @NonNull
  public final TextView subBtn1;

  @NonNull
  public final ImageView santAnimationImg;

  @NonNull
  public final TextView periodTV;

  private ActivityChristmasPurchaseBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeImg, @NonNull TextView subBtn1, @NonNull ImageView santAnimationImg, @NonNull TextView periodTV) {
    this.rootView = rootView;
    this.closeImg = closeImg;
    this.subBtn1 = subBtn1;
    this.santAnimationImg = santAnimationImg;
    this.periodTV = periodTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChristmasPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChristmasPurchaseBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here; the root is added to parent afterwards
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_christmas_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChristmasPurchaseBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides which missing id is reported: with close_img and sub_btn_1 both absent,
    // only close_img is named, because the break happens at the first null.
    missingId: {
      id = R.id.close_img;
      ImageView closeImg = rootView.findViewById(id);
      if (closeImg == null) {
        break missingId;
      }
      id = R.id.sub_btn_1;
      TextView subBtn1 = rootView.findViewById(id);
      if (subBtn1 == null) {
        break missingId;
      }
      id = R.id.sant_animation_img;
      ImageView santAnimationImg = rootView.findViewById(id);
      if (santAnimationImg == null) {
        break missingId;
      }
      id = R.id.periodTV;
      TextView periodTV = rootView.findViewById(id);
      if (periodTV == null) {
        break missingId;
      }
      // The cast assumes the layout's root element is a LinearLayout; any other type throws
      // ClassCastException.
      return new ActivityChristmasPurchaseBinding((LinearLayout) rootView, closeImg, subBtn1, santAnimationImg, periodTV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
