/*
 * Binds the activity_cyber_monday layout: bind finds six children by id, and they are stored with
 * the root LinearLayout in final fields. The two inflate overloads inflate the layout and pass the
 * root to bind, which can also take a root built elsewhere. Lookups run in declaration order. The
 * first id with no view breaks out to a NullPointerException carrying that id's resource name, so
 * a returned binding has every view.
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
 * View binding of layout activity_cyber_monday, kept by hand in the form of a generated one.
 */
public final class ActivityCyberMondayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView blinkImage;

  @NonNull
  public final ImageView closeButton;

  /**
   * continueButton is a LinearLayout, not a text view; buttonText is looked up separately under
   * its own id, so the two are distinct views.
   */
  @NonNull
  public final LinearLayout continueButton;

  @NonNull
  public final TextView buttonText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final ImageView offerImage;

  private ActivityCyberMondayBinding(@NonNull LinearLayout rootView, @NonNull ImageView blinkImage, @NonNull ImageView closeButton, @NonNull LinearLayout continueButton, @NonNull TextView buttonText, @NonNull TextView priceText, @NonNull ImageView offerImage) {
    this.rootView = rootView;
    this.blinkImage = blinkImage;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.buttonText = buttonText;
    this.priceText = priceText;
    this.offerImage = offerImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCyberMondayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCyberMondayBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The root is not attached by the inflater; parent only provides its layout params, and
    // attachToParent true below requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_cyber_monday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCyberMondayBinding bind(@NonNull View rootView) {
    int id;
    // break exits this labeled block as soon as a lookup returns null, leaving id set to that
    // lookup. For example, with blink_image and close_button present but continue_button absent,
    // the message names continue_button.
    missingId: {
      id = R.id.blink_image;
      ImageView blinkImage = rootView.findViewById(id);
      if (blinkImage == null) {
        break missingId;
      }
      id = R.id.close_button;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.continue_button;
      LinearLayout continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }
      id = R.id.button_text;
      TextView buttonText = rootView.findViewById(id);
      if (buttonText == null) {
        break missingId;
      }
      id = R.id.price_text;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }
      id = R.id.offer_image;
      ImageView offerImage = rootView.findViewById(id);
      if (offerImage == null) {
        break missingId;
      }
      // Runs only after all six lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ActivityCyberMondayBinding((LinearLayout) rootView, blinkImage, closeButton, continueButton, buttonText, priceText, offerImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
