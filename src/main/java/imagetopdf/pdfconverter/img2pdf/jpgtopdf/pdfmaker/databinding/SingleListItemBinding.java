/*
 * Binds one row of the files list. inflate builds single_list_item, and bind looks up ten required
 * views, returning a binding only when every one is found. The lookups run in a fixed order and
 * stop at the first absent id with a NullPointerException naming it. The root is cast to
 * ConstraintLayout, and the constructor is private, so each instance comes through bind.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.imageview.ShapeableImageView;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * The Files list row (layout/single_list_item.xml, the row FilesAdapter inflates), kept by hand in the
 * form of a generated binding.
 */
public final class SingleListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbCheckbox;

  @NonNull
  public final AppCompatImageView icBadge;

  /**
   * Looked up by id itemContainer, separately from the root itself.
   */
  @NonNull
  public final ConstraintLayout itemContainer;

  @NonNull
  public final AppCompatImageView ivImage;

  @NonNull
  public final AppCompatImageView ivMenuMore;

  /**
   * A ShapeableImageView, unlike the other images, so bind needs that class under iv_thumbnail.
   */
  @NonNull
  public final ShapeableImageView ivThumbnail;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvFolder;

  @NonNull
  public final AppCompatTextView tvSize;

  @NonNull
  public final AppCompatTextView tvTitle;

  private SingleListItemBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatCheckBox cbCheckbox, @NonNull AppCompatImageView icBadge, @NonNull ConstraintLayout itemContainer, @NonNull AppCompatImageView ivImage, @NonNull AppCompatImageView ivMenuMore, @NonNull ShapeableImageView ivThumbnail, @NonNull AppCompatTextView tvDate, @NonNull AppCompatTextView tvFolder, @NonNull AppCompatTextView tvSize, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.cbCheckbox = cbCheckbox;
    this.icBadge = icBadge;
    this.itemContainer = itemContainer;
    this.ivImage = ivImage;
    this.ivMenuMore = ivMenuMore;
    this.ivThumbnail = ivThumbnail;
    this.tvDate = tvDate;
    this.tvFolder = tvFolder;
    this.tvSize = tvSize;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row's layout_ attributes are dropped and the row stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params because attach is false; the row is added by hand when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.single_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleListItemBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the missing view. For example, a row
    // without tv_date gives a message naming tv_date, and tv_folder, tv_size and tv_title are
    // never searched.
    int id;
    missingId: {
      id = R.id.cb_checkbox;
      AppCompatCheckBox cbCheckbox = rootView.findViewById(id);
      if (cbCheckbox == null) {
        break missingId;
      }
      // The id keeps its mixed case, ic_Badge, and must match the layout exactly.
      id = R.id.ic_Badge;
      AppCompatImageView icBadge = rootView.findViewById(id);
      if (icBadge == null) {
        break missingId;
      }
      id = R.id.itemContainer;
      ConstraintLayout itemContainer = rootView.findViewById(id);
      if (itemContainer == null) {
        break missingId;
      }
      id = R.id.iv_image;
      AppCompatImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }
      id = R.id.iv_menu_more;
      AppCompatImageView ivMenuMore = rootView.findViewById(id);
      if (ivMenuMore == null) {
        break missingId;
      }
      id = R.id.iv_thumbnail;
      ShapeableImageView ivThumbnail = rootView.findViewById(id);
      if (ivThumbnail == null) {
        break missingId;
      }
      id = R.id.tv_date;
      AppCompatTextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }
      id = R.id.tv_folder;
      AppCompatTextView tvFolder = rootView.findViewById(id);
      if (tvFolder == null) {
        break missingId;
      }
      id = R.id.tv_size;
      AppCompatTextView tvSize = rootView.findViewById(id);
      if (tvSize == null) {
        break missingId;
      }
      id = R.id.tv_title;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }
      // All ten views were found, but the cast still throws ClassCastException if the row's root
      // is not a ConstraintLayout.
      return new SingleListItemBinding((ConstraintLayout) rootView, cbCheckbox, icBadge, itemContainer, ivImage, ivMenuMore, ivThumbnail, tvDate, tvFolder, tvSize, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

