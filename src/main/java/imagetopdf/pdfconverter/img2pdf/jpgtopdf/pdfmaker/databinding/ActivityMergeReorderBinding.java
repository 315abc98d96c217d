/*
 * Resolves the five views of activity_merge_reorder against a ConstraintLayout root and keeps them
 * in final fields, so screen code reaches them without further lookups. inflate creates the tree
 * and passes its root to bind. bind checks the ids in order and throws, naming the first one that
 * is absent.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * The reorder screen of merge and split: back, title, add more, the files or parts, and the merge or split button.
 */
public final class ActivityMergeReorderBinding implements ViewBinding {
  /**
   * Root typed as ConstraintLayout; bind casts the view it receives to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatImageView ivAddMore;

  @NonNull
  public final RecyclerView rvMergeReorder;

  @NonNull
  public final MaterialButton btnMerge;

  private ActivityMergeReorderBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView ivBack, @NonNull AppCompatTextView tvTitle, @NonNull AppCompatImageView ivAddMore, @NonNull RecyclerView rvMergeReorder, @NonNull MaterialButton btnMerge) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
    this.ivAddMore = ivAddMore;
    this.rvMergeReorder = rvMergeReorder;
    this.btnMerge = btnMerge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMergeReorderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; adding the root to the screen is left to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMergeReorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false so the inflater hands back the layout root, not the parent. Attaching is
    // done by hand afterwards, and that fails on a null parent.
    View root = inflater.inflate(R.layout.activity_merge_reorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMergeReorderBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup leaves this block with id still naming the view, and the throw below reports
    // it.
    missingId: {
      id = R.id.ivBack;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.ivAddMore;
      AppCompatImageView ivAddMore = rootView.findViewById(id);
      if (ivAddMore == null) {
        break missingId;
      }

      id = R.id.rvMergeReorder;
      RecyclerView rvMergeReorder = rootView.findViewById(id);
      if (rvMergeReorder == null) {
        break missingId;
      }

      // The button is typed MaterialButton, so the element under btnMerge must be that class or a
      // subclass, or the assignment throws ClassCastException.
      id = R.id.btnMerge;
      MaterialButton btnMerge = rootView.findViewById(id);
      if (btnMerge == null) {
        break missingId;
      }

      // Reached only after all five views were found.
      return new ActivityMergeReorderBinding((ConstraintLayout) rootView, ivBack, tvTitle, ivAddMore, rvMergeReorder, btnMerge);
    }
    // Builds the message from the resource name of the id that failed, for example one ending in
    // id/rvMergeReorder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
