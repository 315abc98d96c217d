/*
 * Binds the activity_privacy_policy layout, a LinearLayout holding a progress bar, a toolbar and a
 * WebView. inflate builds the tree and bind looks the three views up in order. bind throws with
 * the name of the first one missing, so every field is non-null once constructed.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding for layout/activity_privacy_policy.xml, kept by hand in the form of a generated binding.
 */
public final class ActivityPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The WebView is exposed as is; loading and settings are left to the caller.
   */
  @NonNull
  public final WebView webView;

  private ActivityPrivacyPolicyBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progressBar, @NonNull Toolbar toolbar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the layout root comes back instead of the parent. When attachToParent
    // is true the root is added by hand, and parent must not be null.
    View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out here, and id keeps the id of the view not found.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.web_view;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }
      // Only reached after all three lookups returned views; the root is cast to LinearLayout.
      return new ActivityPrivacyPolicyBinding((LinearLayout) rootView, progressBar, toolbar, webView);
    }
    // Turns the failing numeric id into its resource name, for example one ending in id/web_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
