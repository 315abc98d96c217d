package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.navigation.NavigationView;

/**
 * Holds the views of the navigation main layout. The root and the drawer are both DrawerLayout.
 */
public final class ActivityNavigationMainBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final AppBarMainBinding appBar;

  /**
   * A separate field from rootView. Nothing here makes the two refer to one object.
   */
  @NonNull
  public final DrawerLayout mainDrawer;

  @NonNull
  public final NavigationView navigationView;

  /**
   * Stores the four references as given. The NonNull annotations are not checked at run time.
   */
  public ActivityNavigationMainBinding(@NonNull DrawerLayout rootView,
      @NonNull AppBarMainBinding appBar, @NonNull DrawerLayout mainDrawer,
      @NonNull NavigationView navigationView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.mainDrawer = mainDrawer;
    this.navigationView = navigationView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
