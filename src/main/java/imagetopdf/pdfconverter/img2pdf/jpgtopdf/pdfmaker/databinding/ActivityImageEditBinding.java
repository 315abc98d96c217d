/*
 * Wraps the activity_image_edit view tree in eleven final fields plus its root. inflate creates
 * the tree and hands its root to bind. bind resolves every id in a fixed order, and at the first
 * one not found it stops and throws with that id's resource name. A binding therefore exists only
 * when every view was found, and the private constructor is the only place the fields are set.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.xiaopo.flying.sticker.StickerView;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding of activity_image_edit: the picture under its sticker layer and the edit entries.
 */
public final class ActivityImageEditBinding implements ViewBinding {
  /**
   * Root of the tree; bind casts the view it is given to LinearLayout, so binding a tree with
   * another root type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar bitmapProgressbar;

  @NonNull
  public final Button btnSaveEdit;

  @NonNull
  public final TextView imgDrawhomeEdit;

  @NonNull
  public final TextView laySign;

  @NonNull
  public final TextView layoutBackground;

  @NonNull
  public final TextView laypainter;

  @NonNull
  public final TextView laytext;

  @NonNull
  public final ImageView pdfimageEdit;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final StickerView stickersImgEdit;

  @NonNull
  public final TextView texteditor;

  private ActivityImageEditBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar bitmapProgressbar, @NonNull Button btnSaveEdit, @NonNull TextView imgDrawhomeEdit, @NonNull TextView laySign, @NonNull TextView layoutBackground, @NonNull TextView laypainter, @NonNull TextView laytext, @NonNull ImageView pdfimageEdit, @NonNull ProgressBar progressbar, @NonNull StickerView stickersImgEdit, @NonNull TextView texteditor) {
    this.rootView = rootView;
    this.bitmapProgressbar = bitmapProgressbar;
    this.btnSaveEdit = btnSaveEdit;
    this.imgDrawhomeEdit = imgDrawhomeEdit;
    this.laySign = laySign;
    this.layoutBackground = layoutBackground;
    this.laypainter = laypainter;
    this.laytext = laytext;
    this.pdfimageEdit = pdfimageEdit;
    this.progressbar = progressbar;
    this.stickersImgEdit = stickersImgEdit;
    this.texteditor = texteditor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns the layout root rather than the parent.
    // The parent only supplies layout params, and adding to it is done just after, which requires
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_image_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageEditBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that when a break leaves the block it still names
    // the view that was not found.
    int id;
    // Labelled block: any null lookup breaks out to the throw below and skips the constructor. The
    // return inside runs only when every lookup succeeded.
    missingId: {
      id = R.id.bitmap_progressbar;
      // findViewById searches the whole subtree under rootView, not only its direct children, and
      // its result is cast to the local's type. If the element under an id has another class, this
      // throws ClassCastException rather than breaking out.
      ProgressBar bitmapProgressbar = rootView.findViewById(id);
      if (bitmapProgressbar == null) {
        break missingId;
      }

      id = R.id.btn_save_edit;
      Button btnSaveEdit = rootView.findViewById(id);
      if (btnSaveEdit == null) {
        break missingId;
      }

      id = R.id.img_drawhome_edit;
      TextView imgDrawhomeEdit = rootView.findViewById(id);
      if (imgDrawhomeEdit == null) {
        break missingId;
      }

      id = R.id.laySign;
      TextView laySign = rootView.findViewById(id);
      if (laySign == null) {
        break missingId;
      }

      id = R.id.layout_background;
      TextView layoutBackground = rootView.findViewById(id);
      if (layoutBackground == null) {
        break missingId;
      }

      id = R.id.laypainter;
      TextView laypainter = rootView.findViewById(id);
      if (laypainter == null) {
        break missingId;
      }

      id = R.id.laytext;
      TextView laytext = rootView.findViewById(id);
      if (laytext == null) {
        break missingId;
      }

      id = R.id.pdfimage_edit;
      ImageView pdfimageEdit = rootView.findViewById(id);
      if (pdfimageEdit == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = rootView.findViewById(id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.stickers_img_edit;
      // The StickerView comes from the com.xiaopo.flying.sticker library and is resolved like the
      // plain views, so the layout must declare that class under stickers_img_edit.
      StickerView stickersImgEdit = rootView.findViewById(id);
      if (stickersImgEdit == null) {
        break missingId;
      }

      id = R.id.texteditor;
      TextView texteditor = rootView.findViewById(id);
      if (texteditor == null) {
        break missingId;
      }

      // Reached only after all eleven lookups returned non-null, so every @NonNull field holds a
      // real view.
      return new ActivityImageEditBinding((LinearLayout) rootView, bitmapProgressbar, btnSaveEdit, imgDrawhomeEdit, laySign, layoutBackground, laypainter, laytext, pdfimageEdit, progressbar, stickersImgEdit, texteditor);
    }
    // getResourceName turns the numeric id into its package:type/name form, so a missing
    // texteditor gives a message ending in id/texteditor.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
