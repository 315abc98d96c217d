/*
 * Gives typed access to the fragment_home layout: a LinearLayout root with a permission button,
 * the empty_layout LinearLayout, an image, a RecyclerView, the sort_layout LinearLayout, a
 * SwipeRefreshLayout and three AppCompatTextViews. bind resolves the nine views by id and stops at
 * the first one that is absent. Only a full set reaches the private constructor, so every field of
 * a built binding is non-null. Callers reach the tree through getRoot after inflate or bind.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding for layout/fragment_home.xml, kept by hand in the form of a generated binding.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Kept private. getRoot returns it as a LinearLayout, the same object bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnPermission;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final AppCompatImageView ivEmpty;

  /**
   * findViewById searches the whole tree under the root, so recyclerView and swipeRefresh are
   * found however they are nested; only their ids and types matter to bind.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout sortLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final AppCompatTextView tvMessage;

  @NonNull
  public final AppCompatTextView tvSort;

  @NonNull
  public final AppCompatTextView tvTitle;

  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnPermission, @NonNull LinearLayout emptyLayout, @NonNull AppCompatImageView ivEmpty, @NonNull RecyclerView recyclerView, @NonNull LinearLayout sortLayout, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull AppCompatTextView tvMessage, @NonNull AppCompatTextView tvSort, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btnPermission = btnPermission;
    this.emptyLayout = emptyLayout;
    this.ivEmpty = ivEmpty;
    this.recyclerView = recyclerView;
    this.sortLayout = sortLayout;
    this.swipeRefresh = swipeRefresh;
    this.tvMessage = tvMessage;
    this.tvSort = tvSort;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater only borrows parent's layout params.
    // Attaching, when asked, is the explicit addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first null breaks out with id left on that view. If both
    // iv_empty and tv_sort are absent, only iv_empty is reported, because it is tried third.
    missingId: {
      id = R.id.btn_permission;
      AppCompatButton btnPermission = rootView.findViewById(id);
      if (btnPermission == null) {
        break missingId;
      }
      id = R.id.empty_layout;
      LinearLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }
      id = R.id.iv_empty;
      AppCompatImageView ivEmpty = rootView.findViewById(id);
      if (ivEmpty == null) {
        break missingId;
      }
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.sort_layout;
      LinearLayout sortLayout = rootView.findViewById(id);
      if (sortLayout == null) {
        break missingId;
      }
      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }
      id = R.id.tv_message;
      AppCompatTextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }
      id = R.id.tv_sort;
      AppCompatTextView tvSort = rootView.findViewById(id);
      if (tvSort == null) {
        break missingId;
      }
      id = R.id.tv_title;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }
      // The cast requires the bound root itself to be a LinearLayout. A different root type throws
      // ClassCastException even though every child was found.
      return new FragmentHomeBinding((LinearLayout) rootView, btnPermission, emptyLayout, ivEmpty, recyclerView, sortLayout, swipeRefresh, tvMessage, tvSort, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

