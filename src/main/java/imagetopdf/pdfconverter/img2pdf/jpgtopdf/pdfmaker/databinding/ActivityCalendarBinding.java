/*
 * Wraps the activity_calendar layout: bind looks up twelve child views by id and stores them, with
 * the root LinearLayout, in final fields with single-letter names. The inflate overloads inflate
 * the layout and pass its root to bind, and bind also works on a root inflated elsewhere. Lookups
 * run in a fixed order, and the first id that finds no view stops binding with a
 * NullPointerException carrying that id's resource name.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.card.MaterialCardView;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding of activity_calendar, its fields under the short names the calendar screen reads.
 */
public final class ActivityCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CalendarView c;

  @NonNull
  public final TextView d;

  @NonNull
  public final RecyclerView e;

  /**
   * Held as a plain View, so the view under calendar_container can be of any type without failing
   * the lookup's cast.
   */
  @NonNull
  public final View f;

  @NonNull
  public final TextView g;

  @NonNull
  public final TextView h;

  @NonNull
  public final TextView i;

  @NonNull
  public final TextView j;

  @NonNull
  public final TextView k;

  @NonNull
  public final MaterialCardView l;

  @NonNull
  public final MaterialCardView m;

  @NonNull
  public final MaterialCardView q;

  private ActivityCalendarBinding(@NonNull LinearLayout rootView, @NonNull CalendarView c, @NonNull TextView d, @NonNull RecyclerView e, @NonNull View f, @NonNull TextView g, @NonNull TextView h, @NonNull TextView i, @NonNull TextView j, @NonNull TextView k, @NonNull MaterialCardView l, @NonNull MaterialCardView m, @NonNull MaterialCardView q) {
    this.rootView = rootView;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
    this.k = k;
    this.l = l;
    this.m = m;
    this.q = q;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalendarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; attachToParent adds it below and then requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalendarBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block with id still set to the failed lookup. For example, if
    // rv_date_formats is missing, c and d have already been found, id equals R.id.rv_date_formats,
    // and the thrown message names it.
    missingId: {
      id = R.id.calendar_view;
      CalendarView c = rootView.findViewById(id);
      if (c == null) {
        break missingId;
      }

      id = R.id.calendar_explanation;
      TextView d = rootView.findViewById(id);
      if (d == null) {
        break missingId;
      }

      id = R.id.rv_date_formats;
      RecyclerView e = rootView.findViewById(id);
      if (e == null) {
        break missingId;
      }

      id = R.id.calendar_container;
      View f = rootView.findViewById(id);
      if (f == null) {
        break missingId;
      }

      id = R.id.calendar_back;
      TextView g = rootView.findViewById(id);
      if (g == null) {
        break missingId;
      }

      id = R.id.date_preview;
      TextView h = rootView.findViewById(id);
      if (h == null) {
        break missingId;
      }

      id = R.id.tab_format;
      TextView i = rootView.findViewById(id);
      if (i == null) {
        break missingId;
      }

      id = R.id.calendar_done;
      TextView j = rootView.findViewById(id);
      if (j == null) {
        break missingId;
      }

      id = R.id.tab_calendar;
      TextView k = rootView.findViewById(id);
      if (k == null) {
        break missingId;
      }

      id = R.id.card_black;
      MaterialCardView l = rootView.findViewById(id);
      if (l == null) {
        break missingId;
      }

      id = R.id.card_blue;
      MaterialCardView m = rootView.findViewById(id);
      if (m == null) {
        break missingId;
      }

      id = R.id.card_red;
      MaterialCardView q = rootView.findViewById(id);
      if (q == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed; the cast requires the layout's root element
      // to be a LinearLayout.
      return new ActivityCalendarBinding((LinearLayout) rootView, c, d, e, f, g, h, i, j, k, l, m, q);
    }
    // getResourceName gives the id's full package:type/entry name, which becomes the text of the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
