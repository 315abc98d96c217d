/*
 * Binds activity_signature_crop: a LinearLayout root holding two text views and a CropImageView.
 * Inflation goes through bind, which looks up the three children in order. It returns a binding
 * only if all three exist; otherwise it throws an exception naming the first id it could not find.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.smartCropper.view.CropImageView;

/**
 * View binding of activity_signature_crop: the four-corner crop view of one picked picture.
 */
public final class ActivitySignatureCropBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backIv;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final TextView saveTv;

  /**
   * Called only from bind, once each child has been found.
   */
  private ActivitySignatureCropBinding(@NonNull LinearLayout rootView, @NonNull TextView backIv, @NonNull CropImageView cropImageView, @NonNull TextView saveTv) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.cropImageView = cropImageView;
    this.saveTv = saveTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignatureCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignatureCropBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached here, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_signature_crop, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignatureCropBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backIv;
      TextView backIv = rootView.findViewById(id);
      if (backIv == null) {
        break missingId;
      }

      // The view under cropImageView must be a CropImageView or a subclass; any other class fails
      // with ClassCastException.
      id = R.id.cropImageView;
      CropImageView cropImageView = rootView.findViewById(id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.saveTv;
      TextView saveTv = rootView.findViewById(id);
      if (saveTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivitySignatureCropBinding((LinearLayout) rootView, backIv, cropImageView, saveTv);
    }
    // Reached only by a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
