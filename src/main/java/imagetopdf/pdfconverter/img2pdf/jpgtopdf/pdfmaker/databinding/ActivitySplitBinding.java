/*
 * Binds the activity_split layout, whose root is a ConstraintLayout holding a back image, title
 * text, a RecyclerView, a pages text and a MaterialButton. inflate builds the tree without
 * attaching it and passes the root to bind. bind resolves the five children in a fixed order and
 * builds the binding only if all are present; otherwise it throws with the first missing id.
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
 * The split screen: back, the file name, the grid of pages, the count of picked pages and the button that makes a part of them.
 */
public final class ActivitySplitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final RecyclerView rvSplit;

  @NonNull
  public final AppCompatTextView tvPages;

  @NonNull
  public final MaterialButton btnSplit;

  /**
   * Private, so every instance comes from bind with all five references checked for null.
   */
  private ActivitySplitBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView ivBack, @NonNull AppCompatTextView tvTitle, @NonNull RecyclerView rvSplit, @NonNull AppCompatTextView tvPages, @NonNull MaterialButton btnSplit) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
    this.rvSplit = rvSplit;
    this.tvPages = tvPages;
    this.btnSplit = btnSplit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The false flag makes the inflater return the layout root, which is what bind expects; a
    // given parent only supplies its layout params.
    View root = inflater.inflate(R.layout.activity_split, parent, false);
    // Attaching happens here instead of in the inflater, and needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplitBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the throw with id left on that
    // lookup.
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

      id = R.id.rvSplit;
      RecyclerView rvSplit = rootView.findViewById(id);
      if (rvSplit == null) {
        break missingId;
      }

      id = R.id.tvPages;
      AppCompatTextView tvPages = rootView.findViewById(id);
      if (tvPages == null) {
        break missingId;
      }

      id = R.id.btnSplit;
      // btnSplit must be a MaterialButton or a subclass; a plain Button under this id throws
      // ClassCastException.
      MaterialButton btnSplit = rootView.findViewById(id);
      if (btnSplit == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ActivitySplitBinding((ConstraintLayout) rootView, ivBack, tvTitle, rvSplit, tvPages, btnSplit);
    }
    // Turns the numeric id into its package:id/name form, for example ending in id/btnSplit when
    // only that view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
