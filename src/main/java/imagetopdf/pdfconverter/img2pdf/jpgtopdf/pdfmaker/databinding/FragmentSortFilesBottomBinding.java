/*
 * Gives typed access to the fragment_sort_files_bottom layout, a LinearLayout root with four
 * groups: last_modified, name, size_asc and size_desc. Each group is made of a ConstraintLayout,
 * an ImageView and a TextView. bind finds the twelve views by id, grouped by kind rather than by
 * option, and builds the binding only when all were found. Fields are final, so a binding always
 * points at the views of the tree passed to bind.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding for layout/fragment_sort_files_bottom.xml, kept by hand in the form of a generated binding.
 */
public final class FragmentSortFilesBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four ConstraintLayout fields are the first four lookups in bind, so a missing one is
   * reported before any image or text is checked.
   */
  @NonNull
  public final ConstraintLayout clLastModified;

  @NonNull
  public final ConstraintLayout clName;

  @NonNull
  public final ConstraintLayout clSizeAsc;

  @NonNull
  public final ConstraintLayout clSizeDesc;

  /**
   * The image views are looked up next. They are typed ImageView, so any ImageView subclass in the
   * layout also satisfies the typed assignment.
   */
  @NonNull
  public final ImageView ivLastModified;

  @NonNull
  public final ImageView ivName;

  @NonNull
  public final ImageView ivSizeAsc;

  @NonNull
  public final ImageView ivSizeDesc;

  @NonNull
  public final TextView tvLastModified;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSizeAsc;

  @NonNull
  public final TextView tvSizeDesc;

  private FragmentSortFilesBottomBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clLastModified, @NonNull ConstraintLayout clName, @NonNull ConstraintLayout clSizeAsc, @NonNull ConstraintLayout clSizeDesc, @NonNull ImageView ivLastModified, @NonNull ImageView ivName, @NonNull ImageView ivSizeAsc, @NonNull ImageView ivSizeDesc, @NonNull TextView tvLastModified, @NonNull TextView tvName, @NonNull TextView tvSizeAsc, @NonNull TextView tvSizeDesc) {
    this.rootView = rootView;
    this.clLastModified = clLastModified;
    this.clName = clName;
    this.clSizeAsc = clSizeAsc;
    this.clSizeDesc = clSizeDesc;
    this.ivLastModified = ivLastModified;
    this.ivName = ivName;
    this.ivSizeAsc = ivSizeAsc;
    this.ivSizeDesc = ivSizeDesc;
    this.tvLastModified = tvLastModified;
    this.tvName = tvName;
    this.tvSizeAsc = tvSizeAsc;
    this.tvSizeDesc = tvSizeDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSortFilesBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSortFilesBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater only uses parent for layout params. Attaching is the
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_sort_files_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSortFilesBottomBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go containers, then images, then texts. A layout lacking both iv_size_asc and
    // tv_name therefore reports iv_size_asc: it is the seventh lookup and tv_name the tenth, and
    // the first null breaks out with id still on it.
    missingId: {
      id = R.id.cl_last_modified;
      ConstraintLayout clLastModified = rootView.findViewById(id);
      if (clLastModified == null) {
        break missingId;
      }
      id = R.id.cl_name;
      ConstraintLayout clName = rootView.findViewById(id);
      if (clName == null) {
        break missingId;
      }
      id = R.id.cl_size_asc;
      ConstraintLayout clSizeAsc = rootView.findViewById(id);
      if (clSizeAsc == null) {
        break missingId;
      }
      id = R.id.cl_size_desc;
      ConstraintLayout clSizeDesc = rootView.findViewById(id);
      if (clSizeDesc == null) {
        break missingId;
      }
      id = R.id.iv_last_modified;
      ImageView ivLastModified = rootView.findViewById(id);
      if (ivLastModified == null) {
        break missingId;
      }
      id = R.id.iv_name;
      ImageView ivName = rootView.findViewById(id);
      if (ivName == null) {
        break missingId;
      }
      id = R.id.iv_size_asc;
      ImageView ivSizeAsc = rootView.findViewById(id);
      if (ivSizeAsc == null) {
        break missingId;
      }
      id = R.id.iv_size_desc;
      ImageView ivSizeDesc = rootView.findViewById(id);
      if (ivSizeDesc == null) {
        break missingId;
      }
      id = R.id.tv_last_modified;
      TextView tvLastModified = rootView.findViewById(id);
      if (tvLastModified == null) {
        break missingId;
      }
      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }
      id = R.id.tv_size_asc;
      TextView tvSizeAsc = rootView.findViewById(id);
      if (tvSizeAsc == null) {
        break missingId;
      }
      id = R.id.tv_size_desc;
      TextView tvSizeDesc = rootView.findViewById(id);
      if (tvSizeDesc == null) {
        break missingId;
      }
      // The cast needs the root to be a LinearLayout. With another root type it throws
      // ClassCastException, even after all twelve lookups succeeded.
      return new FragmentSortFilesBottomBinding((LinearLayout) rootView, clLastModified, clName, clSizeAsc, clSizeDesc, ivLastModified, ivName, ivSizeAsc, ivSizeDesc, tvLastModified, tvName, tvSizeAsc, tvSizeDesc);
    }
    // Resolves the failed id to its resource name so the message identifies the view, for example
    // the tv_size_desc entry when only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

