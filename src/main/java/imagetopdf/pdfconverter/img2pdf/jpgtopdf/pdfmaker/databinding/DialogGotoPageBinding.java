/*
 * Binds dialog_goto_page. bind checks btnCancel, btnGoto and etPageNumber in that order and builds
 * the binding only when all three are found; otherwise it throws a NullPointerException naming the
 * missing id. Because the constructor is private, instances come only from bind, called directly
 * or through inflate.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding for layout/dialog_goto_page.xml, kept by hand in the form of a generated binding.
 */
public final class DialogGotoPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnGoto;

  @NonNull
  public final EditText etPageNumber;

  private DialogGotoPageBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnGoto, @NonNull EditText etPageNumber) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnGoto = btnGoto;
    this.etPageNumber = etPageNumber;
  }

  /**
   * Returns LinearLayout rather than View, so callers get the root's own type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGotoPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGotoPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; when attachToParent is true the root is added by
    // hand, so parent must not be null.
    View root = inflater.inflate(R.layout.dialog_goto_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGotoPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnCancel;
      MaterialButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }
      id = R.id.btnGoto;
      MaterialButton btnGoto = rootView.findViewById(id);
      if (btnGoto == null) {
        break missingId;
      }
      id = R.id.etPageNumber;
      EditText etPageNumber = rootView.findViewById(id);
      if (etPageNumber == null) {
        break missingId;
      }
      return new DialogGotoPageBinding((LinearLayout) rootView, btnCancel, btnGoto, etPageNumber);
    }
    // Reached only by a break. For example, a layout without btnGoto gives a message naming
    // btnGoto, and etPageNumber is then never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
