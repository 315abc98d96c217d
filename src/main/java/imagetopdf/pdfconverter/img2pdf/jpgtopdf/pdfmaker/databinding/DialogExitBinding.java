/*
 * Binds the dialog_exit layout, a LinearLayout root with seven required views: the ad_container
 * FrameLayout and ad_label text, the no_ad_layout LinearLayout with its no_ad_text, and the
 * btn_close, btn_confirm and btn_exit TextViews. inflate creates the tree, and bind resolves each
 * child once by id, in field order, before the private constructor stores them.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding of layout dialog_exit, kept by hand in the form of a generated one.
 */
public final class DialogExitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final TextView adLabel;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final LinearLayout noAdLayout;

  @NonNull
  public final TextView noAdText;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView btnExit;

  private DialogExitBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adContainer, @NonNull TextView adLabel, @NonNull TextView btnClose, @NonNull LinearLayout noAdLayout, @NonNull TextView noAdText, @NonNull TextView btnConfirm, @NonNull TextView btnExit) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adLabel = adLabel;
    this.btnClose = btnClose;
    this.noAdLayout = noAdLayout;
    this.noAdText = noAdText;
    this.btnConfirm = btnConfirm;
    this.btnExit = btnExit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is fine with attachToParent false, as the one-argument overload relies on. With
   * true, parent.addView needs a real parent.
   */
  @NonNull
  public static DialogExitBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExitBinding bind(@NonNull View rootView) {
    int id;
    // Every one of the seven views is required, so the layout must contain all of them no matter
    // which are visible at runtime. The first one missing, in this lookup order, is the one named
    // in the exception.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = rootView.findViewById(id);
      if (adContainer == null) {
        break missingId;
      }
      id = R.id.ad_label;
      TextView adLabel = rootView.findViewById(id);
      if (adLabel == null) {
        break missingId;
      }
      id = R.id.btn_close;
      TextView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }
      id = R.id.no_ad_layout;
      // noAdLayout is typed LinearLayout while adContainer is a FrameLayout. The typed assignment
      // fails with ClassCastException if the view at that id has another type.
      LinearLayout noAdLayout = rootView.findViewById(id);
      if (noAdLayout == null) {
        break missingId;
      }
      id = R.id.no_ad_text;
      TextView noAdText = rootView.findViewById(id);
      if (noAdText == null) {
        break missingId;
      }
      id = R.id.btn_confirm;
      TextView btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }
      id = R.id.btn_exit;
      TextView btnExit = rootView.findViewById(id);
      if (btnExit == null) {
        break missingId;
      }
      return new DialogExitBinding((LinearLayout) rootView, adContainer, adLabel, btnClose, noAdLayout, noAdText, btnConfirm, btnExit);
    }
    // Resolves the numeric id to its full resource name for the message, for example the name of
    // btn_exit when only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
