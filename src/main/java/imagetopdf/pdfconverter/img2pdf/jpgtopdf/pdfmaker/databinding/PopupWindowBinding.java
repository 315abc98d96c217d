/*
 * Binds the four rows of a selection sheet and the radio button inside each row. inflate builds
 * R.layout.popup_window and hands the root to bind. bind then finds the eight views, alternating
 * between each row and its button. The first missing id stops binding with a NullPointerException
 * that names it. Every reference is final and is set only through the private constructor.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * The compression sheet (CompressBottomSheet): four levels, each a row with its radio button.
 */
public final class PopupWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The views come in pairs, a ConstraintLayout row followed by its RadioButton, for the levels
   * recommended, low, high and extreme.
   */
  @NonNull
  public final ConstraintLayout clRecommended;

  @NonNull
  public final RadioButton rbRecommended;

  @NonNull
  public final ConstraintLayout clLow;

  @NonNull
  public final RadioButton rbLow;

  @NonNull
  public final ConstraintLayout clHigh;

  @NonNull
  public final RadioButton rbHigh;

  @NonNull
  public final ConstraintLayout clExtreme;

  @NonNull
  public final RadioButton rbExtreme;

  /**
   * Called only from bind after all eight lookups have succeeded.
   */
  private PopupWindowBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clRecommended, @NonNull RadioButton rbRecommended, @NonNull ConstraintLayout clLow, @NonNull RadioButton rbLow, @NonNull ConstraintLayout clHigh, @NonNull RadioButton rbHigh, @NonNull ConstraintLayout clExtreme, @NonNull RadioButton rbExtreme) {
    this.rootView = rootView;
    this.clRecommended = clRecommended;
    this.rbRecommended = rbRecommended;
    this.clLow = clLow;
    this.rbLow = rbLow;
    this.clHigh = clHigh;
    this.rbHigh = rbHigh;
    this.clExtreme = clExtreme;
    this.rbExtreme = rbExtreme;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater gets false so that it returns the new root rather than parent. parent only
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.popup_window, parent, false);
    // Attaching here needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWindowBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so on a break it names the view that is missing.
    int id;
    // A missing view breaks out to the error path below. A full pass returns from inside this
    // block.
    missingId: {
      id = R.id.clRecommended;
      ConstraintLayout clRecommended = rootView.findViewById(id);
      if (clRecommended == null) {
        break missingId;
      }

      id = R.id.rbRecommended;
      RadioButton rbRecommended = rootView.findViewById(id);
      if (rbRecommended == null) {
        break missingId;
      }

      id = R.id.clLow;
      ConstraintLayout clLow = rootView.findViewById(id);
      if (clLow == null) {
        break missingId;
      }

      id = R.id.rbLow;
      RadioButton rbLow = rootView.findViewById(id);
      if (rbLow == null) {
        break missingId;
      }

      id = R.id.clHigh;
      ConstraintLayout clHigh = rootView.findViewById(id);
      if (clHigh == null) {
        break missingId;
      }

      id = R.id.rbHigh;
      RadioButton rbHigh = rootView.findViewById(id);
      if (rbHigh == null) {
        break missingId;
      }

      id = R.id.clExtreme;
      ConstraintLayout clExtreme = rootView.findViewById(id);
      if (clExtreme == null) {
        break missingId;
      }

      id = R.id.rbExtreme;
      RadioButton rbExtreme = rootView.findViewById(id);
      if (rbExtreme == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout or this cast throws.
      return new PopupWindowBinding((LinearLayout) rootView, clRecommended, rbRecommended, clLow, rbLow, clHigh, rbHigh, clExtreme, rbExtreme);
    }
    // Builds a readable name such as package:id/rbLow from the failed id, for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
