/*
 * Binds the save-file content layout. inflate builds content_save_file, and bind gathers nineteen
 * views by id plus the root, which is cast to ConstraintLayout, into public final fields. Unlike
 * the checked binds beside it, bind looks each id up once and passes the result straight to the
 * constructor, with no missing-id check. An id absent from the layout therefore leaves its field
 * null instead of throwing.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

public final class ContentSaveFileBinding implements ViewBinding {

  /**
   * Public here, so callers reach the root both through this field and through getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView dateText;

  @NonNull
  public final AppCompatTextView fileNameText;

  @NonNull
  public final AppCompatCheckBox saveCheckBox;

  @NonNull
  public final ConstraintLayout contentContainer;

  /**
   * Typed as ConstraintLayout, so the view under loading_progress_bar must be a ConstraintLayout,
   * and ProgressBar methods are not available on it.
   */
  @NonNull
  public final ConstraintLayout loadingProgressBar;

  @NonNull
  public final AppCompatTextView fileSizeText;

  @NonNull
  public final AppCompatImageView deleteIcon;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatImageView previewImage;

  @NonNull
  public final AppCompatImageView shareIcon;

  @NonNull
  public final AppCompatImageView thumbnailImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar saveProgressBar;

  @NonNull
  public final RecyclerView fileList;

  @NonNull
  public final AppCompatImageView actionIcon;

  @NonNull
  public final AppCompatTextView pageCountText;

  @NonNull
  public final AppCompatTextView pathText;

  @NonNull
  public final AppCompatTextView statusText;

  /** The bottom bar (password, crop, save), hidden while images are selected. */
  @NonNull
  public final ConstraintLayout progressContainer;

  /**
   * Public, unlike the private constructors of the other bindings, so a binding can be assembled
   * from views found elsewhere. Each argument is stored as given, nulls included.
   */
  public ContentSaveFileBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView dateText, @NonNull AppCompatTextView fileNameText,
      @NonNull AppCompatCheckBox saveCheckBox, @NonNull ConstraintLayout contentContainer,
      @NonNull ConstraintLayout loadingProgressBar, @NonNull AppCompatTextView fileSizeText,
      @NonNull AppCompatImageView deleteIcon, @NonNull AppCompatImageView iconImage,
      @NonNull AppCompatImageView previewImage, @NonNull AppCompatImageView shareIcon,
      @NonNull AppCompatImageView thumbnailImage, @NonNull ProgressBar progressBar,
      @NonNull ProgressBar saveProgressBar, @NonNull RecyclerView fileList,
      @NonNull AppCompatImageView actionIcon, @NonNull AppCompatTextView pageCountText,
      @NonNull AppCompatTextView pathText, @NonNull AppCompatTextView statusText,
      @NonNull ConstraintLayout progressContainer) {
    this.rootView = rootView;
    this.dateText = dateText;
    this.fileNameText = fileNameText;
    this.saveCheckBox = saveCheckBox;
    this.contentContainer = contentContainer;
    this.loadingProgressBar = loadingProgressBar;
    this.fileSizeText = fileSizeText;
    this.deleteIcon = deleteIcon;
    this.iconImage = iconImage;
    this.previewImage = previewImage;
    this.shareIcon = shareIcon;
    this.thumbnailImage = thumbnailImage;
    this.progressBar = progressBar;
    this.saveProgressBar = saveProgressBar;
    this.fileList = fileList;
    this.actionIcon = actionIcon;
    this.pageCountText = pageCountText;
    this.pathText = pathText;
    this.statusText = statusText;
    this.progressContainer = progressContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSaveFileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are ignored and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSaveFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params because attach is false; the addView below does the
    // attaching, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.content_save_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSaveFileBinding bind(@NonNull View rootView) {
    // Each findViewById result is cast to its parameter's type. A view of another class under one
    // of these ids fails with ClassCastException, while an absent id passes null straight through.
    return new ContentSaveFileBinding((ConstraintLayout) rootView,
        rootView.findViewById(R.id.date_text), rootView.findViewById(R.id.file_name_text),
        rootView.findViewById(R.id.save_check_box), rootView.findViewById(R.id.content_container),
        rootView.findViewById(R.id.loading_progress_bar), rootView.findViewById(R.id.file_size_text),
        rootView.findViewById(R.id.delete_icon), rootView.findViewById(R.id.icon_image),
        rootView.findViewById(R.id.preview_image), rootView.findViewById(R.id.share_icon),
        rootView.findViewById(R.id.thumbnail_image), rootView.findViewById(R.id.progress_bar),
        rootView.findViewById(R.id.save_progress_bar), rootView.findViewById(R.id.file_list),
        rootView.findViewById(R.id.action_icon), rootView.findViewById(R.id.page_count_text),
        rootView.findViewById(R.id.path_text), rootView.findViewById(R.id.status_text),
        rootView.findViewById(R.id.progress_container));
  }

}
