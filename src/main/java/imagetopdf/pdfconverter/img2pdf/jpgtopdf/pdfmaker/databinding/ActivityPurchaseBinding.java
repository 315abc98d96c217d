/*
 * Holds direct references to the root LinearLayout and sixteen child views of the
 * activity_purchase layout, so a screen can reach them without repeated lookups. Both inflate
 * overloads build the view tree and hand its root to bind. bind looks up each child by id in a
 * fixed order and calls the private constructor only after every lookup has returned a view. The
 * first null stops the lookup and raises an exception naming that id, so no instance ever holds a
 * null field.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding of layout activity_purchase, kept by hand in the form of a generated one.
 */
public final class ActivityPurchaseBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, so callers cannot replace the root after
   * binding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView checkBoxOneMonth;

  @NonNull
  public final AppCompatImageView checkBoxThreeMonths;

  @NonNull
  public final AppCompatImageView checkBoxOneTime;

  @NonNull
  public final TextView tvOneTimePrice;

  @NonNull
  public final TextView tv1MonthDuration;

  @NonNull
  public final TextView tvPriceMonthly;

  @NonNull
  public final TextView tvPrice3Month;

  @NonNull
  public final TextView threeMonthTrial;

  @NonNull
  public final TextView tv3MonthDuration;

  @NonNull
  public final LinearLayout clContinue;

  @NonNull
  public final ImageView purchaseCloseBtn;

  @NonNull
  public final LinearLayout clOneTime;

  @NonNull
  public final LinearLayout cl3Month;

  @NonNull
  public final LinearLayout clMonthly;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvTermOfUse;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked each
   * argument for null.
   */
  private ActivityPurchaseBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView checkBoxOneMonth, @NonNull AppCompatImageView checkBoxThreeMonths, @NonNull AppCompatImageView checkBoxOneTime, @NonNull TextView tvOneTimePrice, @NonNull TextView tv1MonthDuration, @NonNull TextView tvPriceMonthly, @NonNull TextView tvPrice3Month, @NonNull TextView threeMonthTrial, @NonNull TextView tv3MonthDuration, @NonNull LinearLayout clContinue, @NonNull ImageView purchaseCloseBtn, @NonNull LinearLayout clOneTime, @NonNull LinearLayout cl3Month, @NonNull LinearLayout clMonthly, @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvTermOfUse) {
    this.rootView = rootView;
    this.checkBoxOneMonth = checkBoxOneMonth;
    this.checkBoxThreeMonths = checkBoxThreeMonths;
    this.checkBoxOneTime = checkBoxOneTime;
    this.tvOneTimePrice = tvOneTimePrice;
    this.tv1MonthDuration = tv1MonthDuration;
    this.tvPriceMonthly = tvPriceMonthly;
    this.tvPrice3Month = tvPrice3Month;
    this.threeMonthTrial = threeMonthTrial;
    this.tv3MonthDuration = tv3MonthDuration;
    this.clContinue = clContinue;
    this.purchaseCloseBtn = purchaseCloseBtn;
    this.clOneTime = clOneTime;
    this.cl3Month = cl3Month;
    this.clMonthly = clMonthly;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvTermOfUse = tvTermOfUse;
  }

  /**
   * Narrows the View that ViewBinding declares to LinearLayout, so callers get the layout type
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so it returns the layout root rather than
    // the parent. A non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_purchase, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    // Any break in this labelled block skips the return and lands on the throw below. Only a pass
    // through all sixteen checks reaches the constructor.
    missingId: {
      // The lookup order decides which id is reported. If both check_box_one_month and cl_continue
      // were absent, the message would name check_box_one_month.
      id = R.id.check_box_one_month;
      // findViewById searches rootView and its descendants. A view of another class under this id
      // fails the assignment with ClassCastException instead of taking the null path.
      AppCompatImageView checkBoxOneMonth = rootView.findViewById(id);
      if (checkBoxOneMonth == null) {
        break missingId;
      }
      id = R.id.check_box_three_months;
      AppCompatImageView checkBoxThreeMonths = rootView.findViewById(id);
      if (checkBoxThreeMonths == null) {
        break missingId;
      }
      id = R.id.check_box_one_time;
      AppCompatImageView checkBoxOneTime = rootView.findViewById(id);
      if (checkBoxOneTime == null) {
        break missingId;
      }
      id = R.id.tv_one_time_price;
      TextView tvOneTimePrice = rootView.findViewById(id);
      if (tvOneTimePrice == null) {
        break missingId;
      }
      id = R.id.tv_1_month_duration;
      TextView tv1MonthDuration = rootView.findViewById(id);
      if (tv1MonthDuration == null) {
        break missingId;
      }
      id = R.id.tv_price_monthly;
      TextView tvPriceMonthly = rootView.findViewById(id);
      if (tvPriceMonthly == null) {
        break missingId;
      }
      id = R.id.tv_price_3_month;
      TextView tvPrice3Month = rootView.findViewById(id);
      if (tvPrice3Month == null) {
        break missingId;
      }
      id = R.id.three_month_trial;
      TextView threeMonthTrial = rootView.findViewById(id);
      if (threeMonthTrial == null) {
        break missingId;
      }
      id = R.id.tv_3_month_duration;
      TextView tv3MonthDuration = rootView.findViewById(id);
      if (tv3MonthDuration == null) {
        break missingId;
      }
      id = R.id.cl_continue;
      LinearLayout clContinue = rootView.findViewById(id);
      if (clContinue == null) {
        break missingId;
      }
      id = R.id.purchaseCloseBtn;
      ImageView purchaseCloseBtn = rootView.findViewById(id);
      if (purchaseCloseBtn == null) {
        break missingId;
      }
      id = R.id.cl_one_time;
      LinearLayout clOneTime = rootView.findViewById(id);
      if (clOneTime == null) {
        break missingId;
      }
      id = R.id.cl_3_month;
      LinearLayout cl3Month = rootView.findViewById(id);
      if (cl3Month == null) {
        break missingId;
      }
      id = R.id.cl_monthly;
      LinearLayout clMonthly = rootView.findViewById(id);
      if (clMonthly == null) {
        break missingId;
      }
      id = R.id.tv_privacy_policy;
      TextView tvPrivacyPolicy = rootView.findViewById(id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }
      id = R.id.tv_term_of_use;
      TextView tvTermOfUse = rootView.findViewById(id);
      if (tvTermOfUse == null) {
        break missingId;
      }
      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityPurchaseBinding((LinearLayout) rootView, checkBoxOneMonth, checkBoxThreeMonths, checkBoxOneTime, tvOneTimePrice, tv1MonthDuration, tvPriceMonthly, tvPrice3Month, threeMonthTrial, tv3MonthDuration, clContinue, purchaseCloseBtn, clOneTime, cl3Month, clMonthly, tvPrivacyPolicy, tvTermOfUse);
    }
    // getResourceName returns the package:type/entry form. If the last lookup failed, the text
    // ends in id/tv_term_of_use.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
