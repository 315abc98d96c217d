/*
 * Gives typed access to the PDF viewer's bottom options sheet. inflate builds the tree from
 * R.layout.pdf_viewer_option_bottom and hands its root to bind. bind resolves seventeen child
 * views by id in declaration order. The first id it cannot find ends binding with a
 * NullPointerException naming that id, so a caller never gets a partly filled binding. All
 * references are final and are fixed in the private constructor.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding for layout/pdf_viewer_option_bottom.xml, kept by hand in the form of a generated binding.
 */
public final class PdfViewerOptionBottomBinding implements ViewBinding {
  /**
   * The LinearLayout given to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout deleteLayout;

  @NonNull
  public final LinearLayout driveLayout;

  @NonNull
  public final TextView driveNewIcon;

  @NonNull
  public final LinearLayout exportLayout;

  @NonNull
  public final TextView exportTextView;

  /**
   * The three fit modes (height, page, width) each have an icon, a container row and a label. All
   * nine views are bound separately, so each part can be reached on its own.
   */
  @NonNull
  public final ImageView fitHeightIcon;

  @NonNull
  public final LinearLayout fitHeightLayout;

  @NonNull
  public final TextView fitHeightText;

  @NonNull
  public final ImageView fitPageIcon;

  @NonNull
  public final LinearLayout fitPageLayout;

  @NonNull
  public final TextView fitPageText;

  @NonNull
  public final ImageView fitWidthIcon;

  @NonNull
  public final LinearLayout fitWidthLayout;

  @NonNull
  public final TextView fitWidthText;

  @NonNull
  public final LinearLayout gotoPageLayout;

  @NonNull
  public final LinearLayout printLayout;

  /**
   * This is a SwitchCompat, not the platform Switch. The view in the layout with this id must be a
   * SwitchCompat or a subclass of it.
   */
  @NonNull
  public final SwitchCompat verticalLayoutSwitch;

  /**
   * Reached only from bind once all seventeen lookups have succeeded. The argument order must
   * match the field list exactly, because most of the parameters share a type and a swap would
   * still compile.
   */
  private PdfViewerOptionBottomBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout deleteLayout, @NonNull LinearLayout driveLayout, @NonNull TextView driveNewIcon, @NonNull LinearLayout exportLayout, @NonNull TextView exportTextView, @NonNull ImageView fitHeightIcon, @NonNull LinearLayout fitHeightLayout, @NonNull TextView fitHeightText, @NonNull ImageView fitPageIcon, @NonNull LinearLayout fitPageLayout, @NonNull TextView fitPageText, @NonNull ImageView fitWidthIcon, @NonNull LinearLayout fitWidthLayout, @NonNull TextView fitWidthText, @NonNull LinearLayout gotoPageLayout, @NonNull LinearLayout printLayout, @NonNull SwitchCompat verticalLayoutSwitch) {
    this.rootView = rootView;
    this.deleteLayout = deleteLayout;
    this.driveLayout = driveLayout;
    this.driveNewIcon = driveNewIcon;
    this.exportLayout = exportLayout;
    this.exportTextView = exportTextView;
    this.fitHeightIcon = fitHeightIcon;
    this.fitHeightLayout = fitHeightLayout;
    this.fitHeightText = fitHeightText;
    this.fitPageIcon = fitPageIcon;
    this.fitPageLayout = fitPageLayout;
    this.fitPageText = fitPageText;
    this.fitWidthIcon = fitWidthIcon;
    this.fitWidthLayout = fitWidthLayout;
    this.fitWidthText = fitWidthText;
    this.gotoPageLayout = gotoPageLayout;
    this.printLayout = printLayout;
    this.verticalLayoutSwitch = verticalLayoutSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfViewerOptionBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form: the root is neither given parent layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfViewerOptionBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater, so it returns the inflated root itself. With true it
    // would return parent, and bind would then look inside the wrong view.
    View root = inflater.inflate(R.layout.pdf_viewer_option_bottom, parent, false);
    // Manual attach. A true flag therefore needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfViewerOptionBottomBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it is the id that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the shared error path. Only a full
    // pass reaches the return inside it.
    missingId: {
      id = R.id.deleteLayout;
      // findViewById's generic return is cast to the declared variable type. A view with this id
      // but of another class throws ClassCastException instead of returning null.
      LinearLayout deleteLayout = rootView.findViewById(id);
      if (deleteLayout == null) {
        break missingId;
      }
      id = R.id.driveLayout;
      LinearLayout driveLayout = rootView.findViewById(id);
      if (driveLayout == null) {
        break missingId;
      }
      id = R.id.driveNewIcon;
      TextView driveNewIcon = rootView.findViewById(id);
      if (driveNewIcon == null) {
        break missingId;
      }
      id = R.id.exportLayout;
      LinearLayout exportLayout = rootView.findViewById(id);
      if (exportLayout == null) {
        break missingId;
      }
      id = R.id.exportTextView;
      TextView exportTextView = rootView.findViewById(id);
      if (exportTextView == null) {
        break missingId;
      }
      // Lookups run in field order and stop at the first miss. If both fitHeightIcon and
      // printLayout were absent, the error would name only fitHeightIcon.
      id = R.id.fitHeightIcon;
      ImageView fitHeightIcon = rootView.findViewById(id);
      if (fitHeightIcon == null) {
        break missingId;
      }
      id = R.id.fitHeightLayout;
      LinearLayout fitHeightLayout = rootView.findViewById(id);
      if (fitHeightLayout == null) {
        break missingId;
      }
      id = R.id.fitHeightText;
      TextView fitHeightText = rootView.findViewById(id);
      if (fitHeightText == null) {
        break missingId;
      }
      id = R.id.fitPageIcon;
      ImageView fitPageIcon = rootView.findViewById(id);
      if (fitPageIcon == null) {
        break missingId;
      }
      id = R.id.fitPageLayout;
      LinearLayout fitPageLayout = rootView.findViewById(id);
      if (fitPageLayout == null) {
        break missingId;
      }
      id = R.id.fitPageText;
      TextView fitPageText = rootView.findViewById(id);
      if (fitPageText == null) {
        break missingId;
      }
      id = R.id.fitWidthIcon;
      ImageView fitWidthIcon = rootView.findViewById(id);
      if (fitWidthIcon == null) {
        break missingId;
      }
      id = R.id.fitWidthLayout;
      LinearLayout fitWidthLayout = rootView.findViewById(id);
      if (fitWidthLayout == null) {
        break missingId;
      }
      id = R.id.fitWidthText;
      TextView fitWidthText = rootView.findViewById(id);
      if (fitWidthText == null) {
        break missingId;
      }
      id = R.id.gotoPageLayout;
      LinearLayout gotoPageLayout = rootView.findViewById(id);
      if (gotoPageLayout == null) {
        break missingId;
      }
      id = R.id.printLayout;
      LinearLayout printLayout = rootView.findViewById(id);
      if (printLayout == null) {
        break missingId;
      }
      id = R.id.verticalLayoutSwitch;
      SwitchCompat verticalLayoutSwitch = rootView.findViewById(id);
      if (verticalLayoutSwitch == null) {
        break missingId;
      }
      // The cast requires the layout's root to be a LinearLayout.
      return new PdfViewerOptionBottomBinding((LinearLayout) rootView, deleteLayout, driveLayout, driveNewIcon, exportLayout, exportTextView, fitHeightIcon, fitHeightLayout, fitHeightText, fitPageIcon, fitPageLayout, fitPageText, fitWidthIcon, fitWidthLayout, fitWidthText, gotoPageLayout, printLayout, verticalLayoutSwitch);
    }
    // getResourceName turns the int id into its package:id/name form, so the exception text names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
