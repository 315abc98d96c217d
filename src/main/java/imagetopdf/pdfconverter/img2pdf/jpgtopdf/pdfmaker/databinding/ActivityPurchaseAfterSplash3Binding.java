/*
 * Holds typed references to the fourteen views of the activity_purchase_after_splash3 layout under
 * a LinearLayout root. inflate creates the tree and passes its root to bind. bind looks up each id
 * in a fixed order and throws, naming the first one not found, otherwise it builds the binding.
 * The fields are final and set only by the private constructor, so the object is fixed once bind
 * returns.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding of layout activity_purchase_after_splash3, kept by hand in the form of a generated one.
 */
public final class ActivityPurchaseAfterSplash3Binding implements ViewBinding {
  /**
   * Root of the tree; bind casts the received view to LinearLayout, so another root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSlideIn;

  @NonNull
  public final ImageView ivBlackFriday;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final ImageView ivHeader;

  @NonNull
  public final TextView weeklyTrialBadge;

  @NonNull
  public final TextView trialBadge;

  @NonNull
  public final TextView tvCenterText;

  @NonNull
  public final TextView tvBillingText;

  /**
   * Typed LinearLayout, so the element under lay_new_purchase must be a LinearLayout or subclass,
   * or the lookup throws ClassCastException; the same holds for layYearly.
   */
  @NonNull
  public final LinearLayout layNewPurchase;

  @NonNull
  public final ImageView cross;

  @NonNull
  public final LinearLayout layYearly;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvContinue;

  /**
   * Typed FrameLayout, so the element under fl_ad must be that class or a subclass.
   */
  @NonNull
  public final FrameLayout flAd;

  /**
   * Takes the fourteen views in the order bind passes them. Several parameters share ImageView or
   * TextView types, so a swapped argument would compile but wire the wrong view.
   */
  private ActivityPurchaseAfterSplash3Binding(@NonNull LinearLayout rootView, @NonNull ImageView ivSlideIn, @NonNull ImageView ivBlackFriday, @NonNull TextView tvHeader, @NonNull ImageView ivHeader, @NonNull TextView weeklyTrialBadge, @NonNull TextView trialBadge, @NonNull TextView tvCenterText, @NonNull TextView tvBillingText, @NonNull LinearLayout layNewPurchase, @NonNull ImageView cross, @NonNull LinearLayout layYearly, @NonNull TextView tvPrivacy, @NonNull TextView tvContinue, @NonNull FrameLayout flAd) {
    this.rootView = rootView;
    this.ivSlideIn = ivSlideIn;
    this.ivBlackFriday = ivBlackFriday;
    this.tvHeader = tvHeader;
    this.ivHeader = ivHeader;
    this.weeklyTrialBadge = weeklyTrialBadge;
    this.trialBadge = trialBadge;
    this.tvCenterText = tvCenterText;
    this.tvBillingText = tvBillingText;
    this.layNewPurchase = layNewPurchase;
    this.cross = cross;
    this.layYearly = layYearly;
    this.tvPrivacy = tvPrivacy;
    this.tvContinue = tvContinue;
    this.flAd = flAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseAfterSplash3Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes null as the parent, so the root is inflated detached and the caller adds it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseAfterSplash3Binding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns the layout root, not the parent. The
    // parent only lends layout params; the requested attach is done by hand and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_purchase_after_splash3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseAfterSplash3Binding bind(@NonNull View rootView) {
    // Tracks the id being looked up so the throw after the block names the view that was missing.
    int id;
    // Each null lookup breaks out of this block and skips the rest, so only the first missing id
    // is reported.
    missingId: {
      id = R.id.iv_slide_in;
      ImageView ivSlideIn = rootView.findViewById(id);
      if (ivSlideIn == null) {
        break missingId;
      }
      id = R.id.iv_black_friday;
      ImageView ivBlackFriday = rootView.findViewById(id);
      if (ivBlackFriday == null) {
        break missingId;
      }
      id = R.id.tv_header;
      TextView tvHeader = rootView.findViewById(id);
      if (tvHeader == null) {
        break missingId;
      }
      id = R.id.iv_header;
      ImageView ivHeader = rootView.findViewById(id);
      if (ivHeader == null) {
        break missingId;
      }
      id = R.id.weekly_trial_badge;
      TextView weeklyTrialBadge = rootView.findViewById(id);
      if (weeklyTrialBadge == null) {
        break missingId;
      }
      id = R.id.trial_badge;
      TextView trialBadge = rootView.findViewById(id);
      if (trialBadge == null) {
        break missingId;
      }
      id = R.id.tv_center_text;
      TextView tvCenterText = rootView.findViewById(id);
      if (tvCenterText == null) {
        break missingId;
      }
      id = R.id.tv_billing_text;
      TextView tvBillingText = rootView.findViewById(id);
      if (tvBillingText == null) {
        break missingId;
      }
      id = R.id.lay_new_purchase;
      LinearLayout layNewPurchase = rootView.findViewById(id);
      if (layNewPurchase == null) {
        break missingId;
      }
      // Looked up under the id cross and typed ImageView, like the other image fields.
      id = R.id.cross;
      ImageView cross = rootView.findViewById(id);
      if (cross == null) {
        break missingId;
      }
      id = R.id.lay_yearly;
      LinearLayout layYearly = rootView.findViewById(id);
      if (layYearly == null) {
        break missingId;
      }
      id = R.id.tv_privacy;
      TextView tvPrivacy = rootView.findViewById(id);
      if (tvPrivacy == null) {
        break missingId;
      }
      id = R.id.tv_continue;
      TextView tvContinue = rootView.findViewById(id);
      if (tvContinue == null) {
        break missingId;
      }
      // The last lookup; if it succeeds, every earlier one already has.
      id = R.id.fl_ad;
      FrameLayout flAd = rootView.findViewById(id);
      if (flAd == null) {
        break missingId;
      }
      // Reached only when all fourteen views were found; the root is cast to LinearLayout here.
      return new ActivityPurchaseAfterSplash3Binding((LinearLayout) rootView, ivSlideIn, ivBlackFriday, tvHeader, ivHeader, weeklyTrialBadge, trialBadge, tvCenterText, tvBillingText, layNewPurchase, cross, layYearly, tvPrivacy, tvContinue, flAd);
    }
    // Converts the failing id into its package:type/name resource name, for example one ending in
    // id/fl_ad when the frame is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
