/*
 * Gives typed access to the four views of activity_image_preview after checking that each is
 * present. inflate builds the tree, attaching it only when asked, then bind looks the views up in
 * order. It throws on the first one that is absent, naming it.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding of activity_image_preview: the full-size pager and the strip of small pictures.
 */
public final class ActivityImagePreviewBinding implements ViewBinding {
  /**
   * The root must be a LinearLayout, because bind casts it when constructing.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final ViewPager viewPager;

  private ActivityImagePreviewBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar, @NonNull TextView tvCount, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.tvCount = tvCount;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout's own root because attach is false here. The requested
    // attach is done by hand, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagePreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block with id still set to the failing view, so the
    // message below names it.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = rootView.findViewById(id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Every argument is non-null here, since any missing view broke out before this line.
      return new ActivityImagePreviewBinding((LinearLayout) rootView, recyclerView, toolbar, tvCount, viewPager);
    }
    // Turns the numeric id into its resource name for the exception message, for example one
    // ending in id/viewPager when the pager is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
