package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide holder for the app preferences file. The first context passed to getInstance is the
 * one that is kept.
 */
public class PreferenceAdapter {
    public static PreferenceAdapter instance;
    public final SharedPreferences.Editor editor;
    public final SharedPreferences preferences;

    public PreferenceAdapter(Context context) {
        // Mode 0 is MODE_PRIVATE.
        this.preferences = context.getSharedPreferences(PreferenceKeys.APP_PREFERENCES, 0);
        this.editor = this.preferences.edit();
    }

    public static PreferenceAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceAdapter(context);
        }
        return instance;
    }

    /**
     * A missing key reads as false.
     */
    public final boolean getBoolean(String str) {
        return this.preferences.getBoolean(str, false);
    }

    /**
     * commit writes synchronously on the calling thread.
     */
    public final void putBoolean(String str, boolean z) {
        SharedPreferences.Editor editor = this.editor;
        editor.putBoolean(str, z);
        editor.commit();
    }
}
