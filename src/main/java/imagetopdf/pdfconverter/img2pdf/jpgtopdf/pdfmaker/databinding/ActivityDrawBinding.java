/*
 * Binds the activity_draw layout, whose root is a ConstraintLayout, to fifteen named child views:
 * text controls, two bars, two PhotoEditorView instances, two progress bars, a color list, and a
 * brush size seek bar with its label. The inflate overloads inflate the layout and pass the root
 * to bind, which looks the children up one id at a time in declaration order. The first id that
 * finds nothing makes bind throw a NullPointerException naming it. A root of any type other than
 * ConstraintLayout fails the final cast.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

/**
 * View binding of activity_draw: the drawing view, the view the strokes are saved from, and the brush controls.
 */
public final class ActivityDrawBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * imgCloseEdit, imgDone, imgRedo and imgUndo are all TextViews; their views in the layout must
   * be TextViews, or the lookup's implicit cast throws.
   */
  @NonNull
  public final TextView imgCloseEdit;

  @NonNull
  public final TextView imgDone;

  @NonNull
  public final TextView imgRedo;

  @NonNull
  public final TextView imgUndo;

  @NonNull
  public final LinearLayout layoutBottomBar;

  /**
   * layoutEraser and layoutPan are ImageViews, while layoutTopBar and layoutBottomBar are
   * LinearLayouts.
   */
  @NonNull
  public final ImageView layoutEraser;

  @NonNull
  public final ImageView layoutPan;

  @NonNull
  public final LinearLayout layoutTopBar;

  /**
   * photoEditorView and photoEditorViewSave share the PhotoEditorView type but come from separate
   * ids, so they are two distinct views in the tree.
   */
  @NonNull
  public final PhotoEditorView photoEditorView;

  @NonNull
  public final PhotoEditorView photoEditorViewSave;

  /**
   * One of two separate progress bars, found under progressLoading and progressSaving
   * respectively.
   */
  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final ProgressBar progressSaving;

  @NonNull
  public final RecyclerView rvColors;

  /**
   * tvBrushSize is a separate TextView found under its own id; nothing in this class links it to
   * the seek bar's value.
   */
  @NonNull
  public final SeekBar seekBarBrushSize;

  @NonNull
  public final TextView tvBrushSize;

  private ActivityDrawBinding(@NonNull ConstraintLayout rootView, @NonNull TextView imgCloseEdit, @NonNull TextView imgDone, @NonNull TextView imgRedo, @NonNull TextView imgUndo, @NonNull LinearLayout layoutBottomBar, @NonNull ImageView layoutEraser, @NonNull ImageView layoutPan, @NonNull LinearLayout layoutTopBar, @NonNull PhotoEditorView photoEditorView, @NonNull PhotoEditorView photoEditorViewSave, @NonNull ProgressBar progressLoading, @NonNull ProgressBar progressSaving, @NonNull RecyclerView rvColors, @NonNull SeekBar seekBarBrushSize, @NonNull TextView tvBrushSize) {
    this.rootView = rootView;
    this.imgCloseEdit = imgCloseEdit;
    this.imgDone = imgDone;
    this.imgRedo = imgRedo;
    this.imgUndo = imgUndo;
    this.layoutBottomBar = layoutBottomBar;
    this.layoutEraser = layoutEraser;
    this.layoutPan = layoutPan;
    this.layoutTopBar = layoutTopBar;
    this.photoEditorView = photoEditorView;
    this.photoEditorViewSave = photoEditorViewSave;
    this.progressLoading = progressLoading;
    this.progressSaving = progressSaving;
    this.rvColors = rvColors;
    this.seekBarBrushSize = seekBarBrushSize;
    this.tvBrushSize = tvBrushSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDrawBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDrawBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params; the root is added below when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_draw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDrawBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves the block with id still holding the failed lookup. For example, if
    // photoEditorViewSave is missing, the nine lookups before it pass, id is
    // R.id.photoEditorViewSave, and the throw names it.
    missingId: {
      id = R.id.imgCloseEdit;
      TextView imgCloseEdit = rootView.findViewById(id);
      if (imgCloseEdit == null) {
        break missingId;
      }

      id = R.id.imgDone;
      TextView imgDone = rootView.findViewById(id);
      if (imgDone == null) {
        break missingId;
      }

      id = R.id.imgRedo;
      TextView imgRedo = rootView.findViewById(id);
      if (imgRedo == null) {
        break missingId;
      }

      id = R.id.imgUndo;
      TextView imgUndo = rootView.findViewById(id);
      if (imgUndo == null) {
        break missingId;
      }

      id = R.id.layoutBottomBar;
      LinearLayout layoutBottomBar = rootView.findViewById(id);
      if (layoutBottomBar == null) {
        break missingId;
      }

      id = R.id.layoutEraser;
      ImageView layoutEraser = rootView.findViewById(id);
      if (layoutEraser == null) {
        break missingId;
      }

      id = R.id.layoutPan;
      ImageView layoutPan = rootView.findViewById(id);
      if (layoutPan == null) {
        break missingId;
      }

      id = R.id.layoutTopBar;
      LinearLayout layoutTopBar = rootView.findViewById(id);
      if (layoutTopBar == null) {
        break missingId;
      }

      id = R.id.photoEditorView;
      PhotoEditorView photoEditorView = rootView.findViewById(id);
      if (photoEditorView == null) {
        break missingId;
      }

      id = R.id.photoEditorViewSave;
      PhotoEditorView photoEditorViewSave = rootView.findViewById(id);
      if (photoEditorViewSave == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = rootView.findViewById(id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.progressSaving;
      ProgressBar progressSaving = rootView.findViewById(id);
      if (progressSaving == null) {
        break missingId;
      }

      id = R.id.rvColors;
      RecyclerView rvColors = rootView.findViewById(id);
      if (rvColors == null) {
        break missingId;
      }

      id = R.id.seekBarBrushSize;
      SeekBar seekBarBrushSize = rootView.findViewById(id);
      if (seekBarBrushSize == null) {
        break missingId;
      }

      id = R.id.tvBrushSize;
      TextView tvBrushSize = rootView.findViewById(id);
      if (tvBrushSize == null) {
        break missingId;
      }

      // The argument order must follow the constructor's parameters. Several neighbours share a
      // type (four TextViews, two PhotoEditorViews, two ProgressBars), so a swap would still
      // compile and store views in the wrong fields.
      return new ActivityDrawBinding((ConstraintLayout) rootView, imgCloseEdit, imgDone, imgRedo, imgUndo, layoutBottomBar, layoutEraser, layoutPan, layoutTopBar, photoEditorView, photoEditorViewSave, progressLoading, progressSaving, rvColors, seekBarBrushSize, tvBrushSize);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
