/*
 * Binds the fragment_notifications layout: a LinearLayout root holding two LinearLayouts
 * (cl_no_item and ll_recent), the rv_starred_files RecyclerView and the sort_label text view. bind
 * looks up the four in that order and builds an instance through the private constructor only if
 * all are present. A missing view ends in a NullPointerException naming its id.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding for layout/fragment_notifications.xml, kept by hand in the form of a generated binding.
 */
public final class FragmentNotificationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Stored as a LinearLayout. The typed assignment in bind throws ClassCastException if the layout
   * puts another view type at this id.
   */
  @NonNull
  public final LinearLayout clNoItem;

  @NonNull
  public final LinearLayout llRecent;

  @NonNull
  public final RecyclerView rvStarredFiles;

  @NonNull
  public final AppCompatTextView sortLabel;

  private FragmentNotificationsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clNoItem, @NonNull LinearLayout llRecent, @NonNull RecyclerView rvStarredFiles, @NonNull AppCompatTextView sortLabel) {
    this.rootView = rootView;
    this.clNoItem = clNoItem;
    this.llRecent = llRecent;
    this.rvStarredFiles = rvStarredFiles;
    this.sortLabel = sortLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached only through the explicit addView, never by the inflater, so a null
    // parent is allowed only with attachToParent false.
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    int id;
    // If sort_label is the only missing view, the first three lookups pass and the break leaves id
    // on R.id.sort_label, which the message then names.
    missingId: {
      id = R.id.cl_no_item;
      LinearLayout clNoItem = rootView.findViewById(id);
      if (clNoItem == null) {
        break missingId;
      }
      id = R.id.ll_recent;
      LinearLayout llRecent = rootView.findViewById(id);
      if (llRecent == null) {
        break missingId;
      }
      id = R.id.rv_starred_files;
      RecyclerView rvStarredFiles = rootView.findViewById(id);
      if (rvStarredFiles == null) {
        break missingId;
      }
      id = R.id.sort_label;
      AppCompatTextView sortLabel = rootView.findViewById(id);
      if (sortLabel == null) {
        break missingId;
      }
      return new FragmentNotificationsBinding((LinearLayout) rootView, clNoItem, llRecent, rvStarredFiles, sortLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

