package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields, so callers can reach nothing beyond getRoot.
 */
public final class DialogAddTextBinding implements ViewBinding {

  @Override
  public @NonNull View getRoot() {
    return null;
  }
}
