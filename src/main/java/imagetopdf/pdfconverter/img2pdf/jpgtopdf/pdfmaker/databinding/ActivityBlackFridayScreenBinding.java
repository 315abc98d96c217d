/*
 * Turns the activity_black_friday_screen layout into one object that holds its root LinearLayout
 * and six child views as fields, so callers need no repeated lookups. Either inflate overload
 * inflates the layout and hands the root to bind, which finds each child by id and builds the
 * instance. bind can also be called on a root inflated elsewhere. A missing child ends bind with a
 * NullPointerException naming that id, so a returned binding has every field set.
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
 * View binding of layout activity_black_friday_screen, kept by hand in the form of a generated one.
 */
public final class ActivityBlackFridayScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBlinkingBg;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final TextView tvPeriod;

  @NonNull
  public final ImageView ivOffer;

  @NonNull
  public final TextView tvPriceDetails;

  private ActivityBlackFridayScreenBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBlinkingBg, @NonNull ImageView ivClose, @NonNull TextView btnContinue, @NonNull TextView tvPeriod, @NonNull ImageView ivOffer, @NonNull TextView tvPriceDetails) {
    this.rootView = rootView;
    this.ivBlinkingBg = ivBlinkingBg;
    this.ivClose = ivClose;
    this.btnContinue = btnContinue;
    this.tvPeriod = tvPeriod;
    this.ivOffer = ivOffer;
    this.tvPriceDetails = tvPriceDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlackFridayScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout params from, and
    // the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlackFridayScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params here; the add happens below,
    // and attachToParent true then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_black_friday_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlackFridayScreenBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block at the first null lookup with id still holding that lookup's id.
    // For example, if iv_blinking_bg is found but iv_close is absent, the message names iv_close.
    missingId: {
      id = R.id.iv_blinking_bg;
      ImageView ivBlinkingBg = rootView.findViewById(id);
      if (ivBlinkingBg == null) {
        break missingId;
      }
      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }
      id = R.id.btn_continue;
      TextView btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }
      id = R.id.tv_period;
      TextView tvPeriod = rootView.findViewById(id);
      if (tvPeriod == null) {
        break missingId;
      }
      id = R.id.iv_offer;
      ImageView ivOffer = rootView.findViewById(id);
      if (ivOffer == null) {
        break missingId;
      }
      id = R.id.tv_price_details;
      TextView tvPriceDetails = rootView.findViewById(id);
      if (tvPriceDetails == null) {
        break missingId;
      }
      return new ActivityBlackFridayScreenBinding((LinearLayout) rootView, ivBlinkingBg, ivClose, btnContinue, tvPeriod, ivOffer, tvPriceDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
