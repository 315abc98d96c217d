/*
 * Binds the default_app_sheet layout, a LinearLayout root with three TextViews, by looking each up
 * once in bind and keeping them in final fields. Field names differ from the ids: tvCancel comes
 * from R.id.cancel and tvOpen from R.id.open, while tvMessage matches R.id.tvMessage.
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

/**
 * View binding for layout/default_app_sheet.xml, kept by hand in the form of a generated binding.
 */
public final class DefaultAppSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvOpen;

  private DefaultAppSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel, @NonNull TextView tvMessage, @NonNull TextView tvOpen) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvMessage = tvMessage;
    this.tvOpen = tvOpen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultAppSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultAppSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so layout params come from parent when one is given. The root is
    // added only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.default_app_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultAppSheetBinding bind(@NonNull View rootView) {
    // On a failed lookup, id is still the id of that view, so the thrown message names it. If
    // R.id.open is missing, the message reports open after cancel and tvMessage were found.
    int id;
    missingId: {
      id = R.id.cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }
      id = R.id.tvMessage;
      TextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }
      id = R.id.open;
      TextView tvOpen = rootView.findViewById(id);
      if (tvOpen == null) {
        break missingId;
      }
      return new DefaultAppSheetBinding((LinearLayout) rootView, tvCancel, tvMessage, tvOpen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
