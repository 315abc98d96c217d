/*
 * Binds the activity_tools_selection layout: a ConstraintLayout root with a back image, a title, a
 * RecyclerView, two LinearLayout sections and a MaterialButton. inflate builds the tree and hands
 * the root to bind. bind looks up six children by id, and a binding exists only if every one of
 * them is found. Otherwise it throws, naming the first missing id. Showing or hiding the sections
 * is left to the code that holds the binding.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * The tools list screen: back, title, the PDFs for the chosen tool, the empty notice and the merge bar.
 */
public final class ActivityToolsSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnBackpress;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final RecyclerView rvFiles;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout layoutMerge;

  @NonNull
  public final MaterialButton btnMerge;

  /**
   * Only bind calls this, after all six lookups have returned views.
   */
  private ActivityToolsSelectionBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView btnBackpress, @NonNull AppCompatTextView tvTitle, @NonNull RecyclerView rvFiles, @NonNull LinearLayout layoutEmpty, @NonNull LinearLayout layoutMerge, @NonNull MaterialButton btnMerge) {
    this.rootView = rootView;
    this.btnBackpress = btnBackpress;
    this.tvTitle = tvTitle;
    this.rvFiles = rvFiles;
    this.layoutEmpty = layoutEmpty;
    this.layoutMerge = layoutMerge;
    this.btnMerge = btnMerge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToolsSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolsSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the view here, so bind always gets the activity_tools_selection
    // root and never the parent.
    View root = inflater.inflate(R.layout.activity_tools_selection, parent, false);
    // The caller must pass a non-null parent whenever it asks to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToolsSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order. If btnBackpress and btnMerge were both absent, the error
    // names btnBackpress.
    missingId: {
      id = R.id.btnBackpress;
      AppCompatImageView btnBackpress = rootView.findViewById(id);
      if (btnBackpress == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.rvFiles;
      RecyclerView rvFiles = rootView.findViewById(id);
      if (rvFiles == null) {
        break missingId;
      }

      // layoutEmpty and layoutMerge must both be LinearLayouts; another view class under either id
      // throws ClassCastException rather than taking the null path.
      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = rootView.findViewById(id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layoutMerge;
      LinearLayout layoutMerge = rootView.findViewById(id);
      if (layoutMerge == null) {
        break missingId;
      }

      id = R.id.btnMerge;
      MaterialButton btnMerge = rootView.findViewById(id);
      if (btnMerge == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityToolsSelectionBinding((ConstraintLayout) rootView, btnBackpress, tvTitle, rvFiles, layoutEmpty, layoutMerge, btnMerge);
    }
    // Names the missing view in package:id/name form so the failing layout id can be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
