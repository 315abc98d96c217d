/*
 * Binds the activity_file_created layout: nine action views, three text views and a thumbnail
 * ImageView are stored with the root LinearLayout in final fields. Both inflate overloads inflate
 * the layout and hand the root to bind. bind passes each findViewById result straight to the
 * constructor in a single expression, with no labeled block or missing-id message of its own.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/** Binding of activity_file_created (FileCreatedActivity). */
public final class ActivityFileCreatedBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * The action fields are held as plain View, so their layout elements can be of any view type
   * without a cast failure.
   */
  @NonNull public final View actionClose;
  @NonNull public final View actionDrive;
  @NonNull public final View actionDrop;
  @NonNull public final View actionEdit;
  @NonNull public final View actionEmail;
  @NonNull public final View actionPdfView;
  @NonNull public final View actionShare;
  @NonNull public final View actionSkype;
  @NonNull public final View actionWhatsapp;
  /**
   * createdInfo, createdLocked and createdName are TextViews and createdThumbnail is an ImageView;
   * the layout's views must match these types.
   */
  @NonNull public final TextView createdInfo;
  @NonNull public final TextView createdLocked;
  @NonNull public final TextView createdName;
  @NonNull public final ImageView createdThumbnail;

  /**
   * Parameters follow the field order, and bind passes its lookups in that same order.
   */
  private ActivityFileCreatedBinding(@NonNull LinearLayout rootView, @NonNull View actionClose,
      @NonNull View actionDrive, @NonNull View actionDrop, @NonNull View actionEdit,
      @NonNull View actionEmail, @NonNull View actionPdfView, @NonNull View actionShare,
      @NonNull View actionSkype, @NonNull View actionWhatsapp, @NonNull TextView createdInfo,
      @NonNull TextView createdLocked, @NonNull TextView createdName,
      @NonNull ImageView createdThumbnail) {
    this.rootView = rootView;
    this.actionClose = actionClose;
    this.actionDrive = actionDrive;
    this.actionDrop = actionDrop;
    this.actionEdit = actionEdit;
    this.actionEmail = actionEmail;
    this.actionPdfView = actionPdfView;
    this.actionShare = actionShare;
    this.actionSkype = actionSkype;
    this.actionWhatsapp = actionWhatsapp;
    this.createdInfo = createdInfo;
    this.createdLocked = createdLocked;
    this.createdName = createdName;
    this.createdThumbnail = createdThumbnail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileCreatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileCreatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies the root's layout params; attachToParent true
    // adds it below and then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_file_created, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileCreatedBinding bind(@NonNull View rootView) {
    // Each findViewById infers its view type from the matching constructor parameter, so argument
    // position decides both which field an id fills and which cast runs. Moving one argument can
    // pair an id with the wrong field, and a root that is not a LinearLayout fails the first cast.
    return new ActivityFileCreatedBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.actionClose), rootView.findViewById(R.id.actionDrive),
        rootView.findViewById(R.id.actionDrop), rootView.findViewById(R.id.actionEdit),
        rootView.findViewById(R.id.actionEmail), rootView.findViewById(R.id.actionPdfView),
        rootView.findViewById(R.id.actionShare), rootView.findViewById(R.id.actionSkype),
        rootView.findViewById(R.id.actionWhatsapp), rootView.findViewById(R.id.created_info),
        rootView.findViewById(R.id.created_locked), rootView.findViewById(R.id.created_name),
        rootView.findViewById(R.id.created_thumbnail));
  }
}
