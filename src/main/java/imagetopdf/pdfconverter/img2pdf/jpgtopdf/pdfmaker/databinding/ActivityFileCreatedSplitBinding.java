/*
 * Gives callers direct handles to the views of the activity_file_created_split layout. inflate
 * builds the view tree and passes its root to bind, which looks up each id once and stores the
 * results in final fields. After that the object only hands out those fields and getRoot.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * Binding of activity_file_created_split. The fields keep the short names FileCreatedSplit reads:
 * c, d, h, i, j, k, l, o, q are the actions (close, drive, dropbox, rename, email, open, share,
 * skype, whatsapp), e and f next and previous, m the title, n the file name, p "x of N", r the pager.
 */
public final class ActivityFileCreatedSplitBinding implements ViewBinding {

  /**
   * Top of the inflated tree; bind casts the given root to LinearLayout, so a layout whose root is
   * another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull public final View c;
  @NonNull public final View d;
  @NonNull public final View e;
  @NonNull public final View f;
  @NonNull public final View h;
  @NonNull public final View i;
  @NonNull public final View j;
  @NonNull public final View k;
  @NonNull public final View l;
  @NonNull public final TextView m;
  @NonNull public final TextView n;
  @NonNull public final View o;
  @NonNull public final TextView p;
  @NonNull public final View q;
  @NonNull public final ViewPager r;

  private ActivityFileCreatedSplitBinding(@NonNull LinearLayout rootView, @NonNull View c,
      @NonNull View d, @NonNull View e, @NonNull View f, @NonNull View h, @NonNull View i,
      @NonNull View j, @NonNull View k, @NonNull View l, @NonNull TextView m, @NonNull TextView n,
      @NonNull View o, @NonNull TextView p, @NonNull View q, @NonNull ViewPager r) {
    this.rootView = rootView;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.h = h;
    this.i = i;
    this.j = j;
    this.k = k;
    this.l = l;
    this.m = m;
    this.n = n;
    this.o = o;
    this.p = p;
    this.q = q;
    this.r = r;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileCreatedSplitBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must add getRoot to a window
    // or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileCreatedSplitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when requested, so the inflater returns the layout's own root
    // rather than the parent. The parent still supplies layout params, and attaching is done by
    // hand just after; with attachToParent true a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_file_created_split, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileCreatedSplitBinding bind(@NonNull View rootView) {
    // Each lookup is passed straight to the constructor with no null check, so an id absent from
    // the layout leaves its field null instead of throwing. Argument order must match the
    // constructor, for example iv_next goes to e and iv_prev goes to f.
    return new ActivityFileCreatedSplitBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.actionClose), rootView.findViewById(R.id.actionDrive),
        rootView.findViewById(R.id.iv_next), rootView.findViewById(R.id.iv_prev),
        rootView.findViewById(R.id.actionDrop), rootView.findViewById(R.id.actionEdit),
        rootView.findViewById(R.id.actionEmail), rootView.findViewById(R.id.actionPdfView),
        rootView.findViewById(R.id.actionShare), rootView.findViewById(R.id.split_title),
        rootView.findViewById(R.id.split_name), rootView.findViewById(R.id.actionSkype),
        rootView.findViewById(R.id.split_count), rootView.findViewById(R.id.actionWhatsapp),
        rootView.findViewById(R.id.split_pager));
  }
}
