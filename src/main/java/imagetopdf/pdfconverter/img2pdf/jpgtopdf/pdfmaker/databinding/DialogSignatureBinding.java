/*
 * Binds dialog_signature. bind searches seven ids in order (the three buttons, the three colour
 * cards, then the SignaturePad) and builds the binding only when all are present. A missing id
 * stops the search and throws a NullPointerException whose message gives that id's resource name.
 * The constructor is private, so instances come only from bind or the inflate methods that call
 * it.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.Nullable;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.card.MaterialCardView;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of dialog_signature: the signature pad, its three pen colours and the buttons.
 */
public final class DialogSignatureBinding implements ViewBinding {
  /**
   * Private; callers reach the root only through getRoot, which returns it as a View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final MaterialCardView cardBlack;

  @NonNull
  public final MaterialCardView cardBlue;

  @NonNull
  public final MaterialCardView cardRed;

  /**
   * A view from the imported SignaturePad library; bind requires it to be present under id
   * signaturePad.
   */
  @NonNull
  public final SignaturePad signaturePad;

  private DialogSignatureBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel, @NonNull Button btnClear, @NonNull Button btnSave, @NonNull MaterialCardView cardBlack, @NonNull MaterialCardView cardBlue, @NonNull MaterialCardView cardRed, @NonNull SignaturePad signaturePad) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClear = btnClear;
    this.btnSave = btnSave;
    this.cardBlack = cardBlack;
    this.cardBlue = cardBlue;
    this.cardRed = cardRed;
    this.signaturePad = signaturePad;
  }

  @Override
  public @NonNull View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSignatureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can build layout params, and attach stays false. The
    // root is then added by hand when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSignatureBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so the failing id is the last one set. For example, without
    // cardBlue the message names cardBlue, and cardRed and signaturePad are skipped.
    int id;
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClear;
      Button btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cardBlack;
      MaterialCardView cardBlack = rootView.findViewById(id);
      if (cardBlack == null) {
        break missingId;
      }

      id = R.id.cardBlue;
      MaterialCardView cardBlue = rootView.findViewById(id);
      if (cardBlue == null) {
        break missingId;
      }

      id = R.id.cardRed;
      MaterialCardView cardRed = rootView.findViewById(id);
      if (cardRed == null) {
        break missingId;
      }

      id = R.id.signaturePad;
      SignaturePad signaturePad = rootView.findViewById(id);
      if (signaturePad == null) {
        break missingId;
      }

      // All seven views were found, but the root must still be a LinearLayout or this cast fails
      // with ClassCastException.
      return new DialogSignatureBinding((LinearLayout) rootView, btnCancel, btnClear, btnSave, cardBlack, cardBlue, cardRed, signaturePad);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
