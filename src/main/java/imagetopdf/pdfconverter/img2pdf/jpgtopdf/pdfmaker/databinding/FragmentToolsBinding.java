/*
 * Gives typed access to the tools screen's views. inflate builds the tree from
 * R.layout.fragment_tools and passes its root to bind. bind looks up ten child views by id, in
 * field order, and stops at the first one it cannot find. Every field is final and is set once in
 * the private constructor, so a caller gets an instance only through inflate or bind.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding for layout/fragment_tools.xml, kept by hand in the form of a generated binding.
 */
public final class FragmentToolsBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ScrollView. getRoot returns this same object.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView imgConvert;

  @NonNull
  public final TextView txtConvert;

  @NonNull
  public final ImageView imgMerge;

  @NonNull
  public final TextView btnAddPswd;

  @NonNull
  public final TextView btnPageNumber;

  @NonNull
  public final TextView btnRemovePswd;

  @NonNull
  public final TextView btnRefresh;

  @NonNull
  public final TextView txtEditPdf;

  @NonNull
  public final ImageView imgTagTools;

  @NonNull
  public final TextView txtTagTools;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so no field is ever
   * null.
   */
  private FragmentToolsBinding(@NonNull ScrollView rootView, @NonNull ImageView imgConvert, @NonNull TextView txtConvert, @NonNull ImageView imgMerge, @NonNull TextView btnAddPswd, @NonNull TextView btnPageNumber, @NonNull TextView btnRemovePswd, @NonNull TextView btnRefresh, @NonNull TextView txtEditPdf, @NonNull ImageView imgTagTools, @NonNull TextView txtTagTools) {
    this.rootView = rootView;
    this.imgConvert = imgConvert;
    this.txtConvert = txtConvert;
    this.imgMerge = imgMerge;
    this.btnAddPswd = btnAddPswd;
    this.btnPageNumber = btnPageNumber;
    this.btnRemovePswd = btnRemovePswd;
    this.btnRefresh = btnRefresh;
    this.txtEditPdf = txtEditPdf;
    this.imgTagTools = imgTagTools;
    this.txtTagTools = txtTagTools;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentToolsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentToolsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here, because with true it returns parent instead of the
    // inflated root and bind would search the wrong view. parent is still passed so the root gets
    // layout params that fit it.
    View root = inflater.inflate(R.layout.fragment_tools, parent, false);
    // The root is attached by hand after inflation. This needs a non-null parent whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentToolsBinding bind(@NonNull View rootView) {
    // id is set just before each lookup, so when a lookup returns null and breaks out, id still
    // holds the id that failed.
    int id;
    // Any missing view jumps past the return inside this labeled block to the error path below.
    // Finishing all ten lookups returns from inside the block.
    missingId: {
      id = R.id.imgConvert;
      // findViewById searches rootView and all its descendants at any depth. If two views share an
      // id, the first one found in the tree wins.
      ImageView imgConvert = rootView.findViewById(id);
      if (imgConvert == null) {
        break missingId;
      }
      id = R.id.txtConvert;
      TextView txtConvert = rootView.findViewById(id);
      if (txtConvert == null) {
        break missingId;
      }
      id = R.id.imgMerge;
      ImageView imgMerge = rootView.findViewById(id);
      if (imgMerge == null) {
        break missingId;
      }
      id = R.id.btnAddPswd;
      TextView btnAddPswd = rootView.findViewById(id);
      if (btnAddPswd == null) {
        break missingId;
      }
      id = R.id.btnPageNumber;
      TextView btnPageNumber = rootView.findViewById(id);
      if (btnPageNumber == null) {
        break missingId;
      }
      id = R.id.btnRemovePswd;
      TextView btnRemovePswd = rootView.findViewById(id);
      if (btnRemovePswd == null) {
        break missingId;
      }
      id = R.id.btnRefresh;
      TextView btnRefresh = rootView.findViewById(id);
      if (btnRefresh == null) {
        break missingId;
      }
      id = R.id.txtEditPdf;
      TextView txtEditPdf = rootView.findViewById(id);
      if (txtEditPdf == null) {
        break missingId;
      }
      id = R.id.imgTagTools;
      ImageView imgTagTools = rootView.findViewById(id);
      if (imgTagTools == null) {
        break missingId;
      }
      id = R.id.txtTagTools;
      TextView txtTagTools = rootView.findViewById(id);
      if (txtTagTools == null) {
        break missingId;
      }
      // The cast needs the layout's root to be a ScrollView. Any other root type throws
      // ClassCastException here.
      return new FragmentToolsBinding((ScrollView) rootView, imgConvert, txtConvert, imgMerge, btnAddPswd, btnPageNumber, btnRemovePswd, btnRefresh, txtEditPdf, imgTagTools, txtTagTools);
    }
    // getResourceName gives the full package:id/name form. For example, if txtConvert is absent
    // the message ends in id/txtConvert rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
