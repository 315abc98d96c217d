/*
 * Binds the navigation drawer screen's views. inflate builds the layout, and bind looks up the app
 * bar and the navigation view by id, wrapping the app bar in its own binding. The root is not
 * looked up: it is taken as the drawer itself, so rootView, mainDrawer and secondaryDrawer all
 * hold one DrawerLayout. If a required id is absent, bind stops with a NullPointerException that
 * names that id.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.navigation.NavigationView;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

public final class ActivityNavigationMainBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final AppBarMainBinding appBar;

  @NonNull
  public final DrawerLayout mainDrawer;

  @NonNull
  public final NavigationView navigationView;

  /** The drawer under the name the activity and its helpers use (the same view as mainDrawer). */
  @NonNull
  public final DrawerLayout secondaryDrawer;

  public ActivityNavigationMainBinding(@NonNull DrawerLayout rootView,
      @NonNull AppBarMainBinding appBar, @NonNull DrawerLayout mainDrawer,
      @NonNull NavigationView navigationView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.mainDrawer = mainDrawer;
    this.navigationView = navigationView;
    this.secondaryDrawer = mainDrawer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_ attributes are not turned into layout params and the
   * root stays unattached.
   */
  @NonNull
  public static ActivityNavigationMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavigationMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can build layout params, and attach is left false; the
    // root is added by hand below. Because of that, parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_navigation_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNavigationMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }
      AppBarMainBinding binding_appBar = AppBarMainBinding.bind(appBar);
      // The drawer is the root view itself rather than a lookup, so a root of any other class
      // fails this cast with ClassCastException.
      DrawerLayout mainDrawer = (DrawerLayout) rootView;
      id = R.id.navigation_view;
      NavigationView navigationView = rootView.findViewById(id);
      if (navigationView == null) {
        break missingId;
      }
      return new ActivityNavigationMainBinding((DrawerLayout) rootView, binding_appBar, mainDrawer,
          navigationView);
    }
    // id still holds the lookup that failed, so the message names it; for example, it ends in
    // id/navigation_view when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
