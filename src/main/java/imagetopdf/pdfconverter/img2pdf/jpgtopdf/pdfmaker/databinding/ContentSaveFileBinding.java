package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds every view of the save-file content layout as final references, rooted at a
 * ConstraintLayout.
 */
public final class ContentSaveFileBinding implements ViewBinding {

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
   * Typed as ConstraintLayout, not ProgressBar, so ProgressBar methods such as setProgress cannot
   * be called on it.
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

  /**
   * All 19 arguments are positional, and several share a type: eight AppCompatTextView slots are
   * interleaved with image views. Swapping two same-typed arguments still compiles but binds the
   * wrong view, so keep the call order matched to the parameter list.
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
      @NonNull AppCompatTextView pathText, @NonNull AppCompatTextView statusText) {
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
  }

  /**
   * Returns the first constructor argument, which may differ from contentContainer.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
