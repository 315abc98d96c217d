/*
 * Binds the activity_crop layout: its root LinearLayout, the CropImageView and six TextView
 * controls become final fields set once in the constructor. inflate builds the view tree and
 * passes the root to bind. bind looks each child up by id in a fixed order and returns a binding
 * only if all seven are present. A missing child ends bind with a NullPointerException whose
 * message names the missing id.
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
 * View binding of activity_crop: the crop view with its page and turn controls.
 */
public final class ActivityCropBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed TextView, as are ivNext and ivPrev; the layout's views under these ids must be
   * TextViews, or the implicit cast at lookup throws ClassCastException.
   */
  @NonNull
  public final TextView backIv;

  /**
   * Declared with the app's own CropImageView type, so the layout's view under cropImageView must
   * be that class or a subclass for the lookup cast to succeed.
   */
  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final TextView ivNext;

  @NonNull
  public final TextView ivPrev;

  @NonNull
  public final TextView rotateTv;

  @NonNull
  public final TextView saveTv;

  @NonNull
  public final TextView tvCount;

  private ActivityCropBinding(@NonNull LinearLayout rootView, @NonNull TextView backIv, @NonNull CropImageView cropImageView, @NonNull TextView ivNext, @NonNull TextView ivPrev, @NonNull TextView rotateTv, @NonNull TextView saveTv, @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.cropImageView = cropImageView;
    this.ivNext = ivNext;
    this.ivPrev = ivPrev;
    this.rotateTv = rotateTv;
    this.saveTv = saveTv;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; attachToParent adds it below and then needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.activity_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup jumps past the return to the throw, with id holding the missing view's id.
    // For example, a layout without tvCount passes six checks and then reports tvCount.
    missingId: {
      id = R.id.backIv;
      TextView backIv = rootView.findViewById(id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.cropImageView;
      CropImageView cropImageView = rootView.findViewById(id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.iv_next;
      TextView ivNext = rootView.findViewById(id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_prev;
      TextView ivPrev = rootView.findViewById(id);
      if (ivPrev == null) {
        break missingId;
      }

      id = R.id.rotateTv;
      TextView rotateTv = rootView.findViewById(id);
      if (rotateTv == null) {
        break missingId;
      }

      id = R.id.saveTv;
      TextView saveTv = rootView.findViewById(id);
      if (saveTv == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = rootView.findViewById(id);
      if (tvCount == null) {
        break missingId;
      }

      return new ActivityCropBinding((LinearLayout) rootView, backIv, cropImageView, ivNext, ivPrev, rotateTv, saveTv, tvCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Because bind fails here, a binding it does return never holds a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
