/*
 * Holds typed references to the fragment_item_list_dialog_list_dialog layout, whose root is a
 * NestedScrollView. It covers a thumbnail, title and path text, fifteen LinearLayout rows, three
 * badge texts, and the passwordActionText, passwordActionIcon and protectActionText views. bind
 * looks up these 24 views by id in a fixed order, aborts on the first missing one and passes the
 * rest to the private constructor. The constructor also stores passwordActionText and
 * passwordActionIcon a second time, under x and t. Each instance therefore exposes 26 public view
 * fields backed by 24 distinct views, all non-null.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * The file options sheet (FileOptionBottomSheet): the file's thumbnail, name and path, and one row for each action.
 */
public final class FragmentItemListDialogListDialogBinding implements ViewBinding {
  /**
   * NestedScrollView accepts a single direct child, so the rows sit below that child. bind still
   * finds them because findViewById searches all descendants.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * thumbnail, tvTitle and filePathText are the first three lookups, so a missing one is reported
   * before any row is checked.
   */
  @NonNull
  public final AppCompatImageView thumbnail;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView filePathText;

  /**
   * The fifteen row fields from here to mergeRow are all required by bind. The layout must keep
   * every row, whichever rows are shown at runtime.
   */
  @NonNull
  public final LinearLayout shareDirectRow;

  @NonNull
  public final LinearLayout shareRow;

  @NonNull
  public final LinearLayout renameRow;

  @NonNull
  public final LinearLayout detailsRow;

  @NonNull
  public final LinearLayout printRow;

  @NonNull
  public final LinearLayout deleteRow;

  @NonNull
  public final LinearLayout protectRow;

  @NonNull
  public final LinearLayout openRow;

  @NonNull
  public final LinearLayout passwordRow;

  @NonNull
  public final LinearLayout saveRow;

  @NonNull
  public final LinearLayout openInRow;

  @NonNull
  public final LinearLayout driveRow;

  @NonNull
  public final LinearLayout saveJpgRow;

  @NonNull
  public final LinearLayout splitRow;

  @NonNull
  public final LinearLayout mergeRow;

  /**
   * The three badges are looked up after all the rows, so a missing badge is reported only once
   * all fifteen rows were found.
   */
  @NonNull
  public final AppCompatTextView driveBadge;

  @NonNull
  public final AppCompatTextView jpgBadge;

  @NonNull
  public final AppCompatTextView proBadge;

  /**
   * The same AppCompatTextView object is also stored in x, so text set through either field shows
   * in one view.
   */
  @NonNull
  public final AppCompatTextView passwordActionText;

  /**
   * Shared with t in the same way, so an image set through t or through this field changes one
   * ImageView.
   */
  @NonNull
  public final AppCompatImageView passwordActionIcon;

  @NonNull
  public final AppCompatTextView protectActionText;

  /** the password row's label, under the name the sheet's runnables set it by */
  @NonNull
  public final AppCompatTextView x;

  /** the password row's icon, under the name the sheet's runnables set it by */
  @NonNull
  public final AppCompatImageView t;

  private FragmentItemListDialogListDialogBinding(@NonNull NestedScrollView rootView, @NonNull AppCompatImageView thumbnail, @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView filePathText, @NonNull LinearLayout shareDirectRow, @NonNull LinearLayout shareRow, @NonNull LinearLayout renameRow, @NonNull LinearLayout detailsRow, @NonNull LinearLayout printRow, @NonNull LinearLayout deleteRow, @NonNull LinearLayout protectRow, @NonNull LinearLayout openRow, @NonNull LinearLayout passwordRow, @NonNull LinearLayout saveRow, @NonNull LinearLayout openInRow, @NonNull LinearLayout driveRow, @NonNull LinearLayout saveJpgRow, @NonNull LinearLayout splitRow, @NonNull LinearLayout mergeRow, @NonNull AppCompatTextView driveBadge, @NonNull AppCompatTextView jpgBadge, @NonNull AppCompatTextView proBadge, @NonNull AppCompatTextView passwordActionText, @NonNull AppCompatImageView passwordActionIcon, @NonNull AppCompatTextView protectActionText) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.tvTitle = tvTitle;
    this.filePathText = filePathText;
    this.shareDirectRow = shareDirectRow;
    this.shareRow = shareRow;
    this.renameRow = renameRow;
    this.detailsRow = detailsRow;
    this.printRow = printRow;
    this.deleteRow = deleteRow;
    this.protectRow = protectRow;
    this.openRow = openRow;
    this.passwordRow = passwordRow;
    this.saveRow = saveRow;
    this.openInRow = openInRow;
    this.driveRow = driveRow;
    this.saveJpgRow = saveJpgRow;
    this.splitRow = splitRow;
    this.mergeRow = mergeRow;
    this.driveBadge = driveBadge;
    this.jpgBadge = jpgBadge;
    this.proBadge = proBadge;
    this.passwordActionText = passwordActionText;
    this.passwordActionIcon = passwordActionIcon;
    this.protectActionText = protectActionText;
    // x and t get no lookup of their own. They alias the two password views just bound, so no
    // extra id is required and both names always refer to the same views.
    this.x = passwordActionText;
    this.t = passwordActionIcon;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemListDialogListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemListDialogListDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching; parent, when given, only supplies layout
    // params. The addView below does the attaching and fails with a NullPointerException if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_item_list_dialog_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemListDialogListDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so at any break it names the view that was absent. If
    // drive_row and pro_badge are both missing, the fifteenth lookup breaks first and drive_row is
    // reported.
    missingId: {
      id = R.id.thumbnail;
      AppCompatImageView thumbnail = rootView.findViewById(id);
      if (thumbnail == null) {
        break missingId;
      }

      // tv_title is also the id name used by the fragment_home binding. Each bind searches only
      // under its own root, so the shared name does not cross bindings.
      id = R.id.tv_title;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.file_path_text;
      AppCompatTextView filePathText = rootView.findViewById(id);
      if (filePathText == null) {
        break missingId;
      }

      id = R.id.share_direct_row;
      LinearLayout shareDirectRow = rootView.findViewById(id);
      if (shareDirectRow == null) {
        break missingId;
      }

      id = R.id.share_row;
      LinearLayout shareRow = rootView.findViewById(id);
      if (shareRow == null) {
        break missingId;
      }

      id = R.id.rename_row;
      LinearLayout renameRow = rootView.findViewById(id);
      if (renameRow == null) {
        break missingId;
      }

      id = R.id.details_row;
      LinearLayout detailsRow = rootView.findViewById(id);
      if (detailsRow == null) {
        break missingId;
      }

      id = R.id.print_row;
      LinearLayout printRow = rootView.findViewById(id);
      if (printRow == null) {
        break missingId;
      }

      id = R.id.delete_row;
      LinearLayout deleteRow = rootView.findViewById(id);
      if (deleteRow == null) {
        break missingId;
      }

      id = R.id.protect_row;
      LinearLayout protectRow = rootView.findViewById(id);
      if (protectRow == null) {
        break missingId;
      }

      id = R.id.open_row;
      LinearLayout openRow = rootView.findViewById(id);
      if (openRow == null) {
        break missingId;
      }

      id = R.id.password_row;
      LinearLayout passwordRow = rootView.findViewById(id);
      if (passwordRow == null) {
        break missingId;
      }

      id = R.id.save_row;
      LinearLayout saveRow = rootView.findViewById(id);
      if (saveRow == null) {
        break missingId;
      }

      id = R.id.open_in_row;
      LinearLayout openInRow = rootView.findViewById(id);
      if (openInRow == null) {
        break missingId;
      }

      id = R.id.drive_row;
      LinearLayout driveRow = rootView.findViewById(id);
      if (driveRow == null) {
        break missingId;
      }

      id = R.id.save_jpg_row;
      LinearLayout saveJpgRow = rootView.findViewById(id);
      if (saveJpgRow == null) {
        break missingId;
      }

      id = R.id.split_row;
      LinearLayout splitRow = rootView.findViewById(id);
      if (splitRow == null) {
        break missingId;
      }

      id = R.id.merge_row;
      LinearLayout mergeRow = rootView.findViewById(id);
      if (mergeRow == null) {
        break missingId;
      }

      id = R.id.drive_badge;
      AppCompatTextView driveBadge = rootView.findViewById(id);
      if (driveBadge == null) {
        break missingId;
      }

      id = R.id.jpg_badge;
      AppCompatTextView jpgBadge = rootView.findViewById(id);
      if (jpgBadge == null) {
        break missingId;
      }

      id = R.id.pro_badge;
      AppCompatTextView proBadge = rootView.findViewById(id);
      if (proBadge == null) {
        break missingId;
      }

      id = R.id.password_action_text;
      AppCompatTextView passwordActionText = rootView.findViewById(id);
      if (passwordActionText == null) {
        break missingId;
      }

      id = R.id.password_action_icon;
      AppCompatImageView passwordActionIcon = rootView.findViewById(id);
      if (passwordActionIcon == null) {
        break missingId;
      }

      id = R.id.protect_action_text;
      AppCompatTextView protectActionText = rootView.findViewById(id);
      if (protectActionText == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView. A layout with another root type throws
      // ClassCastException here, even after all 24 lookups succeed.
      return new FragmentItemListDialogListDialogBinding((NestedScrollView) rootView, thumbnail, tvTitle, filePathText, shareDirectRow, shareRow, renameRow, detailsRow, printRow, deleteRow, protectRow, openRow, passwordRow, saveRow, openInRow, driveRow, saveJpgRow, splitRow, mergeRow, driveBadge, jpgBadge, proBadge, passwordActionText, passwordActionIcon, protectActionText);
    }
    // getResourceName gives the full resource name of the failed id, which the message appends to
    // its fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
