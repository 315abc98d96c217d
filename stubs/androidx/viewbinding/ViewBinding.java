// Stand-in: androidx.databinding:viewbinding is served only by Google's own repository, not by Maven Central.
// The one interface that hand-kept bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
