/*
 * Binds the activity_language_screen layout: a toolbar, a RadioGroup and fifteen RadioButtons,
 * each held in a final field. bind checks the group first, then the buttons in alphabetical order
 * of their ids, then the toolbar. It throws naming the first id not found, so a caller never
 * receives a binding with a null member. inflate is the entry point when no view tree exists yet.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

/**
 * View binding for layout/activity_language_screen.xml, kept by hand in the form of a generated binding.
 */
public final class ActivityLanguageScreenBinding implements ViewBinding {
  /**
   * Root of the tree; bind casts the view it is given to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the buttons below in the layout. bind only requires that each button id exists somewhere
   * under the root, not that it sits inside this group.
   */
  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioArabic;

  @NonNull
  public final RadioButton radioBengali;

  @NonNull
  public final RadioButton radioChinese;

  @NonNull
  public final RadioButton radioEnglish;

  @NonNull
  public final RadioButton radioFrench;

  @NonNull
  public final RadioButton radioGerman;

  @NonNull
  public final RadioButton radioHindi;

  @NonNull
  public final RadioButton radioIndonesian;

  @NonNull
  public final RadioButton radioItalian;

  @NonNull
  public final RadioButton radioJapanese;

  @NonNull
  public final RadioButton radioPersian;

  @NonNull
  public final RadioButton radioPortuguese;

  @NonNull
  public final RadioButton radioRussian;

  @NonNull
  public final RadioButton radioSpanish;

  @NonNull
  public final RadioButton radioTurkish;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameter order is fixed by bind's single call. Swapping two RadioButton arguments still
   * compiles, since they share a type, but would wire the wrong button to a field.
   */
  private ActivityLanguageScreenBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup radioGroup, @NonNull RadioButton radioArabic, @NonNull RadioButton radioBengali, @NonNull RadioButton radioChinese, @NonNull RadioButton radioEnglish, @NonNull RadioButton radioFrench, @NonNull RadioButton radioGerman, @NonNull RadioButton radioHindi, @NonNull RadioButton radioIndonesian, @NonNull RadioButton radioItalian, @NonNull RadioButton radioJapanese, @NonNull RadioButton radioPersian, @NonNull RadioButton radioPortuguese, @NonNull RadioButton radioRussian, @NonNull RadioButton radioSpanish, @NonNull RadioButton radioTurkish, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
    this.radioArabic = radioArabic;
    this.radioBengali = radioBengali;
    this.radioChinese = radioChinese;
    this.radioEnglish = radioEnglish;
    this.radioFrench = radioFrench;
    this.radioGerman = radioGerman;
    this.radioHindi = radioHindi;
    this.radioIndonesian = radioIndonesian;
    this.radioItalian = radioItalian;
    this.radioJapanese = radioJapanese;
    this.radioPersian = radioPersian;
    this.radioPortuguese = radioPortuguese;
    this.radioRussian = radioRussian;
    this.radioSpanish = radioSpanish;
    this.radioTurkish = radioTurkish;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, so the caller must set getRoot as content or add it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns the layout root rather than the parent. When
    // attachToParent is true, the parent is added to by hand and must not be null.
    View root = inflater.inflate(R.layout.activity_language_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageScreenBinding bind(@NonNull View rootView) {
    // Tracks the lookup in progress so the throw below can report which view was missing.
    int id;
    // Any null lookup breaks out of this block, and later ids are never looked up.
    missingId: {
      id = R.id.radio_group;
      RadioGroup radioGroup = rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }
      // Each step overwrites id before looking it up. For example, if radio_hindi is absent, id
      // still holds R.id.radio_hindi when the block is left, and indonesian through turkish are
      // skipped.
      id = R.id.radio_arabic;
      RadioButton radioArabic = rootView.findViewById(id);
      if (radioArabic == null) {
        break missingId;
      }
      id = R.id.radio_bengali;
      RadioButton radioBengali = rootView.findViewById(id);
      if (radioBengali == null) {
        break missingId;
      }
      id = R.id.radio_chinese;
      RadioButton radioChinese = rootView.findViewById(id);
      if (radioChinese == null) {
        break missingId;
      }
      id = R.id.radio_english;
      RadioButton radioEnglish = rootView.findViewById(id);
      if (radioEnglish == null) {
        break missingId;
      }
      id = R.id.radio_french;
      RadioButton radioFrench = rootView.findViewById(id);
      if (radioFrench == null) {
        break missingId;
      }
      id = R.id.radio_german;
      RadioButton radioGerman = rootView.findViewById(id);
      if (radioGerman == null) {
        break missingId;
      }
      id = R.id.radio_hindi;
      RadioButton radioHindi = rootView.findViewById(id);
      if (radioHindi == null) {
        break missingId;
      }
      id = R.id.radio_indonesian;
      RadioButton radioIndonesian = rootView.findViewById(id);
      if (radioIndonesian == null) {
        break missingId;
      }
      id = R.id.radio_italian;
      RadioButton radioItalian = rootView.findViewById(id);
      if (radioItalian == null) {
        break missingId;
      }
      id = R.id.radio_japanese;
      RadioButton radioJapanese = rootView.findViewById(id);
      if (radioJapanese == null) {
        break missingId;
      }
      id = R.id.radio_persian;
      RadioButton radioPersian = rootView.findViewById(id);
      if (radioPersian == null) {
        break missingId;
      }
      id = R.id.radio_portuguese;
      RadioButton radioPortuguese = rootView.findViewById(id);
      if (radioPortuguese == null) {
        break missingId;
      }
      id = R.id.radio_russian;
      RadioButton radioRussian = rootView.findViewById(id);
      if (radioRussian == null) {
        break missingId;
      }
      id = R.id.radio_spanish;
      RadioButton radioSpanish = rootView.findViewById(id);
      if (radioSpanish == null) {
        break missingId;
      }
      id = R.id.radio_turkish;
      RadioButton radioTurkish = rootView.findViewById(id);
      if (radioTurkish == null) {
        break missingId;
      }
      // The toolbar is checked last, so if several ids are missing the message names only the
      // first one in this order.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // Reached only when all seventeen lookups succeeded; the root is cast to LinearLayout here.
      return new ActivityLanguageScreenBinding((LinearLayout) rootView, radioGroup, radioArabic, radioBengali, radioChinese, radioEnglish, radioFrench, radioGerman, radioHindi, radioIndonesian, radioItalian, radioJapanese, radioPersian, radioPortuguese, radioRussian, radioSpanish, radioTurkish, toolbar);
    }
    // Converts the failing id into its package:type/name resource name, which is appended to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
